/*
 * Sends a recharge order: card type, card id, product id and scr are ints and always sent, 0 when
 * unassigned, while usePrice and tel are strings omitted when null.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order of a fuel card recharge.
 */
public class PayOilOrderRequestModel extends BaseRequestModel {
    public int cardType;
    public int oilCardId;
    public int productId;
    public int scr;
    public String usePrice;
    public String tel;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.put("cardType", cardType);
        params.put("oilCardId", oilCardId);
        params.put("productId", productId);
        params.put("scr", scr);
        params.putOpt("usePrice", usePrice);
        params.putOpt("tel", tel);
    }
}
