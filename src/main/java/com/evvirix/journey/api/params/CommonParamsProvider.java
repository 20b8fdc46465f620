package com.evvirix.journey.api.params;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Supplies the parameters of a request: applyTo puts them into the request's JSON body.
 */
public interface CommonParamsProvider {
    void applyTo(JSONObject json) throws JSONException;
}
