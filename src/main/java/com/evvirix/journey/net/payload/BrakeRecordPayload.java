/*
 * Wraps one BrakeRecord so JourneyUploadPayload can put it into the brakes array of an upload as a
 * JSON object.
 */
package com.evvirix.journey.net.payload;

import com.evvirix.journey.model.BrakeRecord;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One sensor reading of an upload.
 */
public class BrakeRecordPayload implements Serializable {
    private BrakeRecord record;

    public void setRecord(BrakeRecord record) {
        this.record = record;
    }

    /**
     * setRecord must have been called first. The record is read only now, so any change made after
     * setRecord is included in the output.
     */
    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        json.put("timestamp", record.timestamp);
        json.put("accelValue", record.accelValue);
        json.put("accelRow", record.accelRow);
        json.put("accelPitch", record.accelPitch);
        json.put("accelYaw", record.accelYaw);
        return json;
    }
}
