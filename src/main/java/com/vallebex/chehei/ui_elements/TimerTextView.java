package com.vallebex.chehei.ui_elements;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.Locale;

/**
 * Countdown text. setTimes gives the time left in milliseconds (also while running); once started
 * it shows the minutes and seconds left ("01:40") every second, and "0" when the time is up.
 */
public class TimerTextView extends TextView implements Runnable {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long times;
    private boolean run;

    public TimerTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTimes(long times) {
        this.times = times;
    }

    public boolean isRun() {
        return run;
    }

    public void start() {
        run = true;
        handler.removeCallbacks(this);
        run();
    }

    public void stop() {
        run = false;
        handler.removeCallbacks(this);
    }

    @Override
    public void run() {
        if (times <= 0) {
            run = false;
            setText("0");
            return;
        }
        long seconds = (times + 999) / 1000;
        setText(String.format(Locale.US, "%02d:%02d", seconds / 60, seconds % 60));
        times -= 1000;
        handler.postDelayed(this, 1000);
    }
}
