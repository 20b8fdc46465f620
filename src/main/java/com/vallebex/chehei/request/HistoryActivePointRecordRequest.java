/*
 * Posts the merged common and model parameters to a fixed endpoint via the base class and reports
 * each final success or failure to the registered listener.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

public class HistoryActivePointRecordRequest extends BaseApiRequest {

    public HistoryActivePointRecordRequest(BaseRequestModel requestModel) {
        super(requestModel);
        this.setUrl("https://api.example/pjms/user/getHistoryActivePointRecord");
    }

    @Override
    public void handleRetry(int i) {
        super.handleRetry(i);
    }

    @Override
    public void handleSuccess(int i, Header[] headers, byte[] responseBytes) {
        super.handleSuccess(i, headers, responseBytes);
        // Runs after super, so a status of 102 has already triggered logout handling.
        notifyFinished();
    }

    @Override
    public void handleFailure(int i, Header[] headers, byte[] responseBytes, Throwable error) {
        super.handleFailure(i, headers, responseBytes, error);
        notifyFinished();
    }
}
