/*
 * Base for gzip-posted journey requests. send builds the provider's JSON, keeps it as requestJson,
 * compresses it and posts it with gzip and version headers. The handler routes the callbacks into
 * the overridable handle methods. Success decodes and parses the body, then sets statusCode and
 * message from its status and message fields. Unlike ApiRequest, it adds no channel or user
 * fields, no signature and no URL suffix.
 */
package com.evvirix.journey.api;

import android.content.Context;
import android.util.Log;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evvirix.journey.api.params.CommonParamsProvider;
import com.evvirix.journey.utils.GzipUtil;
import com.vallebex.chehei.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.ByteArrayEntity;

import org.json.JSONException;
import org.json.JSONObject;

public class JourneyBaseRequest {

    private CommonParamsProvider commonParams;

    /**
     * Static, so every instance shares one 60000 ms timeout.
     */
    private static int defaultTimeout = 60000;

    /**
     * The handler calls through self, so subclass overrides receive the callbacks.
     */
    private final JourneyBaseRequest self = this;

    /**
     * Always 2 after construction; send posts only in this mode.
     */
    private int mode;

    public JourneyBaseRequest(CommonParamsProvider paramsProvider) {
        this.commonParams = paramsProvider;
        mode = 2;
        createHandler();
    }

    private void createHandler() {
        responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onRetry(int retryNo) {
                self.handleRetry(retryNo);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                self.handleFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                self.handleSuccess(statusCode, headers, responseBody);
            }
        };
    }

    //region request params

    // status code

    private int statusCode;

    public int getStatusCode() {
        return statusCode;
    }

    //response

    private String message;

    private int responseCode;
    private JSONObject requestJson;
    private JSONObject responseJson;

    public void setUrl(String urlStr) {
        this.url = urlStr;
    }

    public int getResponseCode() {
        return responseCode;
    }

    public JSONObject getRequestJson() {
        return requestJson;
    }

    public JSONObject buildRequestJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        // Only the provider's common params go into the body.
        commonParams.applyTo(jsonObject);

        return jsonObject;
    }

    //endregion

    //region send

    AsyncHttpClient httpClient;
    AsyncHttpResponseHandler responseHandler;

    //writeResponse
    private String responseBody;
    private String errorBody;

    private String url;

    public void send(Context context) {
        httpClient = new AsyncHttpClient();
        // Set on the client, so each request from it declares a gzip body and version 4.
        httpClient.addHeader("Content-Encoding", "gzip");
        httpClient.addHeader("version", "4");
        httpClient.setTimeout(defaultTimeout);

        if (url == null)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            // A build failure leaves an empty object, which is still compressed and sent.
            jsonObject = buildRequestJson();
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Kept so listeners can read what was sent through getRequestJson.
        requestJson = jsonObject;

        ByteArrayEntity entity = null;
        try {
            // A compression error ends send without posting.
            entity = new ByteArrayEntity(GzipUtil.compress(jsonObject.toString()));
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }

        if (mode == 2) {
            httpClient.post(context, AppConfig.resolveUrl(url), entity, "x-application/x-gzip", responseHandler);
        }
    }

    //endregion

    //region handlers and listeners

    public void handleRetry(int retryNum) {
        responseCode = 0;
    }

    public void handleSuccess(int i, Header[] headers, byte[] responseBody) {
        responseCode = i;
        if (responseBody != null) {
            try {
                this.responseBody = new String(responseBody, "UTF-8");
                // Escaping percent signs first means decoding only changes '+', so "a+50%" decodes
                // to "a 50%".
                this.responseBody = this.responseBody.replace("%", "%25");
                this.responseBody = URLDecoder.decode(this.responseBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }

        if (this.responseBody != null) {
            try {
                responseJson = new JSONObject(this.responseBody);
                // Reached only after a successful parse, so status and message come from this
                // response.
                applyStatus(this.responseBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void handleFailure(int i, Header[] headers, byte[] errorResponse, Throwable throwable) {
        responseCode = i;
        if (errorResponse != null) {
            try {
                this.errorBody = new String(errorResponse, "UTF-8");
                // Decoded without the percent escaping used on success; the parsed object below is
                // not kept.
                this.errorBody = URLDecoder.decode(this.errorBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }

        if (errorBody != null) {
            try {
                new JSONObject(errorBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // The cause is logged at info level under the class tag.
        if (throwable != null)
            Log.i("JourneyBaseRequest", "Error with request", throwable);
    }

    public void notifyFinished() {
        if (listener != null) {
            try {
                // A JSONException from the listener is printed, not rethrown.
                listener.requestFinished(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    RequestFinishedListener listener;

    public void setListener(RequestFinishedListener listener) {
        this.listener = listener;
    }

    public interface  RequestFinishedListener {
        void requestFinished(JourneyBaseRequest request) throws JSONException;
    }

    /**
     * A missing status gives 0 and a missing message gives "success". With no parsed response it
     * sets 101 and "ResponseObject == null". responseString is not read.
     */
    public void applyStatus(String responseString) {
        if (responseJson != null) {
            setStatusCode(responseJson.optInt("status", 0));
            setMessage(responseJson.optString("message", "success"));
        } else {
            setStatusCode(101);
            setMessage("ResponseObject == null");
        }
    }

    public void setStatusCode(int statusCode) {
        this.statusCode = statusCode;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    //endregion
}
