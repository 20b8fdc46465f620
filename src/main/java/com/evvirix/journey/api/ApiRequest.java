/*
 * Base for the signed JSON API calls. buildRequestJson gathers channelId, userId and the
 * provider's common params, and send signs the sorted values with the secret key and posts them
 * asynchronously. The shared handler routes retry, failure and success back into the overridable
 * handle methods. handleSuccess URL-decodes and parses the body, then passes errorCode and
 * errorDescription to the onStatusCode and onMessage hooks. Subclasses set the endpoint and call
 * notifyFinished after the base handling, so the listener sees the stored results.
 */
package com.evvirix.journey.api;

import android.content.Context;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.evvirix.journey.api.params.CommonParamsProvider;
import com.evvirix.journey.api.support.SignatureUtil;
import com.evvirix.journey.utils.JourneyConfig;
import com.vallebex.chehei.config.AppConfig;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.entity.AbstractHttpEntity;
import cz.msebera.android.httpclient.entity.ContentType;
import cz.msebera.android.httpclient.entity.StringEntity;
import cz.msebera.android.httpclient.message.BasicHeader;

import org.json.JSONException;
import org.json.JSONObject;

public class ApiRequest {

    private CommonParamsProvider commonParams;

    private int responseCode;
    private JSONObject responseJson;

    /**
     * Milliseconds, passed to AsyncHttpClient.setTimeout.
     */
    private int timeout = 60000;

    /**
     * The anonymous handler calls through self, so subclass overrides of the handle methods
     * receive the callbacks.
     */
    private final ApiRequest self = this;

    public ApiRequest(CommonParamsProvider paramsProvider) {
        this.commonParams = paramsProvider;
        createHandler();
    }

    /**
     * Created once in the constructor and reused by every send.
     */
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

    public int getResponseCode() {
        return responseCode;
    }

    /**
     * Empty hooks; subclasses override them to act on the server's errorCode and errorDescription.
     */
    public void onStatusCode(int statusCode) {
        //status code found
    }

    public void onMessage(String message) {
        //response message found
    }

    public JSONObject getResponseJson() {
        return responseJson;
    }

    public void applyResponseStatus() {
        if (responseJson != null) {
            // Missing fields fall back to 0 and an empty string.
            onStatusCode(getResponseJson().optInt("errorCode", 0));
            onMessage(getResponseJson().optString("errorDescription", ""));
        }
    }

    /**
     * Reads JourneyConfig.journeyConfigData directly, so the config must be set before send. The
     * provider applies its keys after channelId and userId and may override them.
     */
    public JSONObject buildRequestJson() throws JSONException {
        JSONObject jsonObject = new JSONObject();

        jsonObject.put("channelId", JourneyConfig.journeyConfigData.channelId);
        jsonObject.put("userId", JourneyConfig.journeyConfigData.userId);
        commonParams.applyTo(jsonObject);

        return jsonObject;
    }

    //region send

    private AsyncHttpClient httpClient;
    private AsyncHttpResponseHandler responseHandler;

    //writeResponse
    private String responseBody;
    private String errorBody;

    private String url;

    public void setUrl(String urlStr) {
        // Every endpoint gets "V3" appended, so "…/getJourney" becomes "…/getJourneyV3".
        this.url = urlStr + "V3";
    }

    public void send(Context context) {
        // A new client is created on each send; a null url then stops without posting.
        httpClient = new AsyncHttpClient();
        httpClient.setTimeout(timeout);

        if (url == null)
            return;

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject = buildRequestJson();

            Iterator<String> it = jsonObject.keys();
            List<String> arrKeys = new ArrayList<>();
            while (it.hasNext()) {
                arrKeys.add(it.next());
            }
            // Sorting gives the signer a fixed order for concatenating values.
            Collections.sort(arrKeys);

            // the signature covers the values of all keys in sorted order
            String signStr = "";
            for (int i=0;i<arrKeys.size();i++) {
                String key = arrKeys.get(i);
                Object obj = jsonObject.get(key);
                // A "/Date(ms)/" value is cut to the digits between its six-character prefix and
                // two-character suffix ("/Date(123)/" gives "123"). Those digits are then
                // formatted as yyyyMMddHHmmss in the default locale and time zone.
                if (obj instanceof String && ((String)obj).contains("/Date(")) {
                    String value = (String)obj;
                    value = value.substring(6, value.length()-2);

                    obj = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault()).format(new Date(Long.parseLong(value)));
                }

                if (obj instanceof String) {
                    // Every space is removed before URL-encoding, so "a b&c" contributes "ab%26c".
                    obj = URLEncoder.encode(((String)obj).replaceAll(" ", ""), "UTF-8");
                } else if (obj instanceof Boolean) {
                    // Booleans contribute "True" or "False"; numbers and other values use their
                    // string form.
                    obj = ((boolean)obj)?"True":"False";
                }
                signStr += obj;
                // The signature is rewritten on each pass, and the one left after the loop covers
                // every key. arrKeys was collected before "signature" was added, so the signature
                // never includes itself.
                jsonObject.put("signature", SignatureUtil.sign(signStr, JourneyConfig.journeyConfigData.secretKey));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Even after a JSON or encoding error above, whatever jsonObject holds is still posted.
        AbstractHttpEntity entity = null;
        try {
            entity = new StringEntity(jsonObject.toString(), ContentType.APPLICATION_JSON);
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        entity.setContentType(new BasicHeader("Content-Type", "application/json"));

        // Posts with the application context to the URL resolved by AppConfig; the outcome arrives
        // later through responseHandler.
        httpClient.post(context.getApplicationContext(), AppConfig.resolveUrl(url), entity, "application/json", responseHandler);
    }

    //endregion

    //region handlers and listeners

    public void handleRetry(int retryNum) {
        // A retry resets the code to 0 until a final callback sets it.
        responseCode = 0;
    }

    public void handleSuccess(int statusCode, Header[] headers, byte[] responseBody) {
        responseCode = statusCode;
        if (responseBody != null) {
            try {
                this.responseBody = new String(responseBody, "UTF-8");
                // Escaping each percent sign first means decoding only turns '+' into spaces, so
                // "50%+off" becomes "50% off".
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
                // On a parse failure responseJson stays as it was and the status hooks are
                // skipped.
                responseJson = new JSONObject(this.responseBody);
                applyResponseStatus();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    public void handleFailure(int statusCode, Header[] headers, byte[] errorResponse, Throwable e) {
        // The error body is decoded without the percent escaping used on success. It is parsed
        // only as a check, and nothing from it is kept.
        responseCode = statusCode;
        if (errorResponse != null) {
            try {
                this.errorBody = new String(errorResponse, "UTF-8");
                this.errorBody = URLDecoder.decode(this.errorBody, "UTF-8");
            } catch (UnsupportedEncodingException e1) {
                e1.printStackTrace();
            }
        }

        if (errorBody != null) {
            try {
                new JSONObject(errorBody);
            } catch (JSONException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Subclasses call this after their handle methods; a JSONException from the listener is
     * printed, not rethrown.
     */
    public void notifyFinished() {
        if (listener != null) {
            try {
                listener.requestFinished(this);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    private RequestFinishedListener listener;

    public void setListener(RequestFinishedListener listener) {
        this.listener = listener;
    }

    /**
     * The listener reads results through getResponseCode and getResponseJson.
     */
    public interface RequestFinishedListener {
        public void requestFinished(ApiRequest request) throws JSONException;
    }

    //endregion
}
