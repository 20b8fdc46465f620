/*
 * Sends the common and model parameters as JSON to a fixed endpoint through the base class and
 * calls the listener after each handled success or failure.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

public class InsuranceCommentsRequest extends BaseApiRequest {

    public InsuranceCommentsRequest(BaseRequestModel requestModel) {
        super(requestModel);
        this.setUrl("https://api.example/pjms/insure/comment/v4_0/getInsuranceComments");
    }

    /**
     * A retry clears the stored HTTP code and waits for the final callback.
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
