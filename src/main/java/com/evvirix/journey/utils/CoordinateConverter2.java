package com.evvirix.journey.utils;

import com.evvirix.journey.model.LocationResult;

/**
 * Converts AMap's GCJ-02 coordinates to BD-09, the system of the Baidu map the app draws journeys
 * on. (0, 0), which a record without a fix carries, stays (0, 0).
 */
public class CoordinateConverter2 {
    private static final double X_PI = Math.PI * 3000.0 / 180.0;

    public static LocationResult convert(double longitude, double latitude) {
        if (longitude == 0 && latitude == 0) {
            return new LocationResult(0, 0);
        }
        double z = Math.sqrt(longitude * longitude + latitude * latitude) + 0.00002 * Math.sin(latitude * X_PI);
        double theta = Math.atan2(latitude, longitude) + 0.000003 * Math.cos(longitude * X_PI);
        return new LocationResult(z * Math.cos(theta) + 0.0065, z * Math.sin(theta) + 0.006);
    }
}
