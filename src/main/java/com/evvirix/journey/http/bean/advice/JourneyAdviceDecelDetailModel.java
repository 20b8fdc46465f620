package com.evvirix.journey.http.bean.advice;

import org.json.JSONObject;

/**
 * One harsh braking: where, when ("yyyy-MM-dd HH:mm:ss"), its type (containing "1" = serious)
 * and km/h lost per second (evtVal, null when absent).
 */
public class JourneyAdviceDecelDetailModel {
    public String evtLat;
    public String evtLng;
    public String evtTme;
    public String evtTyp;
    public String evtVal;

    public void populateFromJSON(JSONObject json) {
        evtLat = json.optString("evtLat");
        evtLng = json.optString("evtLng");
        evtTme = json.optString("evtTme");
        evtTyp = json.optString("evtTyp");
        evtVal = json.isNull("evtVal") ? null : json.optString("evtVal");
    }
}
