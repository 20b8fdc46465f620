/*
 * Sends the journey id, its transport mode and the feedback text, all as strings, each omitted
 * from the request when null.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Feedback on a journey score.
 */
public class ScoreFeedBackModel extends BaseRequestModel {
    public String jnyId;
    public String transMode;
    public String content;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("jnyId", jnyId);
        params.putOpt("transMode", transMode);
        params.putOpt("content", content);
    }
}
