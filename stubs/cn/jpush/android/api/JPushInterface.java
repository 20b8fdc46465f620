package cn.jpush.android.api;

import android.content.Context;
import android.content.Intent;
import android.provider.Settings;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * Stand-in for the JPush SDK (cn.jpush.android), which no registry serves: a push service without
 * a server. The registration id is stable: it is worked out from the package name and the
 * device's ANDROID_ID, so the same app on the same device always gets the same id.
 * What the JPush service does when a notification arrives or is tapped is done by
 * deliverNotification(...), which sends the JPush broadcast (action, extras, the package as
 * category) to the app, where a receiver declared for these actions handles it.
 */
public class JPushInterface {
    public static final String ACTION_REGISTRATION_ID = "cn.jpush.android.intent.REGISTRATION";
    public static final String ACTION_MESSAGE_RECEIVED = "cn.jpush.android.intent.MESSAGE_RECEIVED";
    public static final String ACTION_NOTIFICATION_RECEIVED = "cn.jpush.android.intent.NOTIFICATION_RECEIVED";
    public static final String ACTION_NOTIFICATION_OPENED = "cn.jpush.android.intent.NOTIFICATION_OPENED";
    public static final String ACTION_RICHPUSH_CALLBACK = "cn.jpush.android.intent.ACTION_RICHPUSH_CALLBACK";
    public static final String ACTION_CONNECTION_CHANGE = "cn.jpush.android.intent.CONNECTION";

    public static final String EXTRA_REGISTRATION_ID = "cn.jpush.android.REGISTRATION_ID";
    public static final String EXTRA_MESSAGE = "cn.jpush.android.MESSAGE";
    public static final String EXTRA_NOTIFICATION_ID = "cn.jpush.android.NOTIFICATION_ID";
    public static final String EXTRA_ALERT = "cn.jpush.android.ALERT";
    public static final String EXTRA_EXTRA = "cn.jpush.android.EXTRA";
    public static final String EXTRA_CONNECTION_CHANGE = "cn.jpush.android.CONNECTION_CHANGE";

    /**
     * The stand-in writes no log of its own, so there is nothing to switch.
     */
    public static void setDebugMode(boolean debug) {
    }

    /**
     * Nothing to connect to: there is no push server behind the stand-in.
     */
    public static void init(Context context) {
    }

    public static String getRegistrationID(Context context) {
        String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        String seed = context.getPackageName() + ":" + androidId;
        try {
            byte[] digest = MessageDigest.getInstance("SHA-1").digest(seed.getBytes(StandardCharsets.UTF_8));
            StringBuilder id = new StringBuilder();
            for (int i = 0; i < 10; i++) {
                id.append(String.format("%02x", digest[i] & 0xff));
            }
            // 19 hex digits, the length of JPush registration ids.
            return id.substring(0, 19);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Delivers a notification to the app as JPush does: action is ACTION_NOTIFICATION_RECEIVED
     * when it arrives or ACTION_NOTIFICATION_OPENED when the user taps it; alert is its text and
     * extra the JSON text of its custom fields ("" for none).
     */
    public static void deliverNotification(Context context, String action, int notificationId,
                                           String alert, String extra) {
        Intent intent = new Intent(action);
        intent.setPackage(context.getPackageName());
        intent.addCategory(context.getPackageName());
        intent.putExtra(EXTRA_NOTIFICATION_ID, notificationId);
        intent.putExtra(EXTRA_ALERT, alert);
        intent.putExtra(EXTRA_EXTRA, extra);
        context.sendBroadcast(intent);
    }
}
