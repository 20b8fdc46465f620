/*
 * Reads the speeding section of the flat advice object that JourneyAdviceModel.fromJSON hands in,
 * plus one detail model per element of oveSpdLst.
 */
package com.evvirix.journey.http.bean.advice;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * Speeding: distance over the limit, its share of the total distance, and each speeding stretch.
 */
public class JourneyAdviceSpeedModel {
    public boolean hasSpdAdv;
    public String oveSpdDis;
    public String oveSpdPct;
    public String ttlDis;
    public List<JourneyAdviceSpeedDetailModel> oveSpdLst = new ArrayList<>();

    public void populateFromJSON(JSONObject json) {
        // A missing hasSpdAdv reads as false. Distances and the percentage stay strings, so a
        // reader must parse them before doing arithmetic.
        hasSpdAdv = json.optBoolean("hasSpdAdv");
        oveSpdDis = json.optString("oveSpdDis");
        oveSpdPct = json.optString("oveSpdPct");
        ttlDis = json.optString("ttlDis");
        // Cleared so a reused model holds only the latest list. An absent oveSpdLst leaves it
        // empty.
        oveSpdLst.clear();
        JSONArray list = json.optJSONArray("oveSpdLst");
        if (list != null) {
            for (int i = 0; i < list.length(); i++) {
                JourneyAdviceSpeedDetailModel detail = new JourneyAdviceSpeedDetailModel();
                detail.populateFromJSON(list.optJSONObject(i));
                oveSpdLst.add(detail);
            }
        }
    }
}
