package com.vallebex.chehei.util;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * Whether an activity can still show dialogs, and the activity most recently resumed.
 * isAlive, isActivityValid and isActivityAlive are the same check.
 */
public class ActivityUtils {
    private static ActivityUtils instance;
    private WeakReference<Activity> currentActivity;

    public static synchronized ActivityUtils getInstance() {
        if (instance == null) {
            instance = new ActivityUtils();
        }
        return instance;
    }

    /**
     * Set by SDApplication each time an activity resumes.
     */
    public void setCurrentActivity(Activity activity) {
        currentActivity = new WeakReference<>(activity);
    }

    /**
     * False for null, finishing or destroyed activities.
     */
    public static boolean isAlive(Activity activity) {
        return activity != null && !activity.isFinishing() && !activity.isDestroyed();
    }

    public static boolean isActivityValid(Activity activity) {
        return isAlive(activity);
    }

    public static boolean isActivityAlive(Activity activity) {
        return isAlive(activity);
    }
}
