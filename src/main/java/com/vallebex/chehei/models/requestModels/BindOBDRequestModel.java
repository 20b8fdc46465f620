/*
 * Collects the device and car ids through setters and writes both into the request; a setter that
 * was never called leaves its key out.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Binding a scanned device to a car.
 */
public class BindOBDRequestModel extends BaseRequestModel {
    private String obdId;
    private String carId;

    public void setObdId(String obdId) {
        this.obdId = obdId;
    }

    public void setCarid(String carId) {
        this.carId = carId;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("obdId", obdId);
        params.putOpt("carId", carId);
    }
}
