/*
 * Posts to a fixed endpoint through the base flow; when signing is on, execute signs this type
 * differently, taking only the length of an organInfoList array. The listener hears each outcome.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

public class InsurerListRequest extends BaseApiRequest {
    public InsurerListRequest(BaseRequestModel requestModel) {
        super(requestModel);
        this.setUrl("https://api.example/pjms/insure/insurer/v4_0/getInsurerList");
    }

    @Override
    public void handleRetry(int i) {
        // Only zeroes the stored HTTP code.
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
