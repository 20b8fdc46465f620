/*
 * Plain holder for one three-axis reading, filled by StepDetector.
 */
package com.evvirix.journey.model;

/**
 * 三轴传感器数据。
 */
public class Vector3Data {
    public float axisX;
    public float axisY;
    public float axisZ;
}
