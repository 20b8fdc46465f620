package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Whether the user has insurance details for an insurer.
 */
public class ValidateUserInsureInfoRequestModel extends BaseRequestModel {
    public String companyId;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("companyId", companyId);
    }
}
