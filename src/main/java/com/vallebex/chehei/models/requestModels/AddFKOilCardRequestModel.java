/*
 * Turns a fuel card application into request fields: the four int fields are always sent, 0
 * included, while each String field is sent only when it is non-null.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Application for a discount fuel card, with the chosen price option and the delivery address.
 */
public class AddFKOilCardRequestModel extends BaseRequestModel {
    public int cardType;
    public String name;
    public String tel;
    public String code;
    public String addressId;
    public String comment;
    public int faceAmount;
    /**
     * scoreDiscount is a String passed through putOpt, so unlike the int amounts it is left out
     * entirely when null.
     */
    public String scoreDiscount;
    public int payAmount;
    public int economize;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.put("cardType", cardType);
        params.putOpt("name", name);
        params.putOpt("tel", tel);
        params.putOpt("code", code);
        params.putOpt("addressId", addressId);
        params.putOpt("comment", comment);
        params.put("faceAmount", faceAmount);
        params.putOpt("scoreDiscount", scoreDiscount);
        params.put("payAmount", payAmount);
        params.put("economize", economize);
    }
}
