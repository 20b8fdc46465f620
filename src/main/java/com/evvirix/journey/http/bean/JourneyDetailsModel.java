/*
 * Copies one journey's summary values from a JSON object, then builds its route as
 * JourneyEventModel items from the journeyEvents array. Missing keys fall back to defaults instead
 * of throwing, so a sparse answer still fills the object.
 */
package com.evvirix.journey.http.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One journey as the server describes it; the JSON keys are the field names. Times are
 * "yyyy-MM-dd HH:mm:ss"; a negative riskScore means not scored yet.
 */
public class JourneyDetailsModel {
    public String startTime;
    public String endTime;
    public String startAddress;
    public String endAddress;
    public String duration;
    public String avgSpd;
    public String maxSpd;
    public String jnyMoney;
    public String distanceUnits;
    public double distanceTravelled;
    public int jnyPoint;
    public int riskScore;
    public int speedScore;
    public int decelScore;
    public int distanceScore;
    public int areaScore;
    public int durationScore;
    public int nightScore;
    public int accelScore;
    public int accelCount;
    public int decelCount;
    public int swerveCount;
    public int overSpeedCount;
    public int calCnt;
    public List<JourneyEventModel> journeyEvents = new ArrayList<>();

    public void populateFromJSON(JSONObject json) {
        // optString without a fallback turns a missing key into an empty string, not null, so
        // every text field is non-null after this call.
        startTime = json.optString("startTime");
        endTime = json.optString("endTime");
        startAddress = json.optString("startAddress");
        endAddress = json.optString("endAddress");
        duration = json.optString("duration");
        avgSpd = json.optString("avgSpd");
        maxSpd = json.optString("maxSpd");
        jnyMoney = json.optString("jnyMoney");
        distanceUnits = json.optString("distanceUnits");
        // An absent or non-numeric distance reads as 0.0 here.
        distanceTravelled = json.optDouble("distanceTravelled", 0);
        // optInt gives 0 for a missing or unparsable key, so an absent score looks the same as a
        // real 0. A negative riskScore arrives only when the server sends one.
        jnyPoint = json.optInt("jnyPoint");
        riskScore = json.optInt("riskScore");
        speedScore = json.optInt("speedScore");
        decelScore = json.optInt("decelScore");
        distanceScore = json.optInt("distanceScore");
        areaScore = json.optInt("areaScore");
        durationScore = json.optInt("durationScore");
        nightScore = json.optInt("nightScore");
        accelScore = json.optInt("accelScore");
        accelCount = json.optInt("accelCount");
        decelCount = json.optInt("decelCount");
        swerveCount = json.optInt("swerveCount");
        overSpeedCount = json.optInt("overSpeedCount");
        calCnt = json.optInt("calCnt");
        // Cleared before refilling, so calling populateFromJSON again on the same object replaces
        // the route instead of extending it.
        journeyEvents.clear();
        JSONArray events = json.optJSONArray("journeyEvents");
        if (events != null) {
            for (int i = 0; i < events.length(); i++) {
                // Each event fills its detail sub-models from the same element. For example, an
                // element with eventType 13 and rat "0.235" fills only the over-speed detail, and
                // the others stay null.
                JourneyEventModel event = new JourneyEventModel();
                event.populateFromJSON(events.optJSONObject(i));
                journeyEvents.add(event);
            }
        }
    }
}
