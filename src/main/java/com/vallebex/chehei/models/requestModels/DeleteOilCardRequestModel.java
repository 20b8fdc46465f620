/*
 * Sends the numeric id of the card to delete; as an int it is always sent, 0 if never assigned.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Deleting a fuel card.
 */
public class DeleteOilCardRequestModel extends BaseRequestModel {
    public int oilCardId;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.put("oilCardId", oilCardId);
    }
}
