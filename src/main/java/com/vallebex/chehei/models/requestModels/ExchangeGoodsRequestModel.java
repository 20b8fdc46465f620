/*
 * Holds the product and area, set through setters, and writes each into the request only when it
 * was set.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Exchanging a product for points.
 */
public class ExchangeGoodsRequestModel extends BaseRequestModel {
    private String productId;
    private String area;

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public void setArea(String area) {
        this.area = area;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("productId", productId);
        // area goes out as the caller's string, with no check on its form.
        params.putOpt("area", area);
    }
}
