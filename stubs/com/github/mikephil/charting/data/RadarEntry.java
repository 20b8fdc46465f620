package com.github.mikephil.charting.data;

/**
 * Stand-in for MPAndroidChart, which no registry serves: one value of a radar data set, with an
 * optional object carried along.
 */
public class RadarEntry {
    private final float value;
    private final Object data;

    public RadarEntry(float value, Object data) {
        this.value = value;
        this.data = data;
    }

    public float getValue() {
        return value;
    }

    public Object getData() {
        return data;
    }
}
