/*
 * Holds the address, phone, user name, area, default flag and id through setters, and writes each
 * into the request only when it was set.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Saving a delivery address.
 */
public class ShopAddressEditRequestModel extends BaseRequestModel {
    private String address;
    private String tel;
    private String userName;
    private String area;
    private String isDefault;
    /**
     * id is an Integer rather than an int so it can stay null: until setId is called, putOpt
     * leaves "id" out of the request entirely instead of sending 0.
     */
    private Integer id;

    public void setAddress(String address) {
        this.address = address;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setArea(String area) {
        this.area = area;
    }

    public void setIsDefault(String isDefault) {
        this.isDefault = isDefault;
    }

    public void setId(int id) {
        this.id = id;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("address", address);
        params.putOpt("tel", tel);
        params.putOpt("userName", userName);
        params.putOpt("area", area);
        params.putOpt("isDefault", isDefault);
        params.putOpt("id", id);
    }
}
