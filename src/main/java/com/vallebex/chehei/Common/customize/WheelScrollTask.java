/*
 * Timer task that eases the wheel's scrollOffset toward a target by moving a tenth of the
 * remaining distance on each run. After each step it posts message 1000 to the wheel's handler;
 * once nothing remains it calls cancelScroll and posts 3000.
 */
package com.vallebex.chehei.Common.customize;

import java.util.TimerTask;

final class WheelScrollTask extends TimerTask {
    int step;
    int remaining;
    final WheelView wheel;
    int distance;

    WheelScrollTask(WheelView wheel, int distance) {
        this.wheel = wheel;
        this.distance = distance;
        remaining = Integer.MAX_VALUE;
        step = 0;
    }

    @Override
    public final void run() {
        // Integer.MAX_VALUE marks the first run, when remaining is loaded from distance.
        if (remaining == Integer.MAX_VALUE) {
            remaining = distance;
        }
        // each tick moves a tenth of the remaining distance, at least one pixel
        step = (int) (remaining * 0.1f);
        // Truncation to int gives a step of 0 once fewer than ten pixels remain (9 * 0.1f = 0.9
        // becomes 0), so the step is forced to one pixel in the direction of travel. For example,
        // a distance of 25 moves by 2 until 19 remain, then by 1.
        if (step == 0) {
            if (remaining < 0) {
                step = -1;
            } else {
                step = 1;
            }
        }
        // Only exactly zero reaches this branch, because no step is ever larger in magnitude than
        // remaining, so the scroll never overshoots.
        if (Math.abs(remaining) <= 0) {
            this.wheel.cancelScroll();
            this.wheel.handler.sendEmptyMessage(3000);
        } else {
            this.wheel.scrollOffset += step;
            this.wheel.handler.sendEmptyMessage(1000);
            remaining -= step;
        }
    }
}
