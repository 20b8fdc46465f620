/*
 * Starts KeepLiveActivity's keep-live mode when the screen turns off and stops it when the screen
 * turns on. Other actions do nothing. CentralService registers it in code for exactly these two
 * actions.
 */
package com.vallebex.chehei.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.vallebex.chehei.activity.KeepLiveActivity;
import com.vallebex.chehei.util.Logger;

public class KeepLiveReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {
            KeepLiveActivity.startKeepLive();
            Logger.log("KeepLiveReceiver","---- startHook ! ----");
        } else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
            KeepLiveActivity.stopKeepLive();
            Logger.log("KeepLiveReceiver","---- stopHook ! ----");
        }

    }

}
