/*
 * Sends the card id, held here as a String, for the reported share; a null id leaves the key out.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Report of a share after a payment.
 */
public class PayShareSuccessCallbackRequestModel extends BaseRequestModel {
    public String oilCardId;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("oilCardId", oilCardId);
    }
}
