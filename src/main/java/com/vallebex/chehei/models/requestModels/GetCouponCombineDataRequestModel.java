/*
 * Holds the city code given to setCityCode and sends it under "cityCode"; if the setter is never
 * called the key is left out.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The coupon list of a city.
 */
public class GetCouponCombineDataRequestModel extends BaseRequestModel {
    private String cityCode;

    public void setCityCode(String cityCode) {
        this.cityCode = cityCode;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("cityCode", cityCode);
    }
}
