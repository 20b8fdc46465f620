package com.evvirix.journey.utils;

public class ResultLogger {

    /**
     * Like SdkLogger.log: always to logcat, and to a per-day file under risk_result_log when isLogEnable.
     */
    public static void log(String tag, String msg) {
        RawDataLogger.log("risk_result_log", tag, msg);
    }
}
