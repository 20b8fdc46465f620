package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart, which no registry serves: the x axis; on a radar chart its labels
 * name the spokes.
 */
public class XAxis extends AxisBase {
}
