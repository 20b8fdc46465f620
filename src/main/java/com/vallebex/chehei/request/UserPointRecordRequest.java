/*
 * Runs the base POST flow against a fixed endpoint and hands the finished request to the listener
 * whether the reply succeeded or failed; execute must be called to start it.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

public class UserPointRecordRequest extends BaseApiRequest {
    public UserPointRecordRequest(BaseRequestModel requestModel) {
        super(requestModel);
        this.setUrl("https://api.example/pjms/user/user_point/v4_0/getUserPointRecord");
    }

    /**
     * Retries reset the stored HTTP code to 0 without notifying.
     */
    @Override
    public void handleRetry(int i) {
        super.handleRetry(i);
    }

    @Override
    public void handleSuccess(int i, Header[] headers, byte[] responseBytes) {
        super.handleSuccess(i, headers, responseBytes);
        notifyFinished();
    }

    @Override
    public void handleFailure(int i, Header[] headers, byte[] responseBytes, Throwable error) {
        super.handleFailure(i, headers, responseBytes, error);
        notifyFinished();
    }
}
