package com.evvirix.journey.model;

/**
 * What is gathered during one phone call of a journey until reportOrientation records it.
 */
public class MotionState {
    public long id;
    public long startTime;
    public long callingDuration;
    public float maxSpeed;
    public float stillScore;
    public float qx;
    public float qy;
    public float qz;
    public float headingCos;

    public void reset() {
        id = 0;
        startTime = 0;
        callingDuration = 0;
        maxSpeed = 0;
        stillScore = 0;
        qx = 0;
        qy = 0;
        qz = 0;
        headingCos = 0;
    }
}
