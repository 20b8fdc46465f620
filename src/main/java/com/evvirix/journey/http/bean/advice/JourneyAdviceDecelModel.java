/*
 * Reads the harsh-braking section of the flat advice object that JourneyAdviceModel.fromJSON hands
 * in, plus one detail model per element of delLst.
 */
package com.evvirix.journey.http.bean.advice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Harsh brakings: general, serious and total counts, and each event.
 */
public class JourneyAdviceDecelModel {
    public boolean hasDelAdv;
    public String gnlDelCnt;
    public String srsDelCnt;
    public String ttlDelCnt;
    public List<JourneyAdviceDecelDetailModel> delLst = new ArrayList<>();

    public void populateFromJSON(JSONObject json) {
        // A missing hasDelAdv reads as false, and missing counts become empty strings. The counts
        // stay text, as sent.
        hasDelAdv = json.optBoolean("hasDelAdv");
        gnlDelCnt = json.optString("gnlDelCnt");
        srsDelCnt = json.optString("srsDelCnt");
        ttlDelCnt = json.optString("ttlDelCnt");
        // Cleared so a reused model holds only the latest list. An absent delLst leaves it empty.
        delLst.clear();
        JSONArray list = json.optJSONArray("delLst");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JourneyAdviceDecelDetailModel detail = new JourneyAdviceDecelDetailModel();
                detail.populateFromJSON(list.optJSONObject(i));
                delLst.add(detail);
            }
        }
    }
}
