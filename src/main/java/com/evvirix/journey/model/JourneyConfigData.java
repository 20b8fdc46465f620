/*
 * Serializable settings for a journey session: identity strings that default to "0", the
 * notification icon, id and text, and on/off flags.
 */
package com.evvirix.journey.model;

import com.evvirix.journey.R;

import java.io.Serializable;

public class JourneyConfigData implements Serializable {
    public String userId = "0";
    public String channelId = "0";
    public String secretKey = "0";
    public String licenseNum = "0";
    public String vin = "0";

    public int smallIcon = R.drawable.ic_notify;
    public int largeIcon = R.drawable.ic_notify;
    public int noticeId = 7321;
    public String title = "ChinaUBI";
    public String message = "In Journey";
    /**
     * SdkLogger and AccelLogger read this flag to decide whether each message is also appended to
     * a file.
     */
    public boolean isLogEnable = true;

    public boolean isForeground = false;
    public boolean isAutoMode = true;
    public boolean isRLE = false;
}
