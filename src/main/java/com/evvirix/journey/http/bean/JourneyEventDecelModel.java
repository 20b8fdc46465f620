package com.evvirix.journey.http.bean;

import org.json.JSONObject;

/**
 * aftDelSpd: speed after the braking (km/h); delVal: km/h lost per second.
 */
public class JourneyEventDecelModel {
    public String aftDelSpd;
    public String delVal;

    public void populateFromJSON(JSONObject json) {
        aftDelSpd = json.isNull("aftDelSpd") ? null : json.optString("aftDelSpd");
        delVal = json.isNull("delVal") ? null : json.optString("delVal");
    }
}
