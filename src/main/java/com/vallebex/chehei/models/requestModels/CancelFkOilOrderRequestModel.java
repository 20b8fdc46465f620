/*
 * Sends the id of the discount fuel card order to cancel, or no orderId key at all when it is
 * null.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cancelling a discount fuel card order.
 */
public class CancelFkOilOrderRequestModel extends BaseRequestModel {
    public String orderId;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("orderId", orderId);
    }
}
