/*
 * Wraps one fixed endpoint in the shared request flow: the base class builds and sends the JSON
 * body, and each final success or failure reaches the listener.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

public class AddDeviceRequest extends BaseApiRequest {

    public AddDeviceRequest(BaseRequestModel requestModel) {
        super(requestModel);
        this.setUrl("https://api.example/pjms/device/v3_1/addDevice");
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
        // Also called on failure, when getResponseJson may still be null.
        super.handleFailure(i, headers, responseBytes, error);
        notifyFinished();
    }
}
