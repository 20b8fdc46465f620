/*
 * Holds the two ids through setters and writes them into the request in addToJSONObject.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Start-up log entry; its userId and channelId replace the common ones.
 */
public class AddLogRequestModel extends BaseRequestModel {
    private String userId;
    private String channelId;

    public void setUserId(String userId) {
        this.userId = userId;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        // putOpt skips a null id, so a setter never called leaves the common value in the request
        // instead of removing it.
        params.putOpt("userId", userId);
        params.putOpt("channelId", channelId);
    }
}
