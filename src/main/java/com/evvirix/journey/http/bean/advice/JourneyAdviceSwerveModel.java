/*
 * Reads the sharp-turn section of the flat advice object that JourneyAdviceModel.fromJSON hands
 * in, plus one detail model per element of tunLst.
 */
package com.evvirix.journey.http.bean.advice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Sharp turns: total count and each event.
 */
public class JourneyAdviceSwerveModel {
    public boolean hasTunAdv;
    public String ttlTunCnt;
    public List<JourneyAdviceSwerveDetailModel> tunLst = new ArrayList<>();

    public void populateFromJSON(JSONObject json) {
        // A missing hasTunAdv reads as false, and a missing ttlTunCnt becomes an empty string.
        hasTunAdv = json.optBoolean("hasTunAdv");
        ttlTunCnt = json.optString("ttlTunCnt");
        // Cleared so a repeated call replaces the list instead of appending to it.
        tunLst.clear();
        JSONArray list = json.optJSONArray("tunLst");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JourneyAdviceSwerveDetailModel detail = new JourneyAdviceSwerveDetailModel();
                detail.populateFromJSON(list.optJSONObject(i));
                tunLst.add(detail);
            }
        }
    }
}
