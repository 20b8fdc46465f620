/*
 * Holds the phone, the SMS code and yzm through setters and writes each into the request only when
 * set, so an unused yzm adds no key.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Checking an SMS code.
 */
public class ValidateCodeRequestModel extends BaseRequestModel {
    private String tel;
    private String code;
    private String yzm;

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setYzm(String yzm) {
        this.yzm = yzm;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("tel", tel);
        params.putOpt("code", code);
        params.putOpt("yzm", yzm);
    }
}
