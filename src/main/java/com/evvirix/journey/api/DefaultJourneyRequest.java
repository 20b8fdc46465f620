/*
 * Gzip journey request posted to ApiConfig.defaultUrl through JourneyBaseRequest, reporting each
 * success or failure to its listener.
 */
package com.evvirix.journey.api;

import com.evvirix.journey.api.params.CommonParamsProvider;
import com.evvirix.journey.api.support.ApiConfig;

import cz.msebera.android.httpclient.Header;

public class DefaultJourneyRequest extends JourneyBaseRequest {

    public DefaultJourneyRequest(CommonParamsProvider paramsProvider) {
        super(paramsProvider);

        // JourneyBaseRequest stores the URL unchanged, so no suffix is added.
        setUrl(ApiConfig.defaultUrl);
    }

    @Override
    public void handleRetry(int retryNum) {
        super.handleRetry(retryNum);
    }

    @Override
    public void handleSuccess(int i, Header[] headers, byte[] responseBody) {
        super.handleSuccess(i, headers, responseBody);
        // Runs after base handling, so statusCode and message are already set.
        notifyFinished();
    }

    @Override
    public void handleFailure(int i, Header[] headers, byte[] errorResponse, Throwable throwable) {
        super.handleFailure(i, headers, errorResponse, throwable);
        notifyFinished();
    }
}
