package com.vallebex.chehei.models.requestModels;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The insurers of a city, sorted by sortBy. chooseOrgan is the JSON text of the city's insurer list
 * and goes out as the array "organInfoList".
 */
public class GetInsurerListRequestModel extends BaseRequestModel {
    public String token;
    public String cityCode;
    public String chooseOrgan;
    public int sortBy;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("token", token);
        params.putOpt("cityCode", cityCode);
        params.put("sortBy", sortBy);
        if (chooseOrgan != null) {
            params.put("organInfoList", new JSONArray(chooseOrgan));
        }
    }
}
