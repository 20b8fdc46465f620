/*
 * Posts the model's fields, merged with the common uuid, channel and user parameters, to its own
 * fixed endpoint and reports completion to the listener after success or failure.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

public class ActiveH5HrefRequest extends BaseApiRequest {

    public ActiveH5HrefRequest(BaseRequestModel requestModel) {
        super(requestModel);
        this.setUrl("https://api.example/pjms/user/v3_1/active/H5Href");
    }

    /**
     * A retry only clears the stored HTTP code; the listener is not called.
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
