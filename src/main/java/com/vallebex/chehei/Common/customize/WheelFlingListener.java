/*
 * Forwards the vertical velocity of a fling to WheelView.fling and consumes the gesture.
 * Horizontal velocity and both motion events are ignored.
 */
package com.vallebex.chehei.Common.customize;

import android.view.GestureDetector;
import android.view.MotionEvent;

final class WheelFlingListener extends GestureDetector.SimpleOnGestureListener {
    final WheelView wheel;

    WheelFlingListener(WheelView wheel) {
        this.wheel = wheel;
    }

    @Override
    public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                 float velocityY) {
        wheel.fling(velocityY);
        // Returning true marks the fling as handled.
        return true;
    }

}
