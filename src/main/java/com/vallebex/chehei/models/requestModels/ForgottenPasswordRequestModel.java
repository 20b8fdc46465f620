/*
 * Collects phone, SMS code and new password through setters and writes each into the request when
 * set.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Setting a new password with an SMS code.
 */
public class ForgottenPasswordRequestModel extends BaseRequestModel {
    private String tel;
    private String code;
    private String password;

    /**
     * setmTell and setmPassword fill tel and password, which are written under the keys "tel" and
     * "password".
     */
    public void setmTell(String tel) {
        this.tel = tel;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setmPassword(String password) {
        this.password = password;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("tel", tel);
        params.putOpt("code", code);
        params.putOpt("password", password);
    }
}
