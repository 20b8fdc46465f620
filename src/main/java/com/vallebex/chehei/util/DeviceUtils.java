package com.vallebex.chehei.util;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;

import com.vallebex.chehei.application.SDApplication;

import java.util.UUID;

/**
 * The device id sent as "uuid", and starting the app's foreground services.
 */
public class DeviceUtils {
    private static final String FILE_NAME = "device_info";
    private static String uuid;

    /**
     * Reads the id kept in SharedPreferences, or makes and keeps a random one on first use, so
     * it stays the same across restarts.
     */
    public static synchronized void init() {
        if (uuid != null) {
            return;
        }
        SharedPreferences sp = SDApplication.appContext.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
        uuid = sp.getString("uuid", null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString().replace("-", "");
            sp.edit().putString("uuid", uuid).apply();
        }
    }

    public static String getUuid() {
        init();
        return uuid;
    }

    /**
     * AnonymLoginService and CentralService call startForeground, so from Android 8 on they are
     * started as foreground services.
     */
    public static void startService(Context context, Intent intent) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }
}
