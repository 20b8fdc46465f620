package com.vallebex.chehei.models.requestModels;

import com.google.gson.Gson;
import com.vallebex.chehei.models.Citybean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Adding a car (carId null) or changing one. The city is sent as its JSON text, which the car
 * details give back under "city".
 */
public class MyCarEditRequestModel extends BaseRequestModel {
    public String carId;
    public String carEcode;
    public String carNo;
    public String carVin;
    public String cityCode;
    public String cityName;
    public Citybean.DataBean.ResultBean.CitysBean city;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("carId", carId);
        params.putOpt("carEcode", carEcode);
        params.putOpt("carNo", carNo);
        params.putOpt("carVin", carVin);
        params.putOpt("cityCode", cityCode);
        params.putOpt("cityName", cityName);
        if (city != null) {
            params.put("city", new Gson().toJson(city));
        }
    }
}
