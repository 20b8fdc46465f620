package com.vallebex.chehei.ui_elements;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

/**
 * Button for sending an SMS code. A click passes on to the listener set by setOnClickListener and
 * then counts down the wait: the button is disabled and shows the seconds left followed by the
 * "after" text, and when the time is up it is enabled again with the "before" text. onDestroy keeps
 * an unfinished countdown and onCreate of the next screen picks it up, so leaving the screen does
 * not shorten the wait.
 */
public class TimeButton extends Button implements View.OnClickListener {

    /** Seconds left when the last screen was destroyed, and when that was. */
    private static int savedSeconds;
    private static long savedAt;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private long length = 60 * 1000;
    private String textBefore = "获取验证码";
    private String textAfter = "s";
    private int colorBefore;
    private int colorAfter;
    private int secondsLeft;
    private OnClickListener onClickListener;

    private final Runnable tick = new Runnable() {
        @Override
        public void run() {
            secondsLeft--;
            if (secondsLeft <= 0) {
                stopCountdown();
            } else {
                setText(secondsLeft + textAfter);
                handler.postDelayed(this, 1000);
            }
        }
    };

    public TimeButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        super.setOnClickListener(this);
    }

    /** Text after the seconds while counting, and the text color resource then. */
    public TimeButton setTextAfter(String textAfter, int colorRes) {
        this.textAfter = textAfter;
        this.colorAfter = colorRes;
        if (secondsLeft > 0) {
            setTextColor(getResources().getColor(colorRes));
        }
        return this;
    }

    /** Text while idle, and the text color resource then. */
    public TimeButton setTextBefore(String textBefore, int colorRes) {
        this.textBefore = textBefore;
        this.colorBefore = colorRes;
        if (secondsLeft <= 0) {
            setText(textBefore);
            setTextColor(getResources().getColor(colorRes));
        }
        return this;
    }

    /** Length of the countdown in milliseconds. */
    public TimeButton setLenght(long length) {
        this.length = length;
        return this;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.onClickListener = l;
    }

    @Override
    public void onClick(View v) {
        if (onClickListener != null) {
            onClickListener.onClick(v);
        }
        startCountdown((int) (length / 1000));
    }

    /** Resumes the countdown the previous screen left unfinished, if any time is left. */
    public void onCreate(Bundle savedInstanceState) {
        int elapsed = (int) ((System.currentTimeMillis() - savedAt) / 1000);
        int left = savedSeconds - elapsed;
        savedSeconds = 0;
        if (left > 0) {
            startCountdown(left);
        }
    }

    /** Keeps an unfinished countdown for the next onCreate and stops this one. */
    public void onDestroy() {
        savedSeconds = secondsLeft;
        savedAt = System.currentTimeMillis();
        handler.removeCallbacks(tick);
    }

    private void startCountdown(int seconds) {
        handler.removeCallbacks(tick);
        secondsLeft = seconds;
        setEnabled(false);
        setText(secondsLeft + textAfter);
        if (colorAfter != 0) {
            setTextColor(getResources().getColor(colorAfter));
        }
        handler.postDelayed(tick, 1000);
    }

    private void stopCountdown() {
        handler.removeCallbacks(tick);
        secondsLeft = 0;
        setEnabled(true);
        setText(textBefore);
        if (colorBefore != 0) {
            setTextColor(getResources().getColor(colorBefore));
        }
    }
}
