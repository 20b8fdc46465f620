/*
 * Holds one radar polygon's entries and drawing settings; the setters only store what the getters
 * return.
 */
package com.github.mikephil.charting.data;

import android.graphics.Color;

import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;

import java.util.List;

/**
 * Stand-in for MPAndroidChart, which no registry serves: the values of one radar polygon, entry i
 * on spoke i, with how the polygon is drawn.
 */
public class RadarDataSet implements IRadarDataSet {
    private final List<RadarEntry> entries;
    private final String label;
    private float lineWidth = 1f;
    private int color = Color.BLACK;
    private int fillColor = Color.BLACK;
    private int fillAlpha = 128;
    private boolean drawValues = true;
    private boolean drawFilled;

    public RadarDataSet(List<RadarEntry> entries, String label) {
        this.entries = entries;
        this.label = label;
    }

    /**
     * Any width is stored unchanged, unlike MPAndroidChart, which clamps it to 0.2–10 and converts
     * it from dp to pixels.
     */
    public void setLineWidth(float width) {
        this.lineWidth = width;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public void setFillColor(int color) {
        this.fillColor = color;
    }

    public void setFillAlpha(int alpha) {
        this.fillAlpha = alpha;
    }

    public void setDrawValues(boolean enabled) {
        this.drawValues = enabled;
    }

    public void setDrawFilled(boolean filled) {
        this.drawFilled = filled;
    }

    @Override public String getLabel() {
        return label;
    }

    @Override public int getEntryCount() {
        return entries.size();
    }

    @Override public RadarEntry getEntryForIndex(int index) {
        return entries.get(index);
    }

    @Override public int getColor() {
        return color;
    }

    @Override public int getFillColor() {
        return fillColor;
    }

    @Override public int getFillAlpha() {
        return fillAlpha;
    }

    @Override public float getLineWidth() {
        return lineWidth;
    }

    @Override public boolean isDrawFilledEnabled() {
        return drawFilled;
    }

    @Override public boolean isDrawValuesEnabled() {
        return drawValues;
    }
}
