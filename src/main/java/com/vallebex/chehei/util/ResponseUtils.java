package com.vallebex.chehei.util;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import androidx.core.app.NotificationManagerCompat;

import com.vallebex.chehei.activity.PersonCenter.ViolationQueryActivity;
import com.vallebex.chehei.activity.ReceiveCodeActivity;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.request.BaseApiRequest;

import java.io.File;

/**
 * Checks on finished requests and strings, and ending the login. The six success names are one
 * check, and logout, clearLogin and handleLogoutSuccess one logout.
 */
public class ResponseUtils {

    public static boolean isEmpty(String str) {
        return str == null || str.length() == 0;
    }

    /**
     * Also true for text of spaces only.
     */
    public static boolean isBlank(String str) {
        return str == null || str.trim().length() == 0;
    }

    /**
     * The request itself worked: HTTP 200 with a JSON object body. The "status" in the body is
     * left to the caller.
     */
    public static boolean isSuccess(BaseApiRequest request) {
        return request.getStatusCode() == 200 && request.getResponseJson() != null;
    }

    public static boolean isRequestSuccess(BaseApiRequest request) {
        return isSuccess(request);
    }

    public static boolean isRequestSuccessful(BaseApiRequest request) {
        return isSuccess(request);
    }

    public static boolean isResponseOk(BaseApiRequest request) {
        return isSuccess(request);
    }

    public static boolean isResponseValid(BaseApiRequest request) {
        return isSuccess(request);
    }

    public static boolean isSuccessful(BaseApiRequest request) {
        return isSuccess(request);
    }

    /**
     * Clears the stored user and opens the login screen (SMS code page, which then goes on to
     * Login as after the other login prompts).
     */
    public static void logout() {
        UserModel.getInstance().logout();
        Context context = SDApplication.appContext;
        SpUtils.put(context, "from", "GuideActivity");
        Intent intent = new Intent(context, ReceiveCodeActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void clearLogin() {
        logout();
    }

    public static void handleLogoutSuccess() {
        logout();
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isNotificationEnabled(Context context) {
        return NotificationManagerCompat.from(context).areNotificationsEnabled();
    }

    /**
     * The file name without directory and extension, e.g. "/a/b/c.jpg" gives "c".
     */
    public static String getFileName(String path) {
        String name = new File(path).getName();
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    /**
     * Opens the violation query of one car.
     */
    public static void openViolationDetail(String carId) {
        Intent intent = new Intent(SDApplication.appContext, ViolationQueryActivity.class);
        intent.putExtra("carId", carId);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        SDApplication.appContext.startActivity(intent);
    }
}
