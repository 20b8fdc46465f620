package com.evvirix.journey.utils;

public class SensorLogger {

    /**
     * Like SdkLogger.log: always to logcat, and to a per-day file under risk_sensor_log when isLogEnable.
     */
    public static void log(String tag, String msg) {
        RawDataLogger.log("risk_sensor_log", tag, msg);
    }
}
