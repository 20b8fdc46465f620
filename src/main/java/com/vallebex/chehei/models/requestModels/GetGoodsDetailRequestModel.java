/*
 * Sends the id of the product to show; a null productId means the request carries no productId
 * key.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * One shop product.
 */
public class GetGoodsDetailRequestModel extends BaseRequestModel {
    public String productId;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("productId", productId);
    }
}
