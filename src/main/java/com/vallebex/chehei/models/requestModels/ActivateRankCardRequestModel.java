package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Card activation: the card token typed by the user.
 */
public class ActivateRankCardRequestModel extends BaseRequestModel {
    public String cardToken;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("cardToken", cardToken);
    }
}
