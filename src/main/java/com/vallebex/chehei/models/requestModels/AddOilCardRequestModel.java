/*
 * Sends the card number and phone number for a new fuel card; either is left out of the request
 * when null.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adding a fuel card.
 */
public class AddOilCardRequestModel extends BaseRequestModel {
    public String oilCardNo;
    public String tel;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("oilCardNo", oilCardNo);
        params.putOpt("tel", tel);
    }
}
