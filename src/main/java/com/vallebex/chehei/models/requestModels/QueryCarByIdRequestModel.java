package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One car of the user: its details or its deletion.
 */
public class QueryCarByIdRequestModel extends BaseRequestModel {
    public String carId;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("carId", carId);
    }
}
