package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of knowledge classroom articles of one type.
 */
public class GetKnowledgeClassroomModel extends BaseRequestModel {
    public int pageNum;
    public int type;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.put("pageNum", pageNum);
        params.put("type", type);
    }
}
