/*
 * Holds phone, channel id, session uuid and captcha text, set by setters, and writes the ones that
 * were set.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Request for an SMS code; the login screen also sends the captcha with its session id as uuid.
 */
public class GetAuchCodeModel extends BaseRequestModel {
    private String tel;
    private String channelId;
    private String uuid;
    private String verificationCode;

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setChannelId(String channelId) {
        this.channelId = channelId;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public void setVerificationCode(String verificationCode) {
        this.verificationCode = verificationCode;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.putOpt("tel", tel);
        // Writing channelId and uuid here replaces the common values BaseApiRequest put first;
        // when either is null, putOpt skips it and the common value stays.
        params.putOpt("channelId", channelId);
        params.putOpt("uuid", uuid);
        params.putOpt("verificationCode", verificationCode);
    }
}
