/*
 * Sets a fixed endpoint for the base POST flow and calls the finished listener after the base
 * class handles a success or a failure reply.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

public class GoodsClassRequest extends BaseApiRequest {
    public GoodsClassRequest(BaseRequestModel requestModel) {
        super(requestModel);
        this.setUrl("https://api.example/pjms/emall/v3_0/find/getGoodsClass");
    }

    @Override
    public void handleFailure(int i, Header[] headers, byte[] responseBytes, Throwable error) {
        super.handleFailure(i, headers, responseBytes, error);
        notifyFinished();
    }

    /**
     * Retries only reset the stored HTTP code to 0; nothing is reported yet.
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
}
