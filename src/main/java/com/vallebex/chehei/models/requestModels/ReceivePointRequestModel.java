/*
 * Sends the id of the points to collect and their source, both strings; a null one is left out of
 * the request.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Collecting points waiting on the journey page.
 */
public class ReceivePointRequestModel extends BaseRequestModel {
    public String id;
    public String source;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("id", id);
        params.putOpt("source", source);
    }
}
