package com.evvirix.journey.http.bean.advice;

import org.json.JSONObject;

/**
 * One speeding stretch: where (evtLat, evtLng), when ("yyyy-MM-dd HH:mm:ss"), how far over the
 * limit as a fraction (evtRat, may be empty) and its length in km (evtDst).
 */
public class JourneyAdviceSpeedDetailModel {
    public String evtLat;
    public String evtLng;
    public String evtTme;
    public String evtRat;
    public String evtDst;

    public void populateFromJSON(JSONObject json) {
        evtLat = json.optString("evtLat");
        evtLng = json.optString("evtLng");
        evtTme = json.optString("evtTme");
        evtRat = json.optString("evtRat");
        evtDst = json.optString("evtDst");
    }
}
