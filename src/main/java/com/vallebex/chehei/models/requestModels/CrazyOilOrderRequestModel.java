/*
 * Sends a recharge order: the coupon and score discount as optional strings, and the card id and
 * the three prices as ints that are always sent.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Order of a discount fuel card recharge.
 */
public class CrazyOilOrderRequestModel extends BaseRequestModel {
    public String couponId;
    public String scoreDiscount;
    public int discountPrice;
    public int economize;
    public int fkOilCardId;
    public int oriPrice;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        // A null couponId leaves the key out, so an order without a coupon carries no couponId at
        // all.
        params.putOpt("couponId", couponId);
        params.putOpt("scoreDiscount", scoreDiscount);
        params.put("discountPrice", discountPrice);
        params.put("economize", economize);
        params.put("fkOilCardId", fkOilCardId);
        params.put("oriPrice", oriPrice);
    }
}
