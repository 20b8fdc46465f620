/*
 * Sends the page address whose share data is wanted; the url is left out of the request when null.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Share information of a web page.
 */
public class GetH5ShareRequestModel extends BaseRequestModel {
    public String url;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("url", url);
    }
}
