/*
 * Wraps one JourneyResultRecord and turns it into a flat JSON object for an upload. setRecord must
 * be called before toJSON, which reads the held record field by field.
 */
package com.evvirix.journey.net.payload;

import com.evvirix.journey.model.JourneyResultRecord;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One call-posture result of an upload.
 */
public class TurnRecordPayload implements Serializable {
    private JourneyResultRecord record;

    public void setRecord(JourneyResultRecord record) {
        this.record = record;
    }

    /**
     * Fields go out under fixed keys, one key per record field.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("id", record.id);
        json.put("startTime", record.startTime);
        json.put("callingDuration", record.callingDuration);
        json.put("stillScore", record.stillScore);
        json.put("maxSpeed", record.maxSpeed);
        json.put("qx", record.qx);
        json.put("qy", record.qy);
        json.put("qz", record.qz);
        return json;
    }
}
