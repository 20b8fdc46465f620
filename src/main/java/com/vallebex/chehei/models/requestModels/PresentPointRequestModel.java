/*
 * Holds page number, record type and page size, set through setters, and always writes all three
 * as ints.
 */
package com.vallebex.chehei.models.requestModels;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A page of the point records of one type.
 */
public class PresentPointRequestModel extends BaseRequestModel {
    private int pageNum;
    private int type;
    private int pageSize;

    public void setPageNum(int pageNum) {
        this.pageNum = pageNum;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setPageSize(int pageSize) {
        this.pageSize = pageSize;
    }

    @Override
    public void addToJSONObject(JSONObject params) throws JSONException {
        // Unlike the putOpt fields elsewhere, a setter left uncalled here still sends its key,
        // with the value 0.
        params.put("pageNum", pageNum);
        params.put("type", type);
        params.put("pageSize", pageSize);
    }
}
