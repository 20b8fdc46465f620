/*
 * Holds a fixed longitude and latitude pair with no setters. The constructor takes longitude
 * first, so callers must not pass latitude first.
 */
package com.evvirix.journey.model;

public class LocationResult {
    private double longitude;
    private double latitude;

    public LocationResult(double longitude, double latitude) {
        this.longitude = longitude;
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public double getLatitude() {
        return latitude;
    }
}
