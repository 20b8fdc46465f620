/*
 * Sends the logistic code and shipper code of the shipment to trace; each is written only when
 * non-null, as the string given.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Logistics trace of a shipped fuel card.
 */
public class QueryCardShipperRequestModel extends BaseRequestModel {
    public String logisticCode;
    public String shipperCode;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("logisticCode", logisticCode);
        params.putOpt("shipperCode", shipperCode);
    }
}
