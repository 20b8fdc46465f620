/*
 * Signed summary request whose endpoint is chosen by a period type; ApiRequest builds, signs and
 * parses it, and this class notifies the listener after success or failure.
 */
package com.evvirix.journey.api;

import com.evvirix.journey.api.params.CommonParamsProvider;
import com.evvirix.journey.api.support.ApiConfig;

import cz.msebera.android.httpclient.Header;

public class PeriodSummaryRequest  extends ApiRequest {

    public PeriodSummaryRequest(CommonParamsProvider paramsProvider, int type) {
        super(paramsProvider);

        // type 0 picks week, 1 month, 2 year and 3 day; for example, 2 posts to getYearSummaryV3.
        // Any other value leaves url null, so send posts nothing and the listener is never called.
        switch (type) {
            case 0:
                setUrl(ApiConfig.baseUrl + "getWeekSummary");
                break;
            case 1:
                setUrl(ApiConfig.baseUrl + "getMonthSummary");
                break;
            case 2:
                setUrl(ApiConfig.baseUrl + "getYearSummary");
                break;
            case 3:
                setUrl(ApiConfig.baseUrl + "getDaySummary");
                break;
        }
    }

    @Override
    public void handleRetry(int retryNum) {
        super.handleRetry(retryNum);
    }

    @Override
    public void handleSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        super.handleSuccess(statusCode, headers, responseBody);
        // Runs after super so the listener sees the parsed responseJson.
        notifyFinished();
    }

    @Override
    public void handleFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        super.handleFailure(statusCode, headers, errorResponse, e);
        notifyFinished();
    }
}
