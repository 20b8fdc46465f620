/*
 * Runs as a sticky background service that turns recorded journey data into upload payloads and
 * sends them with retries. On its first start it launches the location service, reloads the saved
 * upload queue and any snapshot of an unfinished journey, and registers start and stop listeners
 * on the location manager. A start arms a three-minute timer that keeps writing the shared
 * JourneyDataHolder records to a file. A stop checks the journey by speed, builds a
 * JourneyUploadPayload from the records, turns and brakes, and appends it to a queue that is saved
 * to a file before each upload pass. Uploads that reach the server leave the queue whatever their
 * status, while network failures schedule a later pass with a growing delay.
 */
package com.evvirix.journey;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.util.Log;

import androidx.annotation.Nullable;

import com.evvirix.journey.api.DefaultJourneyRequest;
import com.evvirix.journey.api.JourneyBaseRequest;
import com.evvirix.journey.net.util.ApiConfig;
import com.evvirix.journey.net.util.FileStore;
import com.evvirix.journey.net.payload.BrakeRecordPayload;
import com.evvirix.journey.net.payload.JourneyRecordPayload;
import com.evvirix.journey.net.payload.JourneyUploadPayload;
import com.evvirix.journey.net.payload.TurnRecordPayload;
import com.evvirix.journey.location.JourneyLocationManager;
import com.evvirix.journey.model.BrakeRecord;
import com.evvirix.journey.model.JourneyConfigData;
import com.evvirix.journey.model.JourneyRecord;
import com.evvirix.journey.model.JourneyResultRecord;
import com.evvirix.journey.model.PhoneInfoData;
import com.evvirix.journey.utils.JourneyConfig;
import com.evvirix.journey.utils.JourneyDataHolder;
import com.evvirix.journey.utils.SdkLogger;
import com.evvirix.journey.utils.TextUtils2;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Journey service that handles gathering and submitting journey data.
 */
public class HandleJourneyService extends Service{
    private final static String TAG = "HandleJourneyService";
    /**
     * File names used with FileStore for the pending upload queue, the periodic snapshot of the
     * current journey's records, and the saved phone info; data saved under these names is read
     * back by loadPendingJourneys and processCompletedJourney.
     */
    private static final String PENDING_JOURNEYS_QUEUE = "PingJiaPendingJourneysQueue.sdf";
    private static final String PENDING_ORIGINAL_DATA = "PingJiaPendingOriginalData.sdf";
    private static final String PENDING_PHONE_DATA = "PingJiaPendingPhoneData.sdf";
    private android.app.Notification.Builder builder;
    private Notification notification;

