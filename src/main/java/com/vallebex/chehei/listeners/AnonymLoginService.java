/*
 * Runs a foreground service that logs in without user input and stores the credentials it gets
 * back. Each start shows a notification and then sends a login request. The request's callback
 * decrypts the response, writes the user ID, secret and usable points into UserModel, and copies
 * them into the shared AppConfig.journeyConfig. It then hands that config to JourneyManager and
 * stops the service. Failed attempts call requestLogin again from inside the callback, so retries
 * follow one another with no wait added by this code.
 */
package com.vallebex.chehei.listeners;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.evvirix.journey.http.listener.JourneyManager;
import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.LoginRequest;
import com.vallebex.chehei.util.CryptoUtils;
import com.vallebex.chehei.util.Logger;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.LoginRequestModel;

import org.json.JSONException;
import org.json.JSONObject;

public class AnonymLoginService extends Service {
    private LoginRequestModel loginModel;
    private LoginRequest loginTask;
    private Notification notification;
    private Notification.Builder notificationBuilder;

    /**
     * Incremented only for responses that carry a non-zero status. It is never reset, so the count
     * carries across repeated onStartCommand calls on the same instance.
     */
    int retryCount = 0;

    /**
     * The model and request are built once here and reused for every attempt. requestLogin
     * rebuilds them only if they are null.
     */
    public AnonymLoginService() {
        loginModel = new LoginRequestModel();
        loginTask = new LoginRequest(loginModel);
    }

    //调用自动登录接口
    private void requestLogin() {
        if (loginModel == null) {
            loginModel = new LoginRequestModel();
        }
        if (loginTask == null) {
            loginTask = new LoginRequest(loginModel);
        }
        loginTask.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest baseApiRequest) {
                if (ResponseUtils.isResponseOk(baseApiRequest)) {
                    try {
                        // Status 0 means success. The data field is decrypted using
                        // AppConfig.channelId and parsed as JSON holding userId, secret and
                        // usablePoint.
                        if (ParseUtils.toInt(baseApiRequest.getResponseJson().get("status")) == 0) {
                            String encrptData = baseApiRequest.getResponseJson().getString("data");
                            String jsonData = CryptoUtils.decrypt(encrptData, AppConfig.channelId);
                            JSONObject o = new JSONObject(jsonData);
                            int userID = ParseUtils.toInt(o.get("userId"));
                            // The user ID is set before the secret is checked. An empty secret
                            // therefore leaves the new ID in UserModel without the save() call
                            // below.
                            UserModel.getInstance().setUserId(userID);
                            String secret = ParseUtils.toStringValue(o.get("secret"));
                            // An empty secret retries at once and shows an error toast. It returns
                            // before the secret and points are stored.
                            if (ResponseUtils.isEmpty(secret)) {
                                requestLogin();
                                Toast.makeText(SDApplication.appContext, "系统错误，secret = null", Toast.LENGTH_SHORT).show();
                                return;
                            } else {
                                UserModel.getInstance().setSecretKey(secret);
                            }

                            String jifen = ParseUtils.toStringValue(o.get("usablePoint"));
                            UserModel.getInstance().setUsableIntegral(jifen);

                            UserModel.getInstance().save();

                            JourneyManager mj = JourneyManager.getInstance();
                            // AppConfig.journeyConfig is shared with CentralService, which
                            // overwrites these same three fields from UserModel whenever it
                            // starts.
                            AppConfig.journeyConfig.secretKey = UserModel.getInstance().getSecretKey();
                            AppConfig.journeyConfig.channelId = AppConfig.channelId;
                            AppConfig.journeyConfig.userId = UserModel.getInstance().getUserId() + "";
                            mj.setConfigData(AppConfig.journeyConfig, getApplication());
                            //登陆成功 停止本Service
                            Intent stopIntent = new Intent(SDApplication.appContext, AnonymLoginService.class);
                            // Stopping here ends the flow after one success. START_STICKY does not
                            // bring back a service stopped this way.
                            stopService(stopIntent);
                        } else {
                            // Trace: after the first non-zero status, retryCount is 1 and another
                            // request goes out. After the tenth it is 10, which fails the check
                            // and stops the service, so ten non-zero replies end the loop.
                            retryCount += 1;
                            if (retryCount < 10) {
                                requestLogin();
                            } else {
                                Logger.log("AnonymLoginService", "---- request >=10 times ,close  ----");
                                //登陆失败 停止本Service
                                Intent stopIntent = new Intent(SDApplication.appContext, AnonymLoginService.class);
                                stopService(stopIntent);
                            }
                        }

                    } catch (JSONException je) {
                        // A JSON error retries at once without incrementing retryCount.
                        requestLogin();
                    } catch (Exception e) {
                        // Any other exception is only printed. No retry and no stop follow, so the
                        // service keeps running.
                        e.printStackTrace();
                    }
                } else {
                    // A response that fails isResponseOk also retries at once and is not counted
                    // in retryCount.
                    requestLogin();
                }
            }
        });
        loginTask.execute(SDApplication.appContext);
    }

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        Logger.log("AnonymLoginService", "----  onDestroy ----");
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("AnonymLoginService", "---- onStartCommand ----");
        // The service goes foreground before the login starts, so its notification is up while the
        // request runs. START_STICKY asks the system to recreate the service if its process is
        // killed.
        showForegroundNotification();
        requestLogin();
        return START_STICKY;
    }

    /**
     * On Android 8.0 and later, a high-importance channel "CHANNEL_ONE_ID" is created first and
     * the notification is built against it. From 4.1 to 7.1 it is built without a channel.
     * CentralService uses the same channel ID and notification ID 1.
     */
    public void showForegroundNotification() {//开启前台进程
        notificationBuilder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//是否8.0
            NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ONE_ID", "CHANNEL_ONE_ID", NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }

        int sdkVersion = Build.VERSION.SDK_INT;
        if (sdkVersion >= Build.VERSION_CODES.O) {
            notification =

                    notificationBuilder
                            .setChannelId("CHANNEL_ONE_ID").setContentTitle("评驾保宝")
                            .setSmallIcon(R.drawable.ic_launcher)
                            .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                            .setPriority(Notification.PRIORITY_HIGH)
                            .build();
        } else if (sdkVersion >= Build.VERSION_CODES.JELLY_BEAN && sdkVersion < Build.VERSION_CODES.O) {
            notification = notificationBuilder
                    .setContentTitle("评驾保宝")
                    .setSmallIcon(R.drawable.ic_launcher)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), R.drawable.ic_launcher))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .build();
        }
        startForeground(1, notification);
    }
}
