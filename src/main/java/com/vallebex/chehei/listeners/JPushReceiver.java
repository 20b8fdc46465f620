/*
 * Handles JPush broadcasts, and most actions are only logged. A received notification saying the
 * account logged in on another device clears the stored login. An opened notification launches
 * MainActivity and then a screen chosen from the push's extra JSON, read as a nested "pingjia"
 * object holding urlType and urlParam. bundleToString only formats extras for the debug log.
 */
package com.vallebex.chehei.listeners;

import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.vallebex.chehei.activity.ActionCenterActivity;
import com.vallebex.chehei.activity.BindDeviceActivity;
import com.vallebex.chehei.activity.MainActivity;
import com.vallebex.chehei.activity.MotorViolationActivity;
import com.vallebex.chehei.activity.OilIndexActivity;
import com.vallebex.chehei.activity.PingJiaCodeExplainActivity;
import com.vallebex.chehei.activity.PointDetailActivity;
import com.vallebex.chehei.activity.ShopIndexActivity;
import com.vallebex.chehei.activity.WebViewHaveHeadActivity;
import com.vallebex.chehei.util.PreferenceHelper;
import com.vallebex.chehei.util.ResponseUtils;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JPushReceiver extends BroadcastReceiver {

    /**
     * Routing state set while handling an opened notification. The initial "0" matches no route.
     */
    private String urlType = "0";
    private String urlParam = "0";

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // The extras are formatted before the action is checked, so every broadcast is logged in
        // full, handled or not.
        Log.d("JPush", "[MyReceiver] onReceive - " + intent.getAction() + ", extras: " + bundleToString(bundle));

        if (JPushInterface.ACTION_REGISTRATION_ID.equals(intent.getAction())) {
            String regId = bundle.getString(JPushInterface.EXTRA_REGISTRATION_ID);
            Log.d("JPush", "[MyReceiver] 接收Registration Id : " + regId);

        } else if (JPushInterface.ACTION_MESSAGE_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的自定义消息: " + bundle.getString(JPushInterface.EXTRA_MESSAGE));

        } else if (JPushInterface.ACTION_NOTIFICATION_RECEIVED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知");
            int notificationId = bundle.getInt(JPushInterface.EXTRA_NOTIFICATION_ID);

            String strMsg = bundle.getString(JPushInterface.EXTRA_ALERT);

            //tip 如果有这个判断 说明有别处登陆
            if (strMsg.contains("其他设备登录")) {
                ResponseUtils.clearLogin();
                PreferenceHelper.getInstance().putBoolean(true, "ishavemessage");
                NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.cancel(notificationId);
                Toast.makeText(context, "该账号已在其他设备登录，您需要重新登录", Toast.LENGTH_LONG).show();
            }

            Log.d("JPush", "[MyReceiver] 接收到推送下来的通知的ID: " + notificationId);

        } else if (JPushInterface.ACTION_NOTIFICATION_OPENED.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户点击打开了通知");
            // MainActivity is started for every opened notification and carries the original
            // extras. FLAG_ACTIVITY_NEW_TASK is needed because a receiver's context is not an
            // Activity.
            Intent mIntent = new Intent(context, MainActivity.class);
            mIntent.putExtras(bundle);
            mIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(mIntent);
            //打开自定义的Activity

            String ss = bundle.getString(JPushInterface.EXTRA_EXTRA);
            // Every backslash is removed, so escaped quotes in the extra become bare quotes for
            // both the JSON parse and the fallback below.
            ss = ss.replaceAll("\\\\", "");
            JSONObject jsonObject = null;
            try {

                jsonObject = new JSONObject(ss);
                // optString returns "" for a missing key, and parsing "" as a JSONObject throws,
                // which sends the flow to the fallback.
                String content = jsonObject.optString("pingjia");
                JSONObject pingjiaObj = new JSONObject(content);
                urlType = pingjiaObj.optString("urlType");
                urlParam = pingjiaObj.optString("urlParam");

                Log.d("JPush", "自定义消息参数值为:-------" + urlType + ":" + urlParam);

            } catch (Exception e) {
                e.fillInStackTrace();
                // Fallback after any parse error, working on the text with spaces removed. It
                // takes the part after "urlType", splits it on quotes and keeps element 2. For
                // {"pingjia":{"urlType":"3","urlParam":"2"}} the part is ":"3","urlParam":"2"}}
                // and splits into "", ":", "3", and so on, so urlType is "3". urlParam comes out
                // as "2" the same way. If either key is absent, both fields keep their earlier
                // values.
                String ns = ss.replaceAll(" ", "");
                if (ns.contains("urlType") && ns.contains("urlParam")) {
                    String type = ns.split("urlType")[1];
                    urlType = type.split("\"")[2];
                    urlParam = ns.split("urlParam")[1].split("\"")[2];
                }

            }


            // Only urlType "2" (web page at urlParam) and "3" (app screen) lead further. Any other
            // value leaves the user on MainActivity started above.
            if ("2".equals(urlType)) {
                Intent webIntent = new Intent(context, WebViewHaveHeadActivity.class);
                webIntent.putExtra("linkUrl", urlParam);
                webIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(webIntent);
            } else if ("3".equals(urlType)) {
                // Codes "1" to "8" each map to one screen. "2" and "3" both open OilIndexActivity,
                // differing only in the "where" extra (0 or 1). Any other code starts nothing.
                switch (urlParam) {
                    case "1":
                        Intent ms = new Intent(context, MotorViolationActivity.class);
                        ms.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(ms);
                        break;
                    case "2":
                        Intent oil = new Intent(context, OilIndexActivity.class);
                        oil.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        oil.putExtra("where", 0);
                        context.startActivity(oil);
                        break;
                    case "3":
                        Intent oil2 = new Intent(context, OilIndexActivity.class);
                        oil2.putExtra("where", 1);
                        oil2.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(oil2);
                        break;
                    case "4":
                        Intent action = new Intent(context, ActionCenterActivity.class);
                        action.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(action);
                        break;
                    case "8":
                        Intent pointdetail = new Intent(context, PointDetailActivity.class);
                        pointdetail.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(pointdetail);
                        break;
                    case "7":
                        Intent code = new Intent(context, PingJiaCodeExplainActivity.class);
                        code.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(code);
                        break;
                    case "6":
                        Intent shop = new Intent(context, ShopIndexActivity.class);
                        shop.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(shop);
                        break;
                    case "5":
                        Intent bind = new Intent(context, BindDeviceActivity.class);
                        bind.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(bind);
                        break;
                }
            }
        } else if (JPushInterface.ACTION_RICHPUSH_CALLBACK.equals(intent.getAction())) {
            Log.d("JPush", "[MyReceiver] 用户收到到RICH PUSH CALLBACK: " + bundle.getString(JPushInterface.EXTRA_EXTRA));

        } else if (JPushInterface.ACTION_CONNECTION_CHANGE.equals(intent.getAction())) {
            boolean connected = intent.getBooleanExtra(JPushInterface.EXTRA_CONNECTION_CHANGE, false);
            Log.w("JPush", "[MyReceiver]" + intent.getAction() + " connected state change to " + connected);
        } else {
            Log.d("JPush", "[MyReceiver] Unhandled intent - " + intent.getAction());
        }
    }


    // 打印所有的 intent extra 数据
    private static String bundleToString(Bundle bundle) {
        // Builds one "\nkey:…, value:…" line per extra. The getter is chosen by key because the
        // notification ID and connection flag are not strings, and getString returns null for
        // other non-string values.
        StringBuilder sb = new StringBuilder();
        for (String key : bundle.keySet()) {
            if (key.equals(JPushInterface.EXTRA_NOTIFICATION_ID)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getInt(key));
            } else if (key.equals(JPushInterface.EXTRA_CONNECTION_CHANGE)) {
                sb.append("\nkey:" + key + ", value:" + bundle.getBoolean(key));
            } else if (key.equals(JPushInterface.EXTRA_EXTRA)) {
                // An empty extra string adds no line, only an info log.
                if (bundle.getString(JPushInterface.EXTRA_EXTRA).isEmpty()) {
                    Log.i("JPush", "This message has no Extra data");
                    continue;
                }

                try {
                    // The extra JSON is expanded so each of its top-level keys gets its own line
                    // under the EXTRA_EXTRA key. A parse error adds nothing and logs an error.
                    JSONObject json = new JSONObject(bundle.getString(JPushInterface.EXTRA_EXTRA));
                    Iterator<String> it = json.keys();

                    while (it.hasNext()) {
                        String myKey = it.next().toString();
                        sb.append("\nkey:" + key + ", value: [" +
                                myKey + " - " + json.optString(myKey) + "]");
                    }
                } catch (JSONException e) {
                    Log.e("JPush", "Get message extra JSON error!");
                }

            } else {
                sb.append("\nkey:" + key + ", value:" + bundle.getString(key));
            }
        }
        return sb.toString();
    }

}
