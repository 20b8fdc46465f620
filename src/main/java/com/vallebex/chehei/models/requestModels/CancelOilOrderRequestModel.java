/*
 * Sends the order id, left out when null, and the scr value, which is always sent and is 0 unless
 * assigned.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cancelling a fuel recharge order.
 */
public class CancelOilOrderRequestModel extends BaseRequestModel {
    public String orderId;
    public int scr;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("orderId", orderId);
        params.put("scr", scr);
    }
}
