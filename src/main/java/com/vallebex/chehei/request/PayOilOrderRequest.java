/*
 * Posts the merged parameters, signed when signing is enabled and a secret key exists, to a fixed
 * endpoint and notifies the listener after the reply.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

public class PayOilOrderRequest extends BaseApiRequest {
    public PayOilOrderRequest(BaseRequestModel requestModel) {
        super(requestModel);
        this.setUrl("https://api.example/pjms/emall/v3_0/ordinaryOil/payOilOrder");
    }

    /**
     * Retries only reset the stored HTTP code.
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
