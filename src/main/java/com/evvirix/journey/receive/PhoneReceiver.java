/*
 * Counts phone unlocks, answered calls and total call time while a journey is active, and keeps
 * the totals in a PhoneInfoData file. A status-change broadcast sets the static journeyActive
 * flag, and every other broadcast is ignored while that flag is false. Each handled broadcast
 * reloads the data from the file into JourneyConfig.phoneInfoData, updates it and writes it back,
 * so the file, not memory, carries counts between receiver instances. Call state comes from a
 * PhoneStateListener registered on the shared TelephonyManager. On answer and on hang-up it
 * broadcasts a calling-status change, and the hang-up broadcast carries the length of that call in
 * seconds.
 */
package com.evvirix.journey.receive;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.evvirix.journey.core.common.FileStore;
import com.evvirix.journey.model.PhoneInfoData;
import com.evvirix.journey.utils.JourneyConfig;

public class PhoneReceiver extends BroadcastReceiver {
    /**
     * Static, so the service lookup and the deviceId read happen once per process, on the first
     * active broadcast; after that, deviceId survives only through the saved file.
     */
    public static TelephonyManager telephonyManager;
    /**
     * Shared call state: true from the first off-hook report until the next idle, with callGetTime
     * holding the answer time and reset to 0 on hang-up.
     */
    public static boolean isCallGet = false;
    public static long callGetTime;
    /**
     * Time of the last unlock, whether or not it was counted; used to skip unlocks within 1000 ms
     * of the previous one.
     */
    public static long lastUnlockTime;
    /**
     * Set on every onReceive because the listener reads its context from here to load, save and
     * broadcast.
     */
    public Context context;
    public static boolean journeyActive;

    @Override
    public void onReceive(final Context context, Intent intent) {
        this.context = context;

        // The extra uses the action string as its key; a missing extra yields false, which stops
        // all counting.
        if (intent.getAction().equals("com.evvirix.journey.Journey_Status_Change_Action")) {
            journeyActive = intent.getBooleanExtra("com.evvirix.journey.Journey_Status_Change_Action", false);
        }

        if (!journeyActive) return;

        // Reloads before updating so counts saved by the listener or by earlier receiver instances
        // are kept; a null result starts from a fresh object with zero counts.
        JourneyConfig.phoneInfoData = (PhoneInfoData) FileStore.readObject("PingJiaPendingPhoneData.sdf", context);
        if (JourneyConfig.phoneInfoData == null) {
            JourneyConfig.phoneInfoData = new PhoneInfoData();
        }

        try {
            if (telephonyManager == null) {
                telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);

                JourneyConfig.phoneInfoData.deviceId = telephonyManager.getDeviceId();
            }

            if (intent.getAction().equals(Intent.ACTION_USER_PRESENT)) {
                Log.d("PhoneReceiver", "解锁======================================");
                Log.d("PhoneReceiver", "System.currentTimeMillis() == " + System.currentTimeMillis());
                Log.d("PhoneReceiver", "lastUnlockTime1 == " + lastUnlockTime);
                Log.d("PhoneReceiver", "System.currentTimeMillis() - lastUnlockTime == " + (System.currentTimeMillis() - lastUnlockTime));
                // Debounce example: unlocks at 5000 and 5600 ms count once, because 600 is not
                // over 1000. lastUnlockTime still moves to 5600, so a third unlock at 6500 is also
                // skipped, since 900 is not over 1000.
                if(lastUnlockTime == 0 || System.currentTimeMillis() - lastUnlockTime > 1000){
                    JourneyConfig.phoneInfoData.unlockCount ++;
                    Log.d("PhoneReceiver", "SDKConstants.phoneInfoData.unlockCount" + JourneyConfig.phoneInfoData.unlockCount);
                }
                lastUnlockTime = System.currentTimeMillis();
                Log.d("PhoneReceiver", "lastUnlockTime2 == " + lastUnlockTime);
            }
            else if (intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
                Log.d("PhoneReceiver", "去电======================================");
            } else {
                Log.d("PhoneReceiver", "来电======================================");
                // Any action other than an unlock or an outgoing call reaches this branch and
                // registers the call-state listener.
                telephonyManager.listen(phoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            }
            // Saved after every handled broadcast; if a SecurityException is thrown earlier in the
            // try block, this write is skipped.
            FileStore.writeObject(JourneyConfig.phoneInfoData, "PingJiaPendingPhoneData.sdf", context);
        } catch (SecurityException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Repeats the reload, update and save cycle for each call-state change, because it shares the
     * same file with onReceive.
     */
    PhoneStateListener phoneStateListener = new PhoneStateListener() {
        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);

            JourneyConfig.phoneInfoData = (PhoneInfoData) FileStore.readObject("PingJiaPendingPhoneData.sdf", context);
            if (JourneyConfig.phoneInfoData == null) {
                JourneyConfig.phoneInfoData = new PhoneInfoData();
            }

            Log.d("PhoneReceiver", "callGetTime == " + callGetTime);
            Log.d("PhoneReceiver", "isCallGet == " + isCallGet);
            switch (state) {
                case TelephonyManager.CALL_STATE_IDLE:
                    Log.d("PhoneReceiver", "挂断======================================");

                    // Only a hang-up that follows an answer is timed; a ring that goes straight to
                    // idle leaves isCallGet false and adds nothing.
                    if (isCallGet) {
                        //单个通话时长。
                        long singleCallDuration = System.currentTimeMillis() - callGetTime;
                        //累计通话时长。
                        JourneyConfig.phoneInfoData.callDuration += singleCallDuration;

                        isCallGet = false;
                        callGetTime = 0;

                        Intent intentCallChange = new Intent("com.evvirix.journey.Calling_Status_Change_Action");
                        intentCallChange.putExtra("com.evvirix.journey.Calling_Status_Change_Action", false);
                        // Example: a 65,400 ms call adds the full 65,400 ms to callDuration, but
                        // the extra carries 65 after integer division.
                        intentCallChange.putExtra("single_calling_duration", singleCallDuration/1000);
                        context.sendBroadcast(intentCallChange);
                    }
                    break;
                case TelephonyManager.CALL_STATE_OFFHOOK:
                    Log.d("PhoneReceiver", "接听======================================");
                    // callGetTime is 0 after each hang-up, so every new answer is counted. During
                    // a call, a repeated off-hook report within 2000 ms of the answer, for example
                    // at 11,000 ms after an answer at 10,000 ms, is skipped.
                    if (callGetTime == 0 || System.currentTimeMillis() - callGetTime > 2000) {
                        JourneyConfig.phoneInfoData.callCount++;
                    }
                    // The start time is set and the "calling" broadcast is sent only on the first
                    // off-hook report of a call.
                    if (!isCallGet) {
                        isCallGet = true;
                        callGetTime = System.currentTimeMillis();

                        Intent intentCallChange = new Intent("com.evvirix.journey.Calling_Status_Change_Action");
                        intentCallChange.putExtra("com.evvirix.journey.Calling_Status_Change_Action", true);
                        context.sendBroadcast(intentCallChange);
                    }
                    break;
                case TelephonyManager.CALL_STATE_RINGING:
                    Log.d("PhoneReceiver", "响铃:来电号码======================================" + incomingNumber);
                    break;
            }
            // Also runs for ringing and unmatched states, so the reloaded data is rewritten even
            // when nothing changed.
            FileStore.writeObject(JourneyConfig.phoneInfoData, "PingJiaPendingPhoneData.sdf", context);
        }
    };
}
