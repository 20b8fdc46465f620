package com.vallebex.chehei.util;

import org.json.JSONObject;

/**
 * Reads values taken out of JSON answers. toInt/parseInt are one conversion, and toStr,
 * toStringValue, parseString, asString, safeString and toDisplayString another.
 */
public class ParseUtils {

    /**
     * Numbers keep their int value; text is parsed; null, JSON null or text that is no integer
     * gives 0.
     */
    public static int toInt(Object value) {
        if (value instanceof Number) {
            return ((Number) value).intValue();
        }
        try {
            return Integer.parseInt(toStr(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static int parseInt(Object value) {
        return toInt(value);
    }

    /**
     * Same rules as toInt, for decimals.
     */
    public static double parseDouble(Object value) {
        if (value instanceof Number) {
            return ((Number) value).doubleValue();
        }
        try {
            return Double.parseDouble(toStr(value).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    /**
     * null and JSON null give "", anything else its text.
     */
    public static String toStr(Object value) {
        if (value == null || value == JSONObject.NULL) {
            return "";
        }
        return value.toString();
    }

    public static String toStringValue(Object value) {
        return toStr(value);
    }

    public static String parseString(Object value) {
        return toStr(value);
    }

    public static String asString(Object value) {
        return toStr(value);
    }

    public static String safeString(Object value) {
        return toStr(value);
    }

    public static String toDisplayString(Object value) {
        return toStr(value);
    }

    public static String intToString(int value) {
        return String.valueOf(value);
    }

    public static boolean isEmpty(String str) {
        return ResponseUtils.isEmpty(str);
    }
}
