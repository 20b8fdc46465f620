/*
 * Keeps boolean settings in a private SharedPreferences file behind one shared instance. Every
 * getInstance call rebinds that instance to the file opened from the given context, and the
 * no-argument form uses the application context. Writes go through apply, so later reads see them
 * at once while the disk write is queued.
 */
package com.vallebex.chehei.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.vallebex.chehei.application.SDApplication;

/**
 * Boolean settings and one-time flags (getJournyAgreement, showlegend, showGift,
 * checkNotification, isautocheckjourney, ishavemessage). Note the argument order: the setters
 * take (value, key), getBoolean takes (key, default).
 */
public class PreferenceHelper {
    private static final String FILE_NAME = "preference_helper";
    private static PreferenceHelper instance;
    private SharedPreferences preferences;

    public static synchronized PreferenceHelper getInstance(Context context) {
        if (instance == null) {
            instance = new PreferenceHelper();
        }
        // Runs on every call, not just the first, so the instance always uses the last context
        // passed in.
        instance.preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        return instance;
    }

    public static PreferenceHelper getInstance() {
        return getInstance(SDApplication.appContext);
    }

    public void putBoolean(boolean value, String key) {
        preferences.edit().putBoolean(key, value).apply();
    }

    public void saveBoolean(boolean value, String key) {
        putBoolean(value, key);
    }

    public boolean getBoolean(String key, boolean defaultValue) {
        return preferences.getBoolean(key, defaultValue);
    }
}
