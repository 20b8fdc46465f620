/*
 * Draws a progress ring sized to the view's shorter side. onSizeChanged works out the square
 * bounds and the rotated gradient shader once for each size. onDraw then paints the full track
 * and, over it, an arc whose length comes from the stored percent. setPercent updates that value
 * and asks for a redraw.
 */
package com.vallebex.chehei.ui_elements;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;

/**
 * Ring on a grey track. The coloured arc starts at the top, runs clockwise and covers percent
 * (0-100) of the circle, shading from yellow to red along its length.
 */
public class ColorfulRingProgressView extends View {

    /**
     * Canvas angles grow clockwise from 3 o'clock, so -90 is 12 o'clock; both the arc start and
     * the gradient rotation use it, which keeps the two lined up.
     */
    private static final float START_ANGLE = -90f;
    private static final int TRACK_COLOR = Color.parseColor("#E8E8E8");
    private static final int START_COLOR = Color.parseColor("#FFD800");
    private static final int END_COLOR = Color.parseColor("#FF4F00");

    /**
     * Not clamped; onDraw skips the arc entirely when this is 0 or below.
     */
    private float percent;
    private final float strokeWidth;
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    public ColorfulRingProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        strokeWidth = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 8,
                getResources().getDisplayMetrics());
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(strokeWidth);
        trackPaint.setColor(TRACK_COLOR);
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(strokeWidth);
        ringPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    public void setPercent(float percent) {
        this.percent = percent;
        invalidate();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Inset by one stroke width so that half a stroke on each side stays inside the view; e.g.
        // 200x300 px with a 16 px stroke gives a 184 px square at left 8, top 58.
        float size = Math.min(w, h) - strokeWidth;
        float left = (w - size) / 2f;
        float top = (h - size) / 2f;
        oval.set(left, top, left + size, top + size);
        SweepGradient gradient = new SweepGradient(w / 2f, h / 2f, START_COLOR, END_COLOR);
        // The gradient starts at 3 o'clock; turn it so it starts where the arc starts.
        Matrix matrix = new Matrix();
        matrix.setRotate(START_ANGLE, w / 2f, h / 2f);
        gradient.setLocalMatrix(matrix);
        ringPaint.setShader(gradient);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The track is painted first so the coloured arc lies on top of it.
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        if (percent > 0) {
            // Sweep in degrees: a percent of 25 gives 90, a quarter turn clockwise from the top.
            canvas.drawArc(oval, START_ANGLE, 360 * percent / 100f, false, ringPaint);
        }
    }
}
