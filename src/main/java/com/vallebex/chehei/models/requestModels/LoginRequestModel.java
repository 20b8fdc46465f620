/*
 * Holds the user name and SMS code through setters and writes the ones that were set; leaving both
 * unset yields a request with only the common fields.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * SMS-code login; with neither field set it is the anonymous login.
 */
public class LoginRequestModel extends BaseRequestModel {
    private String username;
    private String code;

    public void setUsername(String username) {
        this.username = username;
    }

    public void setCode(String code) {
        this.code = code;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("username", username);
        params.putOpt("code", code);
    }
}
