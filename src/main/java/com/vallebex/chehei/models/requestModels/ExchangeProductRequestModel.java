/*
 * Every field, counts and money included, is a String passed through putOpt, so the request
 * carries exactly the fields the caller assigned.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Shop order: product, quantity, delivery and payment.
 */
public class ExchangeProductRequestModel extends BaseRequestModel {
    public String productId;
    public String tel;
    public String message;
    public String num;
    public String address;
    public String addressId;
    public String payType;
    public String money;
    public String score;
    public String isDeductible;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("productId", productId);
        params.putOpt("tel", tel);
        params.putOpt("message", message);
        params.putOpt("num", num);
        params.putOpt("address", address);
        params.putOpt("addressId", addressId);
        params.putOpt("payType", payType);
        // num, money and score go out as JSON strings rather than numbers, in whatever format the
        // caller wrote them.
        params.putOpt("money", money);
        params.putOpt("score", score);
        params.putOpt("isDeductible", isDeductible);
    }
}
