/*
 * Sends the numeric id of the address to delete; as an int it is always written, 0 if setId was
 * never called.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deleting a delivery address.
 */
public class ShopAddressDelRequestModel extends BaseRequestModel {
    private int id;

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.put("id", id);
    }
}
