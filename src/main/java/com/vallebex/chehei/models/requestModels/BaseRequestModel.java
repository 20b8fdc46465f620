package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fields a request sends besides the common ones. BaseApiRequest puts uuid, channelId and
 * userId first and then lets the model add its own; a model leaves null fields out (putOpt), since
 * putting null would remove a key already there.
 */
public abstract class BaseRequestModel {

    public abstract void addToJSONObject(JSONObject params) throws JSONException;
}
