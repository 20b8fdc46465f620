package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Discount fuel card records: register 0 purchases, 1 card applications.
 */
public class QueryFkOilRecordsRequestModel extends BaseRequestModel {
    public int register;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.put("register", register);
    }
}
