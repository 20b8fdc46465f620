/*
 * Foreground service that passes the stored login to JourneyManager and then stops itself. Each
 * start shows a notification and fills the shared AppConfig.journeyConfig with notification
 * settings and UserModel credentials. It then calls initCoreService, requests its own stop, and
 * registers KeepLiveReceiver for screen on and off broadcasts. onDestroy unregisters that
 * receiver.
 */
package com.vallebex.chehei.listeners;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;

import androidx.annotation.Nullable;

import com.evvirix.journey.http.listener.JourneyManager;
import com.evvirix.journey.model.JourneyConfigData;
import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.util.Logger;
import com.vallebex.chehei.models.UserModel;

public class CentralService extends Service {
    private Notification notification;
    private Notification.Builder notificationBuilder;


    /**
     * Registered in code because screen on and off broadcasts are delivered only to receivers
     * registered at runtime, not to ones declared in the manifest.
     */
    private void registerScreenReceiver() {
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction(Intent.ACTION_SCREEN_ON);
        localIntentFilter.addAction(Intent.ACTION_SCREEN_OFF);
        registerReceiver(screenReceiver, localIntentFilter);
    }


    private void initJourney() {
        // mj is the same static object AnonymLoginService fills after login, so these writes
        // change it for every user of AppConfig.journeyConfig.
        JourneyConfigData mj = AppConfig.journeyConfig;
        mj.isLogEnable = true;
        mj.isForeground = true;
        mj.largeIcon = R.drawable.app_icon;
        mj.smallIcon = R.drawable.app_icon;
        mj.title = "评驾保宝";
        mj.message = "与您同行";
        mj.noticeId = 766;

        // Credentials are read from UserModel on every start. AlarmManagerReceiver starts this
        // service only when both the secret and the user ID are set.
        mj.secretKey = UserModel.getInstance().getSecretKey();
        mj.channelId = AppConfig.channelId;
        mj.userId = UserModel.getInstance().getUserId() + "";

        JourneyManager journeyManager = JourneyManager.getInstance();
        journeyManager.setConfigData(mj, getApplicationContext());
        journeyManager.initCoreService();
        Logger.log("CentralService","---- stopService ! ----");
        Intent intent = new Intent(SDApplication.appContext,CentralService.class);
        // stopService only requests the stop. onDestroy runs on the main thread after
        // onStartCommand returns, so the screen receiver below is still registered and later
        // removed.
        stopService(intent);
    }


    /**
     * Kept as a field so that the same instance registered in onStartCommand can be unregistered
     * in onDestroy.
     */
    private KeepLiveReceiver screenReceiver = new KeepLiveReceiver();

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * Same channel and notification ID 1 as AnonymLoginService. On Android 8.0 and later a channel
     * is created before building; from 4.1 to 7.1 none is used.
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

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log("CentralService","---- onDestroy ! ----");
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered, such as when the service is destroyed before onStartCommand registered it.
        // The catch keeps onDestroy from failing.
        try {
            unregisterReceiver(screenReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Logger.log("CentralService","---- onStartCommand ----");
        showForegroundNotification();
        initJourney();
        registerScreenReceiver();
        // If the process is killed, START_STICKY lets the system recreate the service, which runs
        // this whole sequence again.
        return START_STICKY;
    }

}
