/*
 * Holds one order id, set through setOrderId and written by addToJSONObject; if the setter is
 * never called, no orderId key is sent.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Cancelling a shop order or confirming its receipt.
 */
public class ConfirmOrderRequestModel extends BaseRequestModel {
    private String orderId;

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("orderId", orderId);
    }
}
