package com.evvirix.journey.http.bean;

import org.json.JSONObject;

/**
 * aftAelSpd: speed after the acceleration (km/h); aelVal: km/h gained per second.
 */
public class JourneyEventAccelModel {
    public String aftAelSpd;
    public String aelVal;

    public void populateFromJSON(JSONObject json) {
        aftAelSpd = json.isNull("aftAelSpd") ? null : json.optString("aftAelSpd");
        aelVal = json.isNull("aelVal") ? null : json.optString("aelVal");
    }
}
