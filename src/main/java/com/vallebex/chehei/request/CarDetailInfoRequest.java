/*
 * Sends the merged common and model parameters to a fixed endpoint and hands the finished request
 * to the listener after the base class parses or records the reply.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

public class CarDetailInfoRequest extends BaseApiRequest {

    public CarDetailInfoRequest(BaseRequestModel requestModel) {
        super(requestModel);
        this.setUrl("https://api.example/pjms/user/v3_1/getCarDetailInfo");
    }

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
        // Failure also notifies, with the HTTP code from the error callback.
        super.handleFailure(i, headers, responseBytes, error);
        notifyFinished();
    }
}
