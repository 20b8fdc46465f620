package com.evvirix.journey.model;

import java.io.Serializable;

/**
 * One accelerometer reading (m/s², as the sensor reports it) and when it was taken.
 */
public class AccelSample implements Serializable {
    public float x;
    public float y;
    public float z;
    public long timestamp;
}
