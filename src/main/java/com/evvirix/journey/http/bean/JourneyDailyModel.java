/*
 * Turns one day's answer into a list of JourneyDetailsModel objects, one per element of the
 * journeys array, each filled by its own populateFromJSON.
 */
package com.evvirix.journey.http.bean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The journeys of one day, from {"journeys": [journey, ...]}.
 */
public class JourneyDailyModel {
    public List<JourneyDetailsModel> journeyDetailsModelArrayList = new ArrayList<>();

    public void populateFromJSON(JSONObject json) {
        // Clearing first makes a repeated call replace the list instead of appending to it. An
        // absent journeys key leaves the list empty.
        journeyDetailsModelArrayList.clear();
        JSONArray journeys = json.optJSONArray("journeys");
        if (journeys != null) {
            for (int i = 0; i < journeys.length(); i++) {
                JourneyDetailsModel details = new JourneyDetailsModel();
                details.populateFromJSON(journeys.optJSONObject(i));
                journeyDetailsModelArrayList.add(details);
            }
        }
    }
}
