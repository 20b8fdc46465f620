/*
 * Sends the changed phone and card number, each omitted when null, with the id of the card to
 * change, which is always sent as an int.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Changing a fuel card.
 */
public class ModifyOilCardRequestModel extends BaseRequestModel {
    public String tel;
    public String oilCardNo;
    public int oilCardId;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("tel", tel);
        params.putOpt("oilCardNo", oilCardNo);
        params.put("oilCardId", oilCardId);
    }
}
