/*
 * Runs the background side of journey tracking. The first start command sets up the shared
 * JourneyLocationManager, an optional foreground notification and two broadcast receivers, then
 * hands off to JourneyJobService, or holds a partial wake lock on releases before Lollipop. Manual
 * start, manual stop and calling-status broadcasts are routed into the location manager.
 * Destroying the service tears down the location client, both receivers and any wake lock.
 */
package com.evvirix.journey;

import android.annotation.SuppressLint;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;

import com.evvirix.journey.location.JourneyLocationManager;
import com.evvirix.journey.model.JourneyConfigData;
import com.evvirix.journey.receive.PhoneReceiver;
import com.evvirix.journey.utils.JourneyConfig;
import com.evvirix.journey.utils.SdkLogger;

public class JourneyService extends Service {

    /**
     * Set in onStartCommand to the JourneyLocationManager singleton. Being non-null marks setup as
     * done, so later start commands, including sticky restarts, skip initialising again.
     */
    private JourneyLocationManager apiRequest;

    /**
     * Handles the three actions registered in onStartCommand; the calling action carries its flag
     * in an extra that has the same name as the action.
     */
    private BroadcastReceiver actionReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // Ignores events until the manager is bound.
            if (apiRequest == null) {
                return;
            }
            String action = intent.getAction();
            switch (action) {
                case "com.evvirix.journey.Manual_Start_Journey_Action":
                    SdkLogger.log("JourneyService", "manual start");
                    apiRequest.manualStart();
                    break;

                case "com.evvirix.journey.Manual_Stop_Journey_Action":
                    SdkLogger.log("JourneyService", "manual stop");
                    apiRequest.stopJourney();
                    break;

                case "com.evvirix.journey.Calling_Status_Change_Action":
                    // A missing extra counts as not calling, which cancels the timer and sends a
                    // report.
                    boolean isCalling = intent.getBooleanExtra("com.evvirix.journey.Calling_Status_Change_Action", false);
                    if (isCalling) {
                        // The weight update timer runs only while a call is active.
                        apiRequest.weightUpdateTimer.start();
                    } else {
                        apiRequest.weightUpdateTimer.cancel();

                        // The duration is stored before reportOrientation so the report sees this
                        // call's length; without the extra it is 0.
                        apiRequest.journeyState.callingDuration =
                                intent.getLongExtra("single_calling_duration", 0L);
                        apiRequest.reportOrientation();
                    }
                    break;
            }
        }
    };

    /**
     * From API 26 the manifest's PhoneReceiver no longer gets USER_PRESENT, so unlocks come through
     * this one.
     */
    private PhoneReceiver unlockReceiver = new PhoneReceiver();

    /**
     * Only set on releases before Lollipop, where JourneyJobService is not started; otherwise it
     * stays null.
     */
    private PowerManager.WakeLock wakeLock = null;


    @SuppressLint("InvalidWakeLockTag")
    private void acquireWakeLock() {
        // The null check means repeated calls acquire at most one lock, tagged with this class's
        // canonical name.
        if (wakeLock == null) {
            PowerManager pm = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
            wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, JourneyService.class.getCanonicalName());
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        // Only a held lock is released and cleared; a lock that is not held keeps its reference.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }
    public JourneyService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding is not offered; the service is driven by start commands and broadcasts.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onDestroy() {
        // Stops the location client, drops both receivers registered in onStartCommand, then
        // releases any wake lock before the framework's own teardown.
        JourneyLocationManager.getInstance().destroyLocationClient();
        unregisterReceiver(actionReceiver);
        unregisterReceiver(unlockReceiver);
        releaseWakeLock();
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (apiRequest == null) {
            // A missing config is replaced with defaults so isForeground and the notification
            // fields can be read.
            if (JourneyConfig.journeyConfigData == null)
                JourneyConfig.journeyConfigData = new JourneyConfigData();
            // The service is promoted to foreground before the manager starts.
            if (JourneyConfig.journeyConfigData.isForeground)
                startForegroundNotification();

            TelephonyManager manager = (TelephonyManager)getSystemService(Context.TELEPHONY_SERVICE);

            // The manager gets this service and the telephony manager, and its timers are created
            // right after init.
            apiRequest = JourneyLocationManager.getInstance();
            apiRequest.init(this,manager);
            apiRequest.initTimers();

            //注册广播
            IntentFilter filter = new IntentFilter();
            filter.addAction("com.evvirix.journey.Manual_Start_Journey_Action");
            filter.addAction("com.evvirix.journey.Manual_Stop_Journey_Action");
            filter.addAction("com.evvirix.journey.Calling_Status_Change_Action");
            // From API 33 a runtime receiver must declare whether it is exported; NOT_EXPORTED
            // limits these actions to this app's own broadcasts.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(actionReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
            } else {
                registerReceiver(actionReceiver, filter);
            }
            // Screen unlock events reach PhoneReceiver through this runtime registration.
            registerReceiver(unlockReceiver, new IntentFilter(Intent.ACTION_USER_PRESENT));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                // With START_STICKY the system may restart the service with a null intent, so a
                // blank one is made; otherwise the incoming intent, extras included, is retargeted
                // to JourneyJobService.
                if (intent == null)
                    intent = new Intent();
                intent.setClass(this, JourneyJobService.class);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // From API 26 a service started from the background must be started as a
                    // foreground service.
                    startForegroundService(intent);
                } else {
                    startService(intent);
                }
            } else {
                acquireWakeLock();
            }
        }

        // START_STICKY asks the system to recreate the service after it is killed.
        return START_STICKY;
    }

    private Notification.Builder notificationBuilder;
    private Notification notification;
    /**
     * Builds a high-priority notification from the config's title, message and icons, and promotes
     * the service under the config's noticeId. On API 26+ the channel must exist before a
     * notification can name it, so it is created first.
     */
    public void startForegroundNotification() {
        notificationBuilder = new Notification.Builder(this);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            String channelId = "CHANNEL_ONE_ID";
            String channelName = "CHANNEL_ONE_ID";

            //设置notification信息
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);

            NotificationManager manager = (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);
            manager.createNotificationChannel(notificationChannel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel id here must match the one just created; the largeIcon resource id is
            // decoded into a bitmap.
            notification = notificationBuilder.setChannelId("CHANNEL_ONE_ID")
                    .setContentTitle(JourneyConfig.journeyConfigData.title)
                    .setContentText(JourneyConfig.journeyConfigData.message)
                    .setSmallIcon(JourneyConfig.journeyConfigData.smallIcon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), JourneyConfig.journeyConfigData.largeIcon))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .build();
        } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notification = notificationBuilder.setContentTitle(JourneyConfig.journeyConfigData.title)
                    .setContentText(JourneyConfig.journeyConfigData.message)
                    .setSmallIcon(JourneyConfig.journeyConfigData.smallIcon)
                    .setLargeIcon(BitmapFactory.decodeResource(this.getResources(), JourneyConfig.journeyConfigData.largeIcon))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .build();
        }

        startForeground(JourneyConfig.journeyConfigData.noticeId, notification);
    }
}
