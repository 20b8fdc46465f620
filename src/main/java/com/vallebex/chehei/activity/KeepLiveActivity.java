/*
 * Opens and closes a one-pixel activity in the top-left corner of the screen from anywhere in the
 * app. startKeepLive launches it from the application context, onCreate shrinks its window and
 * records the instance in a static field, and stopKeepLive finishes whatever that field holds.
 * onDestroy clears the field again; the other lifecycle callbacks only log.
 */
package com.vallebex.chehei.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;

import com.vallebex.chehei.application.SDApplication;

/**
 * Activity 拉活
 */
public class KeepLiveActivity extends Activity {

    /**
     * Holds the most recently created instance and is set back to null in onDestroy, so
     * stopKeepLive can reach the activity without a reference being passed around.
     */
    private static KeepLiveActivity instance = null;


    public static void startKeepLive() {
        Intent intent = new Intent(SDApplication.getAppContext(), KeepLiveActivity.class);
        // NEW_TASK is required because the start comes from the application context rather than
        // from an activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SDApplication.getAppContext().startActivity(intent);
        Log.i("KeepLiveActivity", "startHook");
    }

    public static void stopKeepLive() {
        Log.i("KeepLiveActivity", "stopHook");
        // Does nothing if no instance has been created yet or the last one was already destroyed.
        if (instance != null) {
            instance.finish();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = KeepLiveActivity.this;
        Window window = KeepLiveActivity.this.getWindow();
        // Anchoring at top-left with zero offsets and a 1 by 1 size turns the window into a single
        // pixel in the screen corner.
        window.setGravity(Gravity.LEFT | Gravity.TOP);
        WindowManager.LayoutParams params = window.getAttributes();
        params.x = 0;
        params.y = 0;
        params.height = 1;
        params.width = 1;
        window.setAttributes(params);
        Log.i("KeepLiveActivity", "onCreate" );
    }

    @Override
    protected void onStart() {
        super.onStart();
        Log.i("KeepLiveActivity", "onStart" );
    }

    @Override
    protected void onResume() {
        super.onResume();
        Log.i("KeepLiveActivity", "onResume" );
    }

    @Override
    protected void onPause() {
        super.onPause();
        Log.i("KeepLiveActivity", "onPause" );
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.i("KeepLiveActivity", "onStop" );
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        Log.i("KeepLiveActivity", "onDestroy" );
        instance = null;
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        Log.i("KeepLiveActivity", "onSaveInstanceState" );
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        Log.i("KeepLiveActivity", "onNewIntent" );
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        Log.i("KeepLiveActivity", "onRestart" );
    }
}
