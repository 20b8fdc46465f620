package com.vallebex.chehei.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Short toasts. show and showToast are the same call; both must run on a thread with a Looper.
 */
public class ToastUtil {

    public static void showToast(Context context, String message) {
        Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
    }

    public static void show(Context context, String message) {
        showToast(context, message);
    }
}
