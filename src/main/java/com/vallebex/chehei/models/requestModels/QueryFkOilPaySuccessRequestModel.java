package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Payment result of a discount fuel card order.
 */
public class QueryFkOilPaySuccessRequestModel extends BaseRequestModel {
    public String orderNo;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("orderNo", orderNo);
    }
}
