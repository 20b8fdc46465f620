/*
 * Sends the coupon type and the amount, both as strings passed through unchanged; either is left
 * out of the request when it is null.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fuel card coupons usable for an amount.
 */
public class QueryCardCouponsRequestModel extends BaseRequestModel {
    public String couponsType;
    public String amount;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("couponsType", couponsType);
        params.putOpt("amount", amount);
    }
}
