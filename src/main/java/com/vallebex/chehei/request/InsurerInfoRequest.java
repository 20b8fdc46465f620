/*
 * Posts to a fixed endpoint through the base request flow and notifies the listener once the reply
 * or failure has been handled by the base class.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

public class InsurerInfoRequest extends BaseApiRequest {
    public InsurerInfoRequest(BaseRequestModel requestModel) {
        super(requestModel);
        this.setUrl("https://api.example/pjms/insure/insurer/v4_0/getInsurerInfo");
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
        // Failure leaves any earlier response JSON, status and message untouched.
        super.handleFailure(i, headers, responseBytes, error);
        notifyFinished();
    }
}
