/*
 * Signed request to the getJourneyAdvice endpoint: ApiRequest builds, signs, posts and parses it,
 * and this class notifies the listener after each success or failure.
 */
package com.evvirix.journey.api;

import com.evvirix.journey.api.params.CommonParamsProvider;
import com.evvirix.journey.api.support.ApiConfig;

import cz.msebera.android.httpclient.Header;

public class JourneyAdviceRequest extends ApiRequest {

    public JourneyAdviceRequest(CommonParamsProvider paramsProvider) {
        super(paramsProvider);

        // ApiRequest.setUrl appends "V3", so the posted path ends in getJourneyAdviceV3.
        setUrl(ApiConfig.baseUrl + "getJourneyAdvice");
    }

    @Override
    public void handleRetry(int retryNum) {
        super.handleRetry(retryNum);
    }

    @Override
    public void handleSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.handleSuccess(statusCode, headers, responseBody);
        // Runs after super, so the listener sees the parsed responseJson.
        notifyFinished();
    }

    @Override
    public void handleFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        super.handleFailure(statusCode, headers, errorResponse, e);
        notifyFinished();
    }
}
