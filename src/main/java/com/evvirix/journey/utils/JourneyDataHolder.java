/*
 * Process-wide, in-memory store of journey data kept in static lists. Events and behaviors are
 * buffered between journeys and copied into the next JourneyRecord passed to addJourneyRecord,
 * which then empties both buffers. Turn records, brake records and matrix build up separately
 * until clearAll. Each add method recreates its list if the list was set to null.
 */
package com.evvirix.journey.utils;

import com.evvirix.journey.core.common.ApiConfig;
import com.evvirix.journey.model.BehaviorRecord;
import com.evvirix.journey.model.BrakeRecord;
import com.evvirix.journey.model.EventRecord;
import com.evvirix.journey.model.JourneyRecord;
import com.evvirix.journey.model.JourneyResultRecord;
import com.evvirix.journey.model.LocationResult;

import java.util.ArrayList;

public class JourneyDataHolder {
    public static ArrayList<JourneyRecord> journeyRecords = new ArrayList<>();
    public static ArrayList<EventRecord> eventRecords = new ArrayList<>();
    public static ArrayList<BehaviorRecord> behaviorRecords = new ArrayList<>();
    public static ArrayList<JourneyResultRecord> turnRecords = new ArrayList<>();
    public static ArrayList<BrakeRecord> brakeRecords = new ArrayList<>();

    public static double[][] matrix;

    public static void addJourneyRecord(JourneyRecord journeyRecord) {
        // The record's own coordinates are overwritten with the converted pair, so the caller's
        // object changes.
        LocationResult locationResult = CoordinateConverter2.convert(journeyRecord.longitude, journeyRecord.latitude);
        journeyRecord.longitude = locationResult.getLongitude();
        journeyRecord.latitude = locationResult.getLatitude();

        // When scoring is off, the record keeps whatever score it already had.
        if (ApiConfig.scoreEnabled) {
            journeyRecord.score = TextUtils2.computeScore(journeyRecord.tripMinutes);
        }

        if (journeyRecord.events == null) {
            journeyRecord.events = new ArrayList<EventRecord>();
        }
        // Buffered events are appended after any events the record already holds; they are copied
        // into the record's own list, so clearing the buffer below leaves the record intact.
        journeyRecord.events.addAll(eventRecords);

        if (journeyRecord.behaviors == null) {
            journeyRecord.behaviors = new ArrayList<BehaviorRecord>();
        }
        journeyRecord.behaviors.addAll(behaviorRecords);

        if (journeyRecords == null) {
            journeyRecords = new ArrayList<JourneyRecord>();
        }

        journeyRecords.add(journeyRecord);

        // Clearing only after the add means each buffered event and behavior is attached to
        // exactly one journey.
        eventRecords.clear();
        behaviorRecords.clear();
    }

    /**
     * There is no duplicate check: the same object added twice appears twice and is copied twice
     * into the next journey.
     */
    public static void addEventRecord(EventRecord eventRecord) {
        if (eventRecords == null) {
            eventRecords = new ArrayList<EventRecord>();
        }
        eventRecords.add(eventRecord);
    }

    public static void addBehaviorRecord(BehaviorRecord behaviorRecord) {
        if (behaviorRecords == null) {
            behaviorRecords = new ArrayList<BehaviorRecord>();
        }
        behaviorRecords.add(behaviorRecord);
    }

    public static void addTurnRecord(JourneyResultRecord turnRecord) {
        if (turnRecords == null) {
            turnRecords = new ArrayList<JourneyResultRecord>();
        }
        turnRecords.add(turnRecord);
    }

    public static void addBrakeRecord(BrakeRecord brakeRecord) {
        if (brakeRecords == null) {
            brakeRecords = new ArrayList<BrakeRecord>();
        }
        brakeRecords.add(brakeRecord);
    }

    /**
     * The lists are emptied rather than replaced, so any code holding these references sees them
     * empty; matrix is dropped to null.
     */
    public static void clearAll() {
        if (journeyRecords != null) {
            journeyRecords.clear();
        }
        if (eventRecords != null) {
            eventRecords.clear();
        }
        if (behaviorRecords != null) {
            behaviorRecords.clear();
        }
        if (turnRecords != null) {
            turnRecords.clear();
        }
        if (brakeRecords != null) {
            brakeRecords.clear();
        }
        matrix = null;
    }

}
