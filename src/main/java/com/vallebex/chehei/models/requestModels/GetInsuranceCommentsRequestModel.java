/*
 * Sends the insurer's orgCode, omitted when null, and the rate filter, an int that is always sent
 * and is 0 unless set.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Comments on an insurer, filtered by rate.
 */
public class GetInsuranceCommentsRequestModel extends BaseRequestModel {
    public String orgCode;
    public int rate;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("orgCode", orgCode);
        params.put("rate", rate);
    }
}
