/*
 * Serializable counters of phone use during a journey, plus device and OS identifiers;
 * PhoneReceiver loads, updates and saves it.
 */
package com.evvirix.journey.model;

import android.os.Build;

import java.io.Serializable;

public class PhoneInfoData implements Serializable {
    public String deviceId = "";
    public int callCount;
    public long callDuration;
    public int unlockCount;
    public String osVersion = Build.VERSION.RELEASE;

    public String platform = "android";
    public String sdkVersion = "3.3.1";
    public String deviceModel = Build.MODEL;

    /**
     * Resets only the three counters and keeps the identifiers.
     */
    public void clear(){
        callCount = 0;
        callDuration = 0;
        unlockCount = 0;
    }
}
