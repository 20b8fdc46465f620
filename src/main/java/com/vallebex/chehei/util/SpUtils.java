package com.vallebex.chehei.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * App-wide values in one SharedPreferences file: userId, UseName, from, cityname/citycode,
 * the insurance keys (token, accountId, orgCode, orderNo, cityCode), CarId, AppConfig.bindFolderKey ...
 * Values are put as Boolean or String; get returns the type of the default it is given.
 */
public class SpUtils {
    private static final String FILE_NAME = "share_data";

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = prefs(context).edit();
        if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else {
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static void putString(Context context, String key, String value) {
        put(context, key, value);
    }

    /**
     * Returns a Boolean, Integer or String after the type of defaultValue.
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = prefs(context);
        if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        }
        return sp.getString(key, (String) defaultValue);
    }

    public static void clear(Context context) {
        prefs(context).edit().clear().apply();
    }
}
