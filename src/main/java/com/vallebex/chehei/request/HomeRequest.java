/*
 * Runs the shared JSON POST flow against a fixed endpoint, handing the request to the listener
 * after the base class handles either outcome.
 */
package com.vallebex.chehei.request;

import com.vallebex.chehei.models.requestModels.BaseRequestModel;

import cz.msebera.android.httpclient.Header;

// 首页请求
public class HomeRequest extends BaseApiRequest{
    public HomeRequest(BaseRequestModel requestModel) {
        super(requestModel);
        this.setUrl("https://api.example/pjms/user/home/v4_0/getHome");
    }

    @Override
    public void handleFailure(int i, Header[] headers, byte[] responseBytes, Throwable error) {
        super.handleFailure(i, headers, responseBytes, error);
        notifyFinished();
    }

    @Override
    public void handleRetry(int i) {
        super.handleRetry(i);
    }

    @Override
    public void handleSuccess(int i, Header[] headers, byte[] responseBytes) {
        // By now super has parsed the body into getResponseJson and set status and message.
        super.handleSuccess(i, headers, responseBytes);
        notifyFinished();
    }
}
