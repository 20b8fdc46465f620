/*
 * Sends the card number to check along with a discount string; each goes out only when non-null,
 * as the text given.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checking a fuel card number before a recharge.
 */
public class CheckOilCardRequestModel extends BaseRequestModel {
    public String oilCardNo;
    public String discount;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("oilCardNo", oilCardNo);
        params.putOpt("discount", discount);
    }
}
