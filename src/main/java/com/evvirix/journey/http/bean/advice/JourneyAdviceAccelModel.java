/*
 * Reads the harsh-acceleration section of the flat advice object that JourneyAdviceModel.fromJSON
 * hands in, plus one detail model per element of aelLst.
 */
package com.evvirix.journey.http.bean.advice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Harsh accelerations: general, serious and total counts, and each event.
 */
public class JourneyAdviceAccelModel {
    public boolean hasAelAdv;
    public String gnlAelCnt;
    public String srsAelCnt;
    public String ttlAelCnt;
    public List<JourneyAdviceAccelDetailModel> aelLst = new ArrayList<>();

    public void populateFromJSON(JSONObject json) {
        // A missing hasAelAdv reads as false, and missing counts become empty strings. The counts
        // are kept as the text the server sent.
        hasAelAdv = json.optBoolean("hasAelAdv");
        gnlAelCnt = json.optString("gnlAelCnt");
        srsAelCnt = json.optString("srsAelCnt");
        ttlAelCnt = json.optString("ttlAelCnt");
        // Cleared so a reused model holds only the latest list. An absent aelLst leaves it empty.
        aelLst.clear();
        JSONArray list = json.optJSONArray("aelLst");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JourneyAdviceAccelDetailModel detail = new JourneyAdviceAccelDetailModel();
                detail.populateFromJSON(list.optJSONObject(i));
                aelLst.add(detail);
            }
        }
    }
}
