package com.evvirix.journey.model;

import com.amap.api.location.AMapLocation;
import com.evvirix.journey.core.common.ApiConfig;
import com.evvirix.journey.utils.JourneyDataHolder;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * One point of a journey: a fix (pointType 1, 3 first, 4 last) or a tracker event at the current
 * fix (51 harsh acceleration, 52 harsh braking, 53 sharp turn, value = its acceleration). The fix's
 * values are copied, so a record without a fix has time now and coordinates (0, 0).
 */
public class JourneyRecord implements Serializable {
    public int pointType;
    public float value;
    public long time;
    public double latitude;
    public double longitude;
    public float speed;
    public float bearing;
    public float accuracy;
    public double altitude;
    public String provider;
    public int satellites;
    public float hdop;
    public float score;
    /**
     * Minutes since the first record of the journey.
     */
    public int tripMinutes;

    public ArrayList<EventRecord> events = new ArrayList<>();
    public ArrayList<BehaviorRecord> behaviors = new ArrayList<>();
    public List<AccelSample> accelSamples = new ArrayList<>();

    public JourneyRecord(AMapLocation location, int pointType, float value) {
        this.pointType = pointType;
        this.value = value;
        this.time = System.currentTimeMillis();
        if (location != null) {
            time = location.getTime();
            latitude = location.getLatitude();
            longitude = location.getLongitude();
            speed = location.getSpeed();
            bearing = location.getBearing();
            accuracy = location.getAccuracy();
            altitude = location.getAltitude();
            provider = location.getProvider();
            satellites = location.getSatellites();
        }
        hdop = ApiConfig.hdop;
        if (JourneyDataHolder.journeyRecords != null && JourneyDataHolder.journeyRecords.size() > 0) {
            tripMinutes = (int) ((time - JourneyDataHolder.journeyRecords.get(0).time) / 60000);
        }
    }
}
