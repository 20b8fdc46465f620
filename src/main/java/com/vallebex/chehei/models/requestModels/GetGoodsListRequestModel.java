/*
 * Sends page number, page size and class id as ints; each is always written, so an unassigned one
 * goes to the server as 0.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of shop products of one class.
 */
public class GetGoodsListRequestModel extends BaseRequestModel {
    public int pageNum;
    public int pageSize;
    public int classId;

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        params.put("pageNum", pageNum);
        params.put("pageSize", pageSize);
        params.put("classId", classId);
    }
}
