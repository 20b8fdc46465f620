package com.evvirix.journey.http.bean;

import org.json.JSONObject;

/**
 * rat: how far over the limit, as a fraction (0.235 = 23.5 %).
 */
public class JourneyEventOverSpeedModel {
    public String rat;

    public void populateFromJSON(JSONObject json) {
        rat = json.isNull("rat") ? null : json.optString("rat");
    }
}
