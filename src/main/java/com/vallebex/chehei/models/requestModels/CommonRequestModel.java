package com.vallebex.chehei.models.requestModels;

import org.json.JSONObject;

/**
 * A request that sends only the common uuid, channelId and userId.
 */
public class CommonRequestModel extends BaseRequestModel {

    @Override
    public void addToJSONObject(JSONObject params) {
    }
}
