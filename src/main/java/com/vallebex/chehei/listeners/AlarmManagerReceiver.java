/*
 * Reacts to any broadcast it receives by re-initialising JPush, saving the device's JPush
 * registration ID into the persisted user model, and restarting CentralService if a login is
 * stored. The action is only logged, and every action takes the same path.
 */
package com.vallebex.chehei.listeners;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;

import com.vallebex.chehei.util.DeviceUtils;
import com.vallebex.chehei.util.Logger;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.UserModel;

/**
 * 自定义广播接收者
 */
public class AlarmManagerReceiver extends BroadcastReceiver {
    private void saveRegistrationId(Context crt) { // 保存设备的注册码
        UserModel.getInstance().setmDeviceToken(JPushInterface.getRegistrationID(crt));
        UserModel.getInstance().save();
    }

    public void restartIfLoggedIn(Context context) {
        JPushInterface.setDebugMode(true);
        JPushInterface.init(context);

        saveRegistrationId(context);
        // Both a non-empty secret key and a non-zero user ID are needed. If either is missing, no
        // service is started.
        if (!ResponseUtils.isEmpty(UserModel.getInstance().getSecretKey()) && UserModel.getInstance().getUserId() != 0) {
            Intent intent2 = new Intent(context, CentralService.class);
            DeviceUtils.startService(context, intent2);
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.log("AlarmManagerReceiver", "restart action == " + intent.getAction());
        restartIfLoggedIn(context);
    }
}
