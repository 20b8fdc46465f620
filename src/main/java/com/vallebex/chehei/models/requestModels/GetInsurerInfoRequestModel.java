/*
 * Sends the token and accountId plus the city and insurer codes, all strings passed through
 * putOpt, so any that are unset are left out.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Details of one insurer in a city.
 */
public class GetInsurerInfoRequestModel extends BaseRequestModel {
    public String token;
    public String accountId;
    public String cityCode;
    public String orgCode;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("token", token);
        params.putOpt("accountId", accountId);
        params.putOpt("cityCode", cityCode);
        params.putOpt("orgCode", orgCode);
    }
}
