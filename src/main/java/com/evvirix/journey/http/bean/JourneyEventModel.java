package com.evvirix.journey.http.bean;

import org.json.JSONObject;

/**
 * One point of a journey's route: eventType 1/3 start, 4 end, 13 speeding, 51/151 harsh
 * acceleration, 52/152 harsh braking, 53 sharp turn. The detail of each kind sits in the same JSON
 * object under its own keys, which the sub-models read; a detail that is absent stays null.
 */
public class JourneyEventModel {
    public double latitude;
    public double longitude;
    public double eventSpeed;
    public int eventType;
    public double bearing;
    public int speedLimit;
    public JourneyEventOverSpeedModel journeyEventOverSpeedModel = new JourneyEventOverSpeedModel();
    public JourneyEventAccelModel journeyEventAccelModel = new JourneyEventAccelModel();
    public JourneyEventDecelModel journeyEventDecelModel = new JourneyEventDecelModel();
    public JourneyEventSwerveModel journeyEventSwerveModel = new JourneyEventSwerveModel();

    public void populateFromJSON(JSONObject json) {
        latitude = json.optDouble("latitude", 0);
        longitude = json.optDouble("longitude", 0);
        eventSpeed = json.optDouble("eventSpeed", 0);
        eventType = json.optInt("eventType");
        bearing = json.optDouble("bearing", 0);
        speedLimit = json.optInt("speedLimit");
        journeyEventOverSpeedModel.populateFromJSON(json);
        journeyEventAccelModel.populateFromJSON(json);
        journeyEventDecelModel.populateFromJSON(json);
        journeyEventSwerveModel.populateFromJSON(json);
    }
}
