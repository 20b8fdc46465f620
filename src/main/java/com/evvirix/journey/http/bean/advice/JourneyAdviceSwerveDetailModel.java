/*
 * Copies the place and time of one sharp turn from an element of tunLst, and any missing key
 * becomes an empty string.
 */
package com.evvirix.journey.http.bean.advice;

import org.json.JSONObject;

/**
 * One sharp turn: where and when ("yyyy-MM-dd HH:mm:ss").
 */
public class JourneyAdviceSwerveDetailModel {
    public String evtLat;
    public String evtLng;
    public String evtTme;

    public void populateFromJSON(JSONObject json) {
        evtLat = json.optString("evtLat");
        evtLng = json.optString("evtLng");
        evtTme = json.optString("evtTme");
    }
}
