package com.evvirix.journey.model;

import java.io.Serializable;

/**
 * One reading of the motion tracker's sensor listener: acceleration across (row), along (pitch)
 * and vertical to (yaw) the direction of travel, and its horizontal size.
 */
public class BrakeRecord implements Serializable {
    public long timestamp;
    public double accelValue;
    public double accelRow;
    public double accelPitch;
    public double accelYaw;
}
