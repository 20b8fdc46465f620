package com.evvirix.journey.utils;

import com.evvirix.journey.model.JourneyConfigData;
import com.evvirix.journey.model.PhoneInfoData;

/**
 * The SDK's current config (set by JourneyManager.setConfigData, reloaded from disk by
 * HandleJourneyService) and the phone counters of the current journey.
 */
public class JourneyConfig {
    public static JourneyConfigData journeyConfigData;
    public static PhoneInfoData phoneInfoData;
}
