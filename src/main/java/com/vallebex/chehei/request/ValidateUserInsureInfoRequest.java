/*
 * Posts the merged common and model parameters to a fixed endpoint via the base class and reports
 * completion to the listener after either outcome is handled.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

public class ValidateUserInsureInfoRequest extends BaseApiRequest {
    public ValidateUserInsureInfoRequest(BaseRequestModel requestModel) {
        super(requestModel);
        this.setUrl("https://api.example/pjms/insure/insure_info/v4_0/validateUserInsureInfo");
    }

    @Override
    public void handleRetry(int i) {
        super.handleRetry(i);
    }

    @Override
    public void handleSuccess(int i, Header[] headers, byte[] responseBytes) {
        super.handleSuccess(i, headers, responseBytes);
        // Runs after super, so a 102 status has already logged the user out if the user id was
        // non-zero.
        notifyFinished();
    }

    @Override
    public void handleFailure(int i, Header[] headers, byte[] responseBytes, Throwable error) {
        super.handleFailure(i, headers, responseBytes, error);
        notifyFinished();
    }
}
