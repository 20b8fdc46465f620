/*
 * Holds nickname, phone and password through setters and writes each into the request when set.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Nickname and password of a new user.
 */
public class SetPasswordAndNicknameRequestModel extends BaseRequestModel {
    private String nickName;
    private String tel;
    private String password;

    /**
     * setNickname fills nickName, sent under the key "nickName"; setmTell and setmPassword fill
     * tel and password.
     */
    public void setNickname(String nickName) {
        this.nickName = nickName;
    }

    public void setmTell(String tel) {
        this.tel = tel;
    }

    public void setmPassword(String password) {
        this.password = password;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("nickName", nickName);
        params.putOpt("tel", tel);
        params.putOpt("password", password);
    }
}
