/*
 * Touches drive the drawing through two shared fields: onTouchEvent sets touched and touchedIndex,
 * notifies the listener, then calls invalidate. onDraw reads those fields to shade the background
 * and highlight one letter.
 */
package com.vallebex.chehei.ui_elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

/**
 * A-Z index bar. The letters share the height equally; touching or sliding over the bar reports
 * the letter under the finger with large = true, and lifting the finger reports it once more with
 * large = false.
 */
public class SlideBar extends View {

    public interface OnTouchLetterChangeListenner {
        void onTouchLetterChange(boolean large, String s);
    }

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z"};

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchLetterChangeListenner listenner;
    private boolean touched;
    /**
     * -1 matches no letter index, so onDraw highlights nothing while the bar is idle.
     */
    private int touchedIndex = -1;

    public SlideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                getResources().getDisplayMetrics()));
        paint.setTextAlign(Paint.Align.CENTER);
    }

    public void setOnTouchLetterChangeListenner(OnTouchLetterChangeListenner listenner) {
        this.listenner = listenner;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (touched) {
            canvas.drawColor(Color.parseColor("#22000000"));
        }
        float letterHeight = (float) getHeight() / LETTERS.length;
        Paint.FontMetrics metrics = paint.getFontMetrics();
        // ascent is negative, so this moves the baseline down until the glyph is centred on its
        // slot. For example, ascent -11 and descent 3 give a shift of 4.
        float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
        for (int i = 0; i < LETTERS.length; i++) {
            paint.setColor(i == touchedIndex ? Color.parseColor("#FF4F00") : Color.parseColor("#666666"));
            canvas.drawText(LETTERS[i], getWidth() / 2f, letterHeight * i + letterHeight / 2f + baselineShift, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Example: with height 520 and y 130, 130/520*26 = 6.5, which truncates to 6, so the
        // letter is "G". A finger above or below the bar gives an index out of range, which the
        // next line clamps to A or Z.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        index = Math.max(0, Math.min(LETTERS.length - 1, index));
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
                // The listener fires on the first touch and when the finger crosses into another
                // letter, not on every move.
                boolean changed = !touched || index != touchedIndex;
                touched = true;
                touchedIndex = index;
                if (changed && listenner != null) {
                    listenner.onTouchLetterChange(true, LETTERS[index]);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touched = false;
                touchedIndex = -1;
                if (listenner != null) {
                    // The letter reported is the one under the finger where it lifted.
                    listenner.onTouchLetterChange(false, LETTERS[index]);
                }
                break;
        }
        invalidate();
        // Returning true for the DOWN event keeps the MOVE and UP events of the gesture coming to
        // this view.
        return true;
    }
}
