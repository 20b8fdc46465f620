/*
 * Sends the brand name whose series are wanted; a null brandName leaves the key out of the
 * request.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The series of one car brand.
 */
public class CarSeriesRequestModel extends BaseRequestModel {
    public String brandName;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("brandName", brandName);
    }
}
