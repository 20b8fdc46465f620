package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of the journey that started at startDate (epoch seconds).
 */
public class GetJourneyDetailRequestModel extends BaseRequestModel {
    public String startDate;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("startDate", startDate);
    }
}
