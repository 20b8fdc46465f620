package com.evvirix.journey.model;

import java.io.Serializable;

/**
 * One event sample of the motion tracker: its time, type and twelve values.
 */
public class EventRecord implements Serializable {
    public long timestamp;
    public int eventType;
    public double value1;
    public double value2;
    public double value3;
    public double value4;
    public double value5;
    public double value6;
    public double value7;
    public double value8;
    public double value9;
    public double value10;
    public double value11;
    public double value12;
}
