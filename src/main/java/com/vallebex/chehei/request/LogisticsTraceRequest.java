/*
 * Points BaseApiRequest at the crazyOil queryCardShipper endpoint and closes both the success and
 * failure paths with notifyFinished.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

/**
 * Posts to queryCardShipper. The listener is notified after success or failure. Retries only reset the
 * status code.
 */
public class LogisticsTraceRequest extends BaseApiRequest {

    public LogisticsTraceRequest(BaseRequestModel requestModel) {
        super(requestModel);
        // Set after super(requestModel) returns, so this URL replaces any URL the base constructor
        // may have set.
        this.setUrl("https://api.example/pjms/user/v3_0/crazyOil/queryCardShipper");
    }

    @Override
    public void handleRetry(int i) {
        super.handleRetry(i);
    }

    @Override
    public void handleSuccess(int i, Header[] headers, byte[] responseBytes) {
        super.handleSuccess(i, headers, responseBytes);
        // Runs after the base handler, so that handler's work is done before the finish notice
        // goes out.
        notifyFinished();
    }

    @Override
    public void handleFailure(int i, Header[] headers, byte[] responseBytes, Throwable error) {
        super.handleFailure(i, headers, responseBytes, error);
        // Ends the same way as success, so anyone waiting on the finish notice hears back on
        // either path.
        notifyFinished();
    }
}
