package com.evvirix.journey.http.listener;

import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.evvirix.journey.HandleJourneyService;
import com.evvirix.journey.api.ApiRequest;
import com.evvirix.journey.api.JourneyAdviceRequest;
import com.evvirix.journey.api.params.CommonParamsProvider;
import com.evvirix.journey.http.bean.advice.JourneyAdviceModel;
import com.evvirix.journey.http.listener.journeyListener.JourneyAdviceListener;
import com.evvirix.journey.model.JourneyConfigData;
import com.evvirix.journey.net.util.FileStore;
import com.evvirix.journey.utils.JourneyConfig;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The SDK's entry point for the app: takes the config, starts the journey services and asks for
 * journey advice.
 */
public class JourneyManager {
    /**
     * HandleJourneyService reloads the config from this file on every start.
     */
    private static final String CONFIG_FILE = "JourneyConfigPersistence.sdf";

    private static JourneyManager instance;

    private Context context;
    private JourneyAdviceListener journeyAdviceListener;

    public static JourneyManager getInstance() {
        if (instance == null) {
            instance = new JourneyManager();
        }
        return instance;
    }

    /**
     * Makes config the current one and saves it for the services, which must find it before
     * initCoreService starts them.
     */
    public void setConfigData(JourneyConfigData config, Context context) {
        this.context = context.getApplicationContext();
        JourneyConfig.journeyConfigData = config;
        FileStore.save(config, CONFIG_FILE, this.context);
    }

    /**
     * Starts HandleJourneyService, which starts the rest. From API 26 a foreground config starts it
     * as a foreground service.
     */
    public void initCoreService() {
        Intent intent = new Intent(context, HandleJourneyService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O && JourneyConfig.journeyConfigData.isForeground) {
            context.startForegroundService(intent);
        } else {
            context.startService(intent);
        }
    }

    public void setJourneyAdviceListener(JourneyAdviceListener listener) {
        this.journeyAdviceListener = listener;
    }

    /**
     * Asks for the advice on the journey that started at startDate (epoch seconds). The listener
     * set at the time of the answer gets it.
     */
    public void getJourneyAdvice(final String startDate) {
        JourneyAdviceRequest request = new JourneyAdviceRequest(new CommonParamsProvider() {
            @Override
            public void applyTo(JSONObject json) throws JSONException {
                json.put("startDate", startDate);
            }
        });
        request.setListener(new ApiRequest.RequestFinishedListener() {
            @Override
            public void requestFinished(ApiRequest request) {
                if (journeyAdviceListener == null) {
                    return;
                }
                JSONObject json = request.getResponseJson();
                if (request.getResponseCode() / 100 == 2 && json != null && json.optInt("errorCode", 0) == 0) {
                    journeyAdviceListener.onGetJourneyAdviceSuccess(JourneyAdviceModel.fromJSON(json));
                } else if (json != null && json.optInt("errorCode", 0) != 0) {
                    journeyAdviceListener.onGetJourneyAdviceFailed(json.optString("errorDescription"));
                } else {
                    journeyAdviceListener.onGetJourneyAdviceFailed("network error");
                }
            }
        });
        request.send(context);
    }
}
