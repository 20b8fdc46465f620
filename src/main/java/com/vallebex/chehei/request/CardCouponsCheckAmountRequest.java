/*
 * Posts the common uuid, channel and user values together with the model's fields to a fixed
 * endpoint, and notifies the listener once the base class has handled the reply.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

public class CardCouponsCheckAmountRequest extends BaseApiRequest {
    public CardCouponsCheckAmountRequest(BaseRequestModel requestModel) {
        super(requestModel);
        this.setUrl("https://api.example/pjms/user/v3_1/crazyOil/queryCardCouponsCheckAmount");
    }

    @Override
    public void handleRetry(int i) {
        super.handleRetry(i);
    }

    @Override
    public void handleSuccess(int i, Header[] headers, byte[] responseBytes) {
        super.handleSuccess(i, headers, responseBytes);
        // Listener runs after super, so getResponseJson reflects this reply when the body parsed
        // as JSON.
        notifyFinished();
    }

    @Override
    public void handleFailure(int i, Header[] headers, byte[] responseBytes, Throwable error) {
        super.handleFailure(i, headers, responseBytes, error);
        notifyFinished();
    }
}
