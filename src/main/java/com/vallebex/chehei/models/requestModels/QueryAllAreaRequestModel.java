/*
 * Sends only the token beside the common fields; when token is null the request carries nothing of
 * its own.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The cities the insurance service covers.
 */
public class QueryAllAreaRequestModel extends BaseRequestModel {
    public String token;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("token", token);
    }
}
