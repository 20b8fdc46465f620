package com.evvirix.journey.http.listener.journeyListener;

import com.evvirix.journey.http.bean.advice.JourneyAdviceModel;

/**
 * Answer of JourneyManager.getJourneyAdvice, on the main thread.
 */
public interface JourneyAdviceListener {
    void onGetJourneyAdviceSuccess(JourneyAdviceModel model);

    void onGetJourneyAdviceFailed(String msg);
}
