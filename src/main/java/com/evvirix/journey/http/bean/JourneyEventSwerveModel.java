package com.evvirix.journey.http.bean;

import org.json.JSONObject;

/**
 * pal: degrees turned per second; tunSpd: speed in the turn (km/h).
 */
public class JourneyEventSwerveModel {
    public String pal;
    public String tunSpd;

    public void populateFromJSON(JSONObject json) {
        pal = json.isNull("pal") ? null : json.optString("pal");
        tunSpd = json.isNull("tunSpd") ? null : json.optString("tunSpd");
    }
}
