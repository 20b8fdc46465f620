/*
 * Holds the two photo names, the face photo name, the user name and the id card number through
 * setters, and writes each into the request when set.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Real-name registration of a device SIM: photo file names and identity.
 */
public class UnirealNameRegRequestModel extends BaseRequestModel {
    private String pic1;
    private String pic2;
    private String facePic;
    private String userName;
    private String idCard;

    public void setPic1(String pic1) {
        this.pic1 = pic1;
    }

    public void setPic2(String pic2) {
        this.pic2 = pic2;
    }

    public void setFacePic(String facePic) {
        this.facePic = facePic;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public void setIdCard(String idCard) {
        this.idCard = idCard;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        // Only the photo names are written, as strings; no image bytes pass through this model.
        params.putOpt("pic1", pic1);
        params.putOpt("pic2", pic2);
        params.putOpt("facePic", facePic);
        params.putOpt("userName", userName);
        params.putOpt("idCard", idCard);
    }
}
