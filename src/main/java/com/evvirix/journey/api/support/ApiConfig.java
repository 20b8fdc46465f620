package com.evvirix.journey.api.support;

import com.evvirix.journey.api.JourneyBaseRequest;

/**
 * The SDK's settings. core.common.ApiConfig and net.util.ApiConfig are the same class under other
 * names, so all three share these fields.
 */
public class ApiConfig {
    /**
     * Read requests post to baseUrl + name + "V3"; journeys are uploaded to defaultUrl.
     */
    public static String baseUrl = "https://api.example/pjms/sdk/";
    public static String defaultUrl = "https://api.example/pjms/sdk/uploadJourney";

    /**
     * Horizontal dilution of precision of the last GGA sentence; 0 until one arrives.
     */
    public static float hdop;
    /**
     * When set, a fix's accuracy is replaced by a score from its satellite count.
     */
    public static boolean gpsEnabled = false;
    /**
     * When set, each journey record gets TextUtils2.computeScore(tripMinutes).
     */
    public static boolean scoreEnabled = false;
    public static double baseFactor = 1.0;
    /**
     * Whether Build.HARDWARE names an MT chip; sent with every uploaded journey.
     */
    public static boolean isMtHardware;

    /**
     * True once the server answered at all, whatever the status; 0 means no response arrived.
     */
    public static boolean isNetworkOk(JourneyBaseRequest request) {
        return request.getResponseCode() > 0;
    }
}