    /**
     * Partial wake lock of this instance; stays null until acquireWakeLock, and is set back to
     * null on release so a later acquire creates a new one.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * In-memory copy of the upload queue, written to PENDING_JOURNEYS_QUEUE after each add and
     * remove; null means journeyManagerSetup has not yet run for this instance, which
     * onStartCommand uses as its run-once check.
     */
    private ArrayList<JourneyUploadPayload> mJourneysToUpload = null;
    private Handler reTryhandler = new Handler();
    private int DELAY_ITEM = 30*1000;//延时时长为30秒
    /**
     * Delay in milliseconds for the next retry pass, so consecutive network failures give 30 s,
     * then 60 s, then 90 s.
     */
    private int CURRENT_RETRY_DELAY = 0;

    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Starting the service again as the last step of onDestroy means a destroyed instance is
        // followed by a new one; on Android O and later this goes through startForegroundService,
        // and the new instance calls startForeground in setForeground when the loaded config has
        // isForeground set.
        Intent localIntent = new Intent(this,HandleJourneyService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(localIntent);
        } else {
            startService(localIntent);
        }
    }

    private Intent refreshDataIntent = new Intent("RiskRefreshDataMessage_PJ");
    /**
     * Fires once, 20 s after it is started, and broadcasts the refresh action; it is started after
     * each upload the server accepts with status 0.
     */
    private CountDownTimer refreshDataTimer = new CountDownTimer(1000 * 20, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            SdkLogger.log(TAG,"RiskRefreshDataMessage_PJ");
            sendBroadcast(refreshDataIntent);
        }
    };

    /**
     * Every 3 minutes while JourneyLocationManager reports an active journey, writes the current
     * records to PENDING_ORIGINAL_DATA and restarts itself, so loadPendingJourneys can rebuild a
     * journey cut short when the process dies; once the journey is inactive it does not restart
     * and the cycle ends.
     */
    private CountDownTimer saveDataTimer = new CountDownTimer(1000 * 60 * 3, 1000) {
        @Override
        public void onTick(long millisUntilFinished) {
        }
        @Override
        public void onFinish() {
            if (JourneyLocationManager.journeyActive){
                if (JourneyDataHolder.journeyRecords != null && JourneyDataHolder.journeyRecords.size() > 0){
                    FileStore.save(JourneyDataHolder.journeyRecords,PENDING_ORIGINAL_DATA,getApplicationContext());
                }
                saveDataTimer.start();
            }
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        ApiConfig.isMtHardware = TextUtils2.matchesMt(Build.HARDWARE);
        // The config is reloaded from its file on every start command, and isForeground below is
        // read from this freshly loaded object.
        JourneyConfig.journeyConfigData = (JourneyConfigData) FileStore.load("JourneyConfigPersistence.sdf",getApplicationContext());
        // Setup runs once per service instance, since journeyManagerSetup leaves mJourneysToUpload
        // non-null.
        if (mJourneysToUpload == null){
            journeyManagerSetup();
        }
        if (JourneyConfig.journeyConfigData.isForeground){
            setForeground();
        }

        // START_STICKY asks the system to recreate the service after it is killed, which calls
        // this method again with a null intent; the intent is not read here.
        return Service.START_STICKY;
    }

    private void getConfigData(){

    }

    /**
     * Creates and acquires at most one wake lock per instance, held with no timeout until
     * releaseWakeLock.
     */
    private void acquireWakeLock() {
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, HandleJourneyService.class.getCanonicalName());
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    /**
     * Starts the location service first, then restores saved work before the listeners are
     * registered, so a recovered unfinished journey is finalized before the stop listener is in
     * place.
     */
    private void journeyManagerSetup() {
        Intent locationIntent = new Intent(this, JourneyService.class);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            this.startForegroundService(locationIntent);
        } else {
            startService(locationIntent);
        }

        loadPendingJourneys();
        // loadPendingJourneys leaves the queue null when no queue file was loaded; an empty list
        // here keeps later adds working and makes the run-once check in onStartCommand pass.
        if (mJourneysToUpload == null) {
            mJourneysToUpload = new ArrayList<>();
        }

        JourneyLocationManager.getInstance().setStartListener(new JourneyLocationManager.StartListener() {
            @Override
            public void onStart() {
                SdkLogger.log(TAG," -------- journey start ! -------- ");
                saveDataTimer.start();
            }
        });

        JourneyLocationManager.getInstance().setStopListener(new JourneyLocationManager.StopListener() {
            @Override
            public void onStop() {
                SdkLogger.log(TAG," ******** journey stop ! ******** ");
                // The journey is finalized first, then both snapshot files are deleted;
                // addToUploadQueue also deletes them, but this covers journeys that fail
                // validation and are never queued.
                processCompletedJourney();
                FileStore.delete(PENDING_ORIGINAL_DATA,getApplicationContext());
                FileStore.delete(PENDING_PHONE_DATA,getApplicationContext());
            }
        });
    }

    /**
     * The holder is cleared so the next journey starts empty, the queue is written to disk before
     * any upload so it survives a restart, and the snapshot files are removed because their data
     * now lives in the queued payload.
     */
    private void addToUploadQueue(JourneyUploadPayload rp) {
        if (mJourneysToUpload == null) {
            mJourneysToUpload = new ArrayList<>();
        }
        mJourneysToUpload.add(rp);

        JourneyDataHolder.clearAll();

        FileStore.save(mJourneysToUpload, PENDING_JOURNEYS_QUEUE,getApplicationContext());
        FileStore.delete(PENDING_ORIGINAL_DATA,getApplicationContext());
        FileStore.delete(PENDING_PHONE_DATA,getApplicationContext());
        SdkLogger.log(TAG,"---- addToUploadQueue ----");
        processQueue();
    }

    private void removeFromQueue(JourneyUploadPayload rp) {
        // Removes by equality, saves the shorter queue and starts another pass over the remaining
        // payloads.
        mJourneysToUpload.remove(rp);
        FileStore.save(mJourneysToUpload, PENDING_JOURNEYS_QUEUE,getApplicationContext());
        SdkLogger.log(TAG,"---- removeFromQueue ----");
        processQueue();
    }

    /**
     * Sends each queued payload in one pass, each with its own listener that decides whether that
     * payload leaves the queue; a null or empty queue sends nothing.
     */
    public void processQueue() {
        if (mJourneysToUpload == null) {
            SdkLogger.log(TAG,"JourneysToUpload == null");
            return;
        }
        SdkLogger.log(TAG,"processQueue, data size == " + mJourneysToUpload.size());
        if (mJourneysToUpload.size() > 0) {
            for (int i = 0; i < mJourneysToUpload.size(); i++) {
                final JourneyUploadPayload rp = mJourneysToUpload.get(i);
                JourneyBaseRequest request = new DefaultJourneyRequest(rp);
                request.setListener(new JourneyBaseRequest.RequestFinishedListener() {
                    @Override
                    public void requestFinished(JourneyBaseRequest request) {
                        SdkLogger.log(TAG,"upload journey error code == " + request.getStatusCode());
                        SdkLogger.log(TAG,"upload journey error msg == " + request.getMessage());
                        SdkLogger.log(TAG,"http status code == " + request.getResponseCode());
                        // The request body is logged only when the config's isRLE flag is set.
                        if (JourneyConfig.journeyConfigData.isRLE){
                            SdkLogger.log(TAG,"request.getJSONBody() == " + request.getRequestJson().toString());
                        }

                        // When the server was reached, the payload leaves the queue either way:
                        // status 0 counts as success and also starts the refresh timer, and any
                        // other status drops it without a retry.
                        if (ApiConfig.isNetworkOk(request)){
                            if (request.getStatusCode() == 0){
                                removeFromQueue(rp);
                                // start refresh data
                                refreshDataTimer.start();
                                SdkLogger.log(TAG,"upload journey success ! ");
                            }else {
                                removeFromQueue(rp);
                                SdkLogger.log(TAG,"upload journey failed ! remove !");
                            }
                            // Resetting here means the next network failure starts again at one
                            // DELAY_ITEM.
                            CURRENT_RETRY_DELAY = 0;
                        }else{
                            SdkLogger.log(TAG,"network disable ! upload journey failed ! ");
                            // each retry waits DELAY_ITEM longer than the previous one
                            CURRENT_RETRY_DELAY += DELAY_ITEM;
                            // The retry runs a pass over the whole queue, not only this payload,
                            // after the grown delay.
                            reTryhandler.postDelayed(new Runnable(){
                                public void run() {
                                    SdkLogger.log(TAG,"upload journey failed, reTry ! ");
                                    processQueue();
                                }}, CURRENT_RETRY_DELAY);
                        }
                    }
                });
                request.send(getApplicationContext());
            }
        }
    }

    /**
     * Reached both from loadPendingJourneys during setup and from the stop listener. Validation
     * runs first and calls JourneyDataHolder.clearAll for a rejected journey, so the records are
     * read only after it.
     */
    private synchronized void processCompletedJourney() {

        journeyValid();

        ArrayList<JourneyRecord> records = JourneyDataHolder.journeyRecords;
        if (records == null){
            SdkLogger.log(TAG,"original data is null !");
            return;
        }

        // Config and phone info are reloaded from their files and replaced with default objects
        // when a load yields null, so the field reads below have an object to work on.
        JourneyConfig.journeyConfigData = (JourneyConfigData) FileStore.load("JourneyConfigPersistence.sdf",getApplicationContext());
        JourneyConfig.phoneInfoData = (PhoneInfoData) FileStore.load(PENDING_PHONE_DATA,getApplicationContext());

        if (JourneyConfig.journeyConfigData == null){
            JourneyConfig.journeyConfigData = new JourneyConfigData();
        }

        if (JourneyConfig.phoneInfoData == null){
            JourneyConfig.phoneInfoData = new PhoneInfoData();
        }

        // The device id is read only when the saved phone info has none; without the phone-state
        // permission getDeviceId throws SecurityException, which is printed and leaves the id
        // blank.
        if (TextUtils2.isBlank(JourneyConfig.phoneInfoData.deviceId)){
            try {
                TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
                JourneyConfig.phoneInfoData.deviceId = tm.getDeviceId();
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }

        SdkLogger.log(TAG,"original data size == " + records.size());
        JourneyUploadPayload journeyUploadPayload = new JourneyUploadPayload();

        // Marks endpoints on the shared records themselves: index 0 gets type 3, the last index
        // type 4, and any other point still at 0 becomes 1, while other nonzero types are kept.
        // For 12 records, index 0 becomes 3, index 11 becomes 4, and indexes 1 to 10 become 1 if
        // they were 0.
        for (int i = 0; i < records.size(); i++) {
            JourneyRecordPayload journeyRecordPayload = new JourneyRecordPayload();
            if (i == 0){
                records.get(i).pointType = 3;
            }else if (i == records.size() - 1){
                records.get(i).pointType = 4;
            }
            if (records.get(i).pointType == 0){
                records.get(i).pointType = 1;
            }

            journeyRecordPayload.setRecord(records.get(i));
            journeyUploadPayload.records.add(journeyRecordPayload);
        }

        // Turn and brake records are wrapped one to one into their payload lists in holder order.
        for (JourneyResultRecord record : JourneyDataHolder.turnRecords) {
            TurnRecordPayload turnRecordPayload = new TurnRecordPayload();
            turnRecordPayload.setRecord(record);
            journeyUploadPayload.turns.add(turnRecordPayload);
        }

        for (BrakeRecord record : JourneyDataHolder.brakeRecords) {
            BrakeRecordPayload brakeRecordPayload = new BrakeRecordPayload();
            brakeRecordPayload.setRecord(record);
            journeyUploadPayload.brakes.add(brakeRecordPayload);
        }

        // matrix is copied only when the holder has one; otherwise the payload keeps its own
        // default.
        if (JourneyDataHolder.matrix != null){
            journeyUploadPayload.matrix = JourneyDataHolder.matrix;
        }

        // Only payloads with at least one record are queued.
        if (journeyUploadPayload.records !=null && journeyUploadPayload.records.size() > 0){
            SdkLogger.log(TAG,"add To Upload Queue, data size = " + journeyUploadPayload.records.size());
            addToUploadQueue(journeyUploadPayload);
        }
    }

    /**
     * Decides whether the current journey is kept and calls clearAll when it is not; nothing is
     * returned, so callers see the verdict only through the holder's state. Journeys of 10 points
     * or fewer are rejected at once.
     */
    private void journeyValid(){
        boolean journeyIsValid = false;
        int size = JourneyDataHolder.journeyRecords == null ? 0 : JourneyDataHolder.journeyRecords.size();
        if (size == 0){
            SdkLogger.log(TAG,"journey length == 0, return");
            JourneyDataHolder.clearAll();
            return;
        }
        if (size <= 10){
            SdkLogger.log(TAG,"journey length <= 10, return");
            JourneyDataHolder.clearAll();
            return;
        }
        SdkLogger.log(TAG,"JourneyUtils.journeyDataList size == " + JourneyDataHolder.journeyRecords.size());

        //branch 1
        int jouOver11Count = 0;
        // Branch 1 accepts the journey once more than 5 points exceed the 11.11… speed threshold,
        // stopping the scan at the sixth such point.
        for (int i = 0; i < size; i++) {
            try {
                if (JourneyDataHolder.journeyRecords.get(i).speed > 11.11111111111111){
                    jouOver11Count++;
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();

            }

            if (jouOver11Count > 5){
                journeyIsValid = true;
                SdkLogger.log(TAG,"branch 1 , valid journey!");
                break;
            }
        }

        //branch 2
        if (!journeyIsValid){
            // Branch 2 computes interpolated percentiles of the sorted speeds: the rank is p or q
            // times size, and a fractional rank blends the two neighbouring values. Only r90
            // decides the result.
            double p = 0.8;
            double q = 0.9;
            List<Float> jSpeedList = new ArrayList<>();
            for (int i = 0; i < size; i++) {
                jSpeedList.add(JourneyDataHolder.journeyRecords.get(i).speed);
            }

            Collections.sort(jSpeedList);
            double r80;
            double r80Value = p * size;
            double r80ValueInt = (int) r80Value;
            if (r80Value - r80ValueInt == 0) {
                r80 = jSpeedList.get((int) r80ValueInt - 1);
            } else {
                double n1 = jSpeedList.get((int) r80ValueInt - 1);
                double n2 = jSpeedList.get((int) r80ValueInt);
                r80 = n1 + (r80Value - r80ValueInt) * (n2 - n1);
            }

            double r90;
            // For 15 points, 0.9 × 15 = 13.5, so n1 is sorted index 12, n2 is index 13, and r90 =
            // n1 + 0.5 × (n2 − n1). Since size is at least 11 here, the rank is at least 9.9, and
            // both indexes stay inside the list.
            double r90Value = q * size;
            double r90ValueInt = (int) r90Value;
            if (r90Value - r90ValueInt == 0) {
                r90 = jSpeedList.get((int) r90ValueInt - 1);
            } else {
                float n1 = jSpeedList.get((int) r90ValueInt - 1);
                float n2 = jSpeedList.get((int) r90ValueInt);
                r90 = n1 + (r90Value - r90ValueInt) * (n2 - n1);
            }

            double quartile1 = r90;
            SdkLogger.log(TAG,"quartile1 == " + quartile1);
            // The journey is valid when the 90th-percentile speed reaches the 6.944… threshold.
            if (quartile1 >= 6.944444444444445){
                journeyIsValid = true;
                SdkLogger.log(TAG,"branch 2 , valid journey!");
            }else {
                SdkLogger.log(TAG,"invalid journey!");
            }
        }

        if (!journeyIsValid){
            JourneyDataHolder.clearAll();
        }
    }

    /**
     * Builds the ongoing notification from the loaded config's title, message, icons and notice
     * id, then promotes the service to the foreground. On Android O and later a channel is created
     * first, since a notification there must name an existing channel.
     */
    public void setForeground(){
        builder = new Notification.Builder(this);

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            NotificationChannel notificationChannel = new NotificationChannel("CHANNEL_ONE_ID", "CHANNEL_ONE_ID",
                    NotificationManager.IMPORTANCE_HIGH);
            notificationChannel.enableLights(true);
            notificationChannel.setLightColor(Color.RED);
            notificationChannel.setShowBadge(true);
            notificationChannel.setLockscreenVisibility(Notification.VISIBILITY_PUBLIC);
            NotificationManager notificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(notificationChannel);
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notification = builder
                    .setChannelId("CHANNEL_ONE_ID")
                    .setContentTitle(JourneyConfig.journeyConfigData.title)
                    .setContentText(JourneyConfig.journeyConfigData.message)
                    .setSmallIcon(JourneyConfig.journeyConfigData.smallIcon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), JourneyConfig.journeyConfigData.largeIcon))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .build();
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            notification = builder
                    .setContentTitle(JourneyConfig.journeyConfigData.title)
                    .setContentText(JourneyConfig.journeyConfigData.message)
                    .setSmallIcon(JourneyConfig.journeyConfigData.smallIcon)
                    .setLargeIcon(BitmapFactory.decodeResource(getResources(), JourneyConfig.journeyConfigData.largeIcon))
                    .setPriority(Notification.PRIORITY_HIGH)
                    .build();
        }
        startForeground(JourneyConfig.journeyConfigData.noticeId, notification);
    }

    /**
     * Restores state after a restart. The saved upload queue is loaded and sent right away. Only
     * if no records are in memory, the last journey snapshot and its phone info are loaded and
     * finalized as if the journey had stopped. Deleting the snapshot files afterwards keeps the
     * same journey from being rebuilt on the next start.
     */
    private void loadPendingJourneys() {
        SdkLogger.log(TAG,"---- loadPendingJourneys ----");

        mJourneysToUpload = (ArrayList<JourneyUploadPayload>) FileStore.load(PENDING_JOURNEYS_QUEUE,getApplicationContext());

        processQueue();
        if (JourneyDataHolder.journeyRecords == null || JourneyDataHolder.journeyRecords.size() == 0){
            JourneyDataHolder.journeyRecords = (ArrayList<JourneyRecord>) FileStore.load(PENDING_ORIGINAL_DATA,getApplicationContext());
            if (JourneyDataHolder.journeyRecords != null){
                SdkLogger.log(TAG,"loadPendingJourneys JourneyUtils.journeyDataList.size == " + JourneyDataHolder.journeyRecords.size());
            }
            JourneyConfig.phoneInfoData = (PhoneInfoData) FileStore.load(PENDING_PHONE_DATA,getApplicationContext());
            // local data
            processCompletedJourney();
            FileStore.delete(PENDING_ORIGINAL_DATA,getApplicationContext());
            FileStore.delete(PENDING_PHONE_DATA,getApplicationContext());
        }
    }

    private void releaseWakeLock() {
        // Releases only a lock this instance still holds, then drops the reference.
        if ((wakeLock != null) && (wakeLock.isHeld())) {
            Log.i(TAG, "call releaseWakeLock");
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Scans at most 100 running services and compares each class name with serviceName, so the
     * argument must be a fully qualified class name; on newer Android versions getRunningServices
     * reports only the caller's own services.
     */
    public boolean isServiceWork(Context mContext, String serviceName) {
        boolean isWork = false;
        ActivityManager activityManager = (ActivityManager)mContext.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningServiceInfo> myList = activityManager.getRunningServices(100);
        if (myList.size() <= 0) {
            return false;
        }
        for (int i = 0; i < myList.size(); i++) {
            String mName = myList.get(i).service.getClassName();
            if (mName.equals(serviceName)) {
                isWork = true;
                break;
            }
        }
        return isWork;
    }
}
