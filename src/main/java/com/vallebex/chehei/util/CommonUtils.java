package com.vallebex.chehei.util;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.widget.PopupWindow;

import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.config.AppConfig;

/**
 * Helpers of the Retrofit-based screens. Each group below is one behaviour under the names the
 * callers use: the session-expired handlers (status 102), the before-request hooks and the
 * popup helpers.
 */
public class CommonUtils {

    public static boolean isEmpty(String str) {
        return ResponseUtils.isEmpty(str);
    }

    /**
     * A plate is a province character, a letter and 5 (6 for new-energy cars) letters or digits,
     * e.g. "京A12345".
     */
    public static boolean isPlateValid(String plate) {
        return plate.matches("[\\u4e00-\\u9fa5][A-Za-z][A-Za-z0-9]{5,6}");
    }

    /**
     * Status 102: the login is no longer valid. Clears the user, opens the login screen and
     * closes the screen that made the request.
     */
    public static void handleLoginExpired(Activity activity) {
        ResponseUtils.logout();
        activity.finish();
    }

    public static void handleInvalidSession(Activity activity) {
        handleLoginExpired(activity);
    }

    public static void onSessionExpired(Activity activity) {
        handleLoginExpired(activity);
    }

    public static void handleAuthExpired(Activity activity) {
        handleLoginExpired(activity);
    }

    public static void onTokenExpired(Activity activity) {
        handleLoginExpired(activity);
    }

    public static void handleCredentialsError(Activity activity) {
        handleLoginExpired(activity);
    }

    /**
     * Shows the screen's transparent loading dialog; the callers' error paths dismiss it with
     * dismissTransparentLoadingDialog.
     */
    public static void showLoading(Context context) {
        if (context instanceof BaseActivity) {
            ((BaseActivity) context).showTransparentLoadingDialog();
        }
    }

    public static void showLoadingDialog(Context context) {
        showLoading(context);
    }

    public static void beforeRequest(Context context) {
        showLoading(context);
    }

    public static void prepareRequest(Context context) {
        showLoading(context);
    }

    public static void checkNetwork(Context context) {
        showLoading(context);
    }

    /**
     * The channel id the signed requests send.
     */
    public static String getChannelId(Context context) {
        return AppConfig.channelId;
    }

    /**
     * Lets a full-screen popup lay out over the whole screen, status bar included.
     */
    public static void fitPopupToScreen(PopupWindow popupWindow, boolean fullScreen) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            popupWindow.setIsLaidOutInScreen(fullScreen);
        }
    }

    public static void setPopupTouchModal(PopupWindow popupWindow, boolean fullScreen) {
        fitPopupToScreen(popupWindow, fullScreen);
    }

    public static void setPopupDim(PopupWindow popupWindow, boolean fullScreen) {
        fitPopupToScreen(popupWindow, fullScreen);
    }
}
