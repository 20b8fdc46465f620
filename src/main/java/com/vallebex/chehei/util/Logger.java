package com.vallebex.chehei.util;

import android.util.Log;

/**
 * Debug log of the background services and receivers.
 */
public class Logger {

    public static void log(String tag, String msg) {
        Log.d(tag, msg);
    }
}
