/*
 * Sends the shared parameters plus the model's fields as a JSON POST to a fixed endpoint, then
 * tells the listener once the base class has handled the reply.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

public class ActiveAppQueryRequest extends BaseApiRequest {

    public ActiveAppQueryRequest(BaseRequestModel requestModel) {
        super(requestModel);
        this.setUrl("https://api.example/pjms/user/v3_1/active/appQuery");
    }

    @Override
    public void handleRetry(int i) {
        super.handleRetry(i);
    }

    @Override
    public void handleSuccess(int i, Header[] headers, byte[] responseBytes) {
        super.handleSuccess(i, headers, responseBytes);
        // Runs after super, so the listener already sees the parsed body and status.
        notifyFinished();
    }

    @Override
    public void handleFailure(int i, Header[] headers, byte[] responseBytes, Throwable error) {
        super.handleFailure(i, headers, responseBytes, error);
        notifyFinished();
    }
}
