/*
 * Holds the device id given to setObdId and sends it under "obdId"; without that call the request
 * has no fields of its own.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Unbinding a device.
 */
public class UnBindOBDRequestModel extends BaseRequestModel {
    private String obdId;

    public void setObdId(String obdId) {
        this.obdId = obdId;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("obdId", obdId);
    }
}
