package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Discount fuel card offers for a risk score.
 */
public class OilRechargeInfoRequestModel extends BaseRequestModel {
    public int riskScore;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.put("riskScore", riskScore);
    }
}
