/*
 * Base of the request classes: execute builds a JSON body from shared values (source or device
 * uuid, channel, user id) plus the request model's fields, signs it when enabled, and posts it on
 * a new AsyncHttpClient. Replies reach an anonymous handler that forwards to the overridable
 * handleRetry, handleSuccess and handleFailure, so subclass overrides run. On success the body is
 * decoded and parsed, and handleResponseStatus copies the reply's status and msg into fields and
 * logs the user out on status 102. Subclasses set the url in their constructor and call
 * notifyFinished after the base handlers, which passes this request to the single listener.
 */
package com.vallebex.chehei.request;

import android.content.Context;
import android.util.Log;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.BaseRequestModel;
import com.vallebex.chehei.util.DeviceUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.SignUtils;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.AbstractHttpEntity;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class BaseApiRequest {

    /**
     * Timeout in milliseconds (15000 = 15 s) given to each new client; static, so shared by all
     * requests.
     */
    private static int timeout = 15000;
    OnRequestFinishedListener listener;
    /**
     * Lets the anonymous handler call back into this request, so calls dispatch to subclass
     * overrides.
     */
    private final BaseApiRequest self = this;
    private String url;
    private BaseRequestModel requestModel;
    private JSONObject responseJson;
    private String responseBody;
    /**
     * 2 means POST in execute; any other value sends a GET. The constructor sets 2.
     */
    private int httpMethod;
    /**
     * HTTP code from the last callback, 0 after a retry; separate from status, which comes from
     * the reply body.
     */
    private int statusCode;
    AsyncHttpResponseHandler responseHandler;
    private String message;
    AsyncHttpClient client;
    private String errorBody;
    private boolean signatureEnabled;
    /**
     * A silent request shows no toast when the reply says the account is logged in elsewhere.
     */
    private boolean silent;

    /**
     * The reply's status field, 0 when the field is missing; 102 triggers logout.
     */
    private int status;

    /**
     * Built once in the constructor, so each request object owns one handler and the result fields
     * it fills.
     */
    private void createResponseHandler() {
        responseHandler = new AsyncHttpResponseHandler() {
            @Override
            public void onRetry(int retryNo) {
                self.handleRetry(retryNo);
            }

            @Override
            public void onSuccess(int i, Header[] headers, byte[] responseBytes) {
                self.handleSuccess(i, headers, responseBytes);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] responseBytes, Throwable error) {
                self.handleFailure(i, headers, responseBytes, error);
            }
        };
    }

    /**
     * Subclasses must call setUrl after this, or execute returns without sending.
     */
    public BaseApiRequest(BaseRequestModel requestModel) {
        this.requestModel = requestModel;
        this.httpMethod = 2;
        createResponseHandler();
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Same text as getMessage: the msg of the last parsed reply.
     */
    public String getErrorMessage() {
        return getMessage();
    }

    public int getStatusCode() {
        return statusCode;
    }

    public JSONObject getResponseJson() {
        return responseJson;
    }

    public String getResponseBody() {
        return responseBody;
    }

    /**
     * Called from handleSuccess after responseJson is set; with no JSON, status keeps its earlier
     * value.
     */
    public void handleResponseStatus() {
        if (getResponseJson() != null) {
            setStatus(getResponseJson().optInt("status", 0));
            message = getResponseJson().optString("msg", "请检查网络");
            setMessage(message);
        }
        // 102: the account has been logged in on another device
        if (getStatus() == 102) {
            // User id 0 means no one to log out, so no logout and no toast.
            if (UserModel.getInstance().getUserId() == 0) {
                return;
            }
            ResponseUtils.logout();
            if (!silent) {
                Toast.makeText(SDApplication.getAppContext(), "该账号已在其他设备登录，您需要重新登录", Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Shared keys go in first and the model's addToJSONObject runs last, so a model key with the
     * same name replaces a shared value.
     */
    public JSONObject buildParams() throws JSONException {
        JSONObject params = new JSONObject();
        // A non-empty configured source takes the place of the device uuid.
        if (!AppConfig.source.equals("")) {
            params.put("uuid", AppConfig.source);
        } else {
            params.put("uuid", DeviceUtils.getUuid());
        }
        params.put("channelId", AppConfig.channelId);
        params.put("userId", UserModel.getInstance().getUserId());
        this.requestModel.addToJSONObject(params);
        return params;
    }

    /**
     * Only one listener is kept; a second call replaces the first.
     */
    public void setOnRequestFinishedListener(OnRequestFinishedListener onRequestFinishedListener) {
        this.listener = onRequestFinishedListener;
    }

    public void setRequestFinishedListener(OnRequestFinishedListener onRequestFinishedListener) {
        setOnRequestFinishedListener(onRequestFinishedListener);
    }

    public int getStatus() {
        return status;
    }

    /**
     * Each call creates a fresh client; with no url it returns before sending and the listener is
     * never called.
     */
    public void execute(Context context) {
        this.client = new AsyncHttpClient();
        this.client.setTimeout(timeout);
        if (this.url == null) {
            return;
        }
        // If buildParams throws, this empty object is what gets sent.
        JSONObject params = new JSONObject();
        try {
            params = buildParams();
            // Sign the concatenated values of the key-sorted parameters with the user's secret key
            if (!ResponseUtils.isEmpty(UserModel.getInstance().getSecretKey()) && this.signatureEnabled) {
                String signSource;
                ArrayList<String> keyList;
                Iterator<String> keyIterator;
                Iterator<String> keys;
                // InsurerListRequest gets its own branch; every other request uses the plain
                // concatenation below.
                if (this instanceof InsurerListRequest) {
                    keys = params.keys();
                    keyList = new ArrayList<>();
                    while (keys.hasNext()) {
                        keyList.add(keys.next());
                    }
                    Collections.sort(keyList);
                    keyIterator = keyList.iterator();
                    signSource = "";
                    while (keyIterator.hasNext()) {
                        String key = keyIterator.next();
                        Object value = params.get(key);
                        // organInfoList only contributes its length
                        if ("organInfoList".equals(key)) {
                            // The value must be a JSONArray; an array of three entries adds "3" to
                            // the source.
                            signSource = signSource + ((JSONArray) value).length();
                        } else {
                            signSource = signSource + value;
                        }
                    }
                    try {
                        signSource = URLEncoder.encode(signSource.replaceAll(" ", ""), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    params.put("signature", SignUtils.sign(signSource, UserModel.getInstance().getSecretKey()));
                } else {
                    keys = params.keys();
                    keyList = new ArrayList<>();
                    while (keys.hasNext()) {
                        keyList.add(keys.next());
                    }
                    // Keys sort in String order and values join with no separator: channelId=c1,
                    // userId=7, uuid=u-9 give "c17u-9".
                    Collections.sort(keyList);
                    keyIterator = keyList.iterator();
                    signSource = "";
                    while (keyIterator.hasNext()) {
                        signSource = signSource + params.get(keyIterator.next());
                    }
                    try {
                        // Spaces are stripped before encoding, so values differing only in spaces
                        // sign alike.
                        signSource = URLEncoder.encode(signSource.replaceAll(" ", ""), "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        e.printStackTrace();
                    }
                    // Added after the source is built, so the signature is never part of what it
                    // signs.
                    params.put("signature", SignUtils.sign(signSource, UserModel.getInstance().getSecretKey()));
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("Request " + getClass().getName(), this.url + ": " + params.toString());
        AbstractHttpEntity entity;
        try {
            entity = new StringEntity(params.toString(), ContentType.APPLICATION_JSON);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));
        // Both branches pass the url through AppConfig.resolveUrl and use the application context
        // rather than the caller's.
        if (this.httpMethod == 2) {
            this.client.post(context.getApplicationContext(), AppConfig.resolveUrl(this.url), entity, "application/json", this.responseHandler);
        } else {
            this.client.get(context.getApplicationContext(), AppConfig.resolveUrl(this.url), entity, "application/json", this.responseHandler);
        }
    }


    public void setStatus(int status) {
        this.status = status;
    }

    /**
     * Clears the HTTP code so a stale value is not read between attempts.
     */
    public void handleRetry(int i) {
        this.statusCode = 0;
    }

    public void handleSuccess(int i, Header[] headers, byte[] responseBytes) {
        this.statusCode = i;
        // With no bytes, responseBody keeps the value of any earlier reply.
        if (responseBytes != null) {
            try {
                this.responseBody = new String(responseBytes, "UTF-8");
                // Keep literal '%' and '+' intact through URL decoding
                this.responseBody = this.responseBody.replace("%", "%25");
                this.responseBody = this.responseBody.replace("+", "%2B");
                // Example: a+b%20 becomes a%2Bb%2520, which decodes back to a+b%20.
                this.responseBody = URLDecoder.decode(this.responseBody, "UTF-8");
                Log.d("Request " + getClass().getName(), this.responseBody);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        // A body that is not JSON leaves responseJson as before and skips handleResponseStatus.
        if (this.responseBody != null) {
            try {
                this.responseJson = new JSONObject(this.responseBody);
                handleResponseStatus();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void handleFailure(int i, Header[] headers, byte[] responseBytes, Throwable error) {
        // Only the HTTP code and errorBody change; responseJson, status and message keep earlier
        // values.
        this.statusCode = i;
        if (responseBytes != null) {
            try {
                this.errorBody = new String(responseBytes, "UTF-8");
                // Unlike the success path nothing is escaped first, so '+' becomes a space and '%'
                // sequences are decoded.
                this.errorBody = URLDecoder.decode(this.errorBody, "UTF-8");
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        if (this.errorBody != null) {
            try {
                new JSONObject(this.errorBody);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Subclasses call this after their base handler; a JSONException from the listener is printed,
     * not rethrown.
     */
    public void notifyFinished() {
        if (this.listener != null) {
            try {
                this.listener.requestFinished(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void setMessage(String str) {
        this.message = str;
    }

    /**
     * Off by default; when on, execute signs only if the user has a non-empty secret key.
     */
    public void setSignatureEnabled(boolean signatureEnabled) {
        this.signatureEnabled = signatureEnabled;
    }

    public void setSilent(boolean silent) {
        this.silent = silent;
    }

    /**
     * Receives the request itself, so the listener reads results through its getters.
     */
    public interface OnRequestFinishedListener {
        void requestFinished(BaseApiRequest baseApiRequest) throws JSONException;
    }
}
