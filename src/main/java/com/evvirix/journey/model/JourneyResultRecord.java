package com.evvirix.journey.model;

import java.io.Serializable;

/**
 * The phone's posture over one call during a journey, as reportOrientation records it.
 */
public class JourneyResultRecord implements Serializable {
    public long startTime;
    public long id;
    public float stillScore;
    public float maxSpeed;
    public float qx;
    public float qy;
    public float qz;
    public long callingDuration;
}
