package com.github.mikephil.charting.interfaces.datasets;

import com.github.mikephil.charting.data.RadarEntry;

/**
 * Stand-in for MPAndroidChart, which no registry serves: what a radar chart reads from a data set.
 */
public interface IRadarDataSet {
    String getLabel();

    int getEntryCount();

    RadarEntry getEntryForIndex(int index);

    int getColor();

    int getFillColor();

    int getFillAlpha();

    float getLineWidth();

    boolean isDrawFilledEnabled();

    boolean isDrawValuesEnabled();
}
