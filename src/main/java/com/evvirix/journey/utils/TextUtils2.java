/*
 * Small helpers: a blank test that also treats the literal text "null" as blank, a
 * case-insensitive search for "mt" followed by digits, and a trip score.
 */
package com.evvirix.journey.utils;

import androidx.annotation.Nullable;

import com.evvirix.journey.core.common.ApiConfig;

import java.util.regex.Pattern;

public class TextUtils2 {
    public static boolean isBlank(@Nullable String str) {
        if (str == null || str.trim().length() == 0 || str.equals("null")) {
            return true;
        } else {
            return false;
        }
    }

    public static String mtRegex = "mt[0-9]{1,100}";
    public static Pattern mtPattern = Pattern.compile(mtRegex, Pattern.CASE_INSENSITIVE);

    public static boolean matchesMt(String imei) {
        // find() searches anywhere in the string, so "xMT12y" matches.
        return mtPattern.matcher(imei).find();
    }

    /**
     * Trips of 3 minutes or less score 200. Longer trips score baseFactor × 27.685 minus 1.579 per
     * minute, clamped to the range 7 to 200; for example, baseFactor 5 and 20 minutes give 138.425
     * - 31.58 = 106.845.
     */
    public static float computeScore(int tripMinutes) {
        float score = 0;
        if (tripMinutes <= 3) {
            score = 200;
        } else {
            score = (float) (ApiConfig.baseFactor * 27.685 - tripMinutes * 1.579);
        }
        if (score < 7) {
            score = 7;
        } else if (score > 200) {
            score = 200;
        }
        return score;
    }
}
