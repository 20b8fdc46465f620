/*
 * Turns one JourneyRecord into the JSON object that JourneyUploadPayload places in its records
 * array. The record's own values go at the top level, followed by three arrays for its events,
 * behaviours and accelerometer samples. The record must be set before toJSON runs. It is read only
 * then, so changes made after setRecord still appear.
 */
package com.evvirix.journey.net.payload;

import com.evvirix.journey.model.AccelSample;
import com.evvirix.journey.model.BehaviorRecord;
import com.evvirix.journey.model.EventRecord;
import com.evvirix.journey.model.JourneyRecord;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.Serializable;

/**
 * One journey point of an upload, with the events, behaviours and accelerometer samples attached
 * to it.
 */
public class JourneyRecordPayload implements Serializable {
    private JourneyRecord record;

    public void setRecord(JourneyRecord record) {
        this.record = record;
    }

    public JSONObject toJSON() throws JSONException {
        JSONObject json = new JSONObject();
        // Keys match the JourneyRecord field names.
        json.put("pointType", record.pointType);
        json.put("value", record.value);
        json.put("time", record.time);
        json.put("latitude", record.latitude);
        json.put("longitude", record.longitude);
        json.put("speed", record.speed);
        json.put("bearing", record.bearing);
        json.put("accuracy", record.accuracy);
        json.put("altitude", record.altitude);
        // provider stays null for a record made without a fix. JSONObject.put with a null value
        // removes the key, so provider is then left out.
        json.put("provider", record.provider);
        json.put("satellites", record.satellites);
        json.put("hdop", record.hdop);
        json.put("score", record.score);
        json.put("tripMinutes", record.tripMinutes);

        JSONArray events = new JSONArray();
        for (EventRecord event : record.events) {
            JSONObject e = new JSONObject();
            e.put("timestamp", event.timestamp);
            e.put("eventType", event.eventType);
            // Copying the twelve fields into an array lets one loop write them under value1 to
            // value12. For example, index 2 becomes key "value3".
            double[] values = {event.value1, event.value2, event.value3, event.value4, event.value5, event.value6,
                    event.value7, event.value8, event.value9, event.value10, event.value11, event.value12};
            for (int i = 0; i < values.length; i++) {
                e.put("value" + (i + 1), values[i]);
            }
            events.put(e);
        }
        json.put("events", events);

        // Behaviours use the same value1 to value12 keys as events, but carry no timestamp or
        // type.
        JSONArray behaviors = new JSONArray();
        for (BehaviorRecord behavior : record.behaviors) {
            JSONObject b = new JSONObject();
            double[] values = {behavior.value1, behavior.value2, behavior.value3, behavior.value4, behavior.value5,
                    behavior.value6, behavior.value7, behavior.value8, behavior.value9, behavior.value10,
                    behavior.value11, behavior.value12};
            for (int i = 0; i < values.length; i++) {
                b.put("value" + (i + 1), values[i]);
            }
            behaviors.put(b);
        }
        json.put("behaviors", behaviors);

        // Samples are written in list order. An empty list still gives an empty array, so every
        // record carries all three keys.
        JSONArray accelSamples = new JSONArray();
        for (AccelSample sample : record.accelSamples) {
            JSONObject a = new JSONObject();
            a.put("x", sample.x);
            a.put("y", sample.y);
            a.put("z", sample.z);
            a.put("timestamp", sample.timestamp);
            accelSamples.put(a);
        }
        json.put("accelSamples", accelSamples);
        return json;
    }
}
