package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fuel recharge offers of a scene type.
 */
public class GetOilInfoRequestModel extends BaseRequestModel {
    public int scr;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.put("scr", scr);
    }
}
