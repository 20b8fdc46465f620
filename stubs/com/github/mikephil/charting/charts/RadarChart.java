package com.github.mikephil.charting.charts;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

/**
 * Stand-in for MPAndroidChart's radar chart (com.github.mikephil.charting), which no registry
 * serves: keeps its data and draws it simply. One spoke per entry index, rings of the web in the
 * y axis' label count, each data set as a polygon whose corner i lies on spoke i at the entry's
 * value between the y axis minimum (centre) and maximum (outer ring), spoke labels from the x
 * axis formatter, and the description in the lower right corner. animateY grows the polygons
 * from the centre. Rotation by touch is not offered, so setRotationEnabled only records the flag.
 */
public class RadarChart extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final XAxis xAxis = new XAxis();
    private final YAxis yAxis = new YAxis();
    /**
     * getLegend hands out this legend, but onDraw never draws it, while MPAndroidChart draws an
     * enabled legend.
     */
    private final Legend legend = new Legend();
    private Description description = new Description();
    private RadarData data;
    private boolean rotationEnabled = true;
    private int webColor = Color.GRAY;
    private int webColorInner = Color.GRAY;
    private float phaseY = 1f;

    public RadarChart(Context context) {
        super(context);
    }

    public RadarChart(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RadarChart(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setDescription(Description description) {
        this.description = description;
    }

    public void setRotationEnabled(boolean enabled) {
        this.rotationEnabled = enabled;
    }

    public void setWebColor(int color) {
        this.webColor = color;
    }

    public void setWebColorInner(int color) {
        this.webColorInner = color;
    }

    public Legend getLegend() {
        return legend;
    }

    public XAxis getXAxis() {
        return xAxis;
    }

    public YAxis getYAxis() {
        return yAxis;
    }

    public void setData(RadarData data) {
        this.data = data;
        // Redraws at once, unlike MPAndroidChart, whose setData waits for the caller's
        // invalidate().
        invalidate();
    }

    public void animateY(int durationMillis) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(durationMillis);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override public void onAnimationUpdate(ValueAnimator animation) {
                phaseY = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    private float px(float dp) {
        return dp * getResources().getDisplayMetrics().density;
    }

    @Override protected void onDraw(Canvas canvas) {
        // Nothing is drawn without data, where MPAndroidChart writes its no-data text instead.
        if (data == null || data.getMaxEntryCount() == 0) {
            return;
        }
        int spokes = data.getMaxEntryCount();
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float labelSpace = xAxis.isEnabled() && xAxis.isDrawLabelsEnabled() ? px(xAxis.getTextSize()) * 2 : 0;
        float radius = Math.max(Math.min(cx, cy) - labelSpace, 0);
        double step = 2 * Math.PI / spokes;

        // the web: spokes, then the rings
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(px(1));
        paint.setColor(webColor);
        for (int i = 0; i < spokes; i++) {
            canvas.drawLine(cx, cy, spokeX(cx, radius, step, i), spokeY(cy, radius, step, i), paint);
        }
        paint.setColor(webColorInner);
        int rings = Math.max(yAxis.getLabelCount(), 1);
        for (int r = 1; r <= rings; r++) {
            canvas.drawPath(polygon(cx, cy, radius * r / rings, step, spokes, null, 0, 0), paint);
        }

        // An unset minimum is 0 and an unset maximum the largest value, without the padding
        // MPAndroidChart adds to an automatic range.
        float min = yAxis.getAxisMinimum();
        float max = yAxis.getAxisMaximum(data.getYMax());
        float range = max - min == 0 ? 1 : max - min;
        for (IRadarDataSet set : data.getDataSets()) {
            Path path = polygon(cx, cy, radius * phaseY, step, set.getEntryCount(), set, min, range);
            if (set.isDrawFilledEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setColor(set.getFillColor());
                paint.setAlpha(set.getFillAlpha());
                canvas.drawPath(path, paint);
            }
            paint.setStyle(Paint.Style.STROKE);
            paint.setColor(set.getColor());
            paint.setStrokeWidth(px(set.getLineWidth()));
            canvas.drawPath(path, paint);
            if (set.isDrawValuesEnabled()) {
                paint.setStyle(Paint.Style.FILL);
                paint.setTextSize(px(9));
                paint.setTextAlign(Paint.Align.CENTER);
                for (int i = 0; i < set.getEntryCount(); i++) {
                    float value = set.getEntryForIndex(i).getValue();
                    float r = radius * phaseY * Math.max(0f, (value - min) / range);
                    canvas.drawText(yAxis.getFormattedLabel(value), spokeX(cx, r, step, i), spokeY(cy, r, step, i), paint);
                }
            }
        }

        // Only spoke labels are drawn; the y axis' value labels, which MPAndroidChart draws along
        // a spoke, are left out.
        paint.setStyle(Paint.Style.FILL);
        paint.setTextAlign(Paint.Align.CENTER);
        if (xAxis.isEnabled() && xAxis.isDrawLabelsEnabled()) {
            paint.setColor(xAxis.getTextColor());
            paint.setTextSize(px(xAxis.getTextSize()));
            float labelRadius = radius + labelSpace / 2;
            for (int i = 0; i < spokes; i++) {
                canvas.drawText(xAxis.getFormattedLabel(i), spokeX(cx, labelRadius, step, i),
                        spokeY(cy, labelRadius, step, i) + paint.getTextSize() / 3, paint);
            }
        }
        if (description != null && description.isEnabled() && description.getText().length() > 0) {
            paint.setColor(description.getTextColor());
            paint.setTextSize(px(description.getTextSize()));
            paint.setTextAlign(Paint.Align.RIGHT);
            canvas.drawText(description.getText(), getWidth() - px(5), getHeight() - px(5), paint);
        }
    }

    private static float spokeX(float cx, float radius, double step, int i) {
        return (float) (cx + radius * Math.sin(step * i));
    }

    private static float spokeY(float cy, float radius, double step, int i) {
        return (float) (cy - radius * Math.cos(step * i));
    }

    /**
     * A closed polygon with one corner per spoke: at radius, or with a data set at each entry's
     * share of radius.
     */
    private static Path polygon(float cx, float cy, float radius, double step, int corners,
                                IRadarDataSet set, float min, float range) {
        Path path = new Path();
        for (int i = 0; i < corners; i++) {
            float r = radius;
            if (set != null) {
                r = radius * Math.max(0f, (set.getEntryForIndex(i).getValue() - min) / range);
            }
            if (i == 0) {
                path.moveTo(spokeX(cx, r, step, i), spokeY(cy, r, step, i));
            } else {
                path.lineTo(spokeX(cx, r, step, i), spokeY(cy, r, step, i));
            }
        }
        path.close();
        return path;
    }
}
