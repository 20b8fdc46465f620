package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart, which no registry serves: the y axis; on a radar chart it maps
 * values onto the spokes, from its minimum at the centre to its maximum at the outer web.
 */
public class YAxis extends AxisBase {
    /**
     * The set maximum, or max when none is set.
     */
    public float getAxisMaximum(float max) {
        return axisMaximum != null ? axisMaximum : max;
    }

    /**
     * The set minimum, or 0 when none is set.
     */
    public float getAxisMinimum() {
        return axisMinimum != null ? axisMinimum : 0f;
    }
}
