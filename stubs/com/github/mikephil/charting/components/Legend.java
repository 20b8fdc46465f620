package com.github.mikephil.charting.components;

/**
 * Stand-in for MPAndroidChart, which no registry serves: the legend naming the data sets, drawn
 * in a chart's lower left corner when enabled.
 */
public class Legend extends ComponentBase {
}
