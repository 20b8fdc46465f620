/*
 * Holds the current and new password through setters and writes each into the request only when
 * set.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changing the password.
 */
public class ModifyPasswordRequestModel extends BaseRequestModel {
    private String password;
    private String newPassword;

    public void setPassword(String password) {
        this.password = password;
    }

    /**
     * setNewpassword fills newPassword, which is sent under the key "newPassword".
     */
    public void setNewpassword(String newPassword) {
        this.newPassword = newPassword;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("password", password);
        params.putOpt("newPassword", newPassword);
    }
}
