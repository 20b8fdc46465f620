/*
 * Initializes the app process. onCreate records the application context, starts the push, map,
 * HTTP, analytics, crash-report and WeChat libraries, tracks the resumed activity and sets up
 * image loading. All these steps sit in one try block, so a failure skips every later step and is
 * only printed. Static members share the context and a list of registered activities, which
 * finishAllActivities closes together.
 */
package com.vallebex.chehei.application;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;

import androidx.core.content.ContextCompat;

import cn.jpush.android.api.JPushInterface;

import com.baidu.mapapi.SDKInitializer;
import com.lodz.android.imageloader.ImageloaderManager;
import com.tencent.bugly.Bugly;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;
import com.vallebex.chehei.R;
import com.vallebex.chehei.util.ActivityUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Stack;

public class SDApplication extends Application {
    public static Context appContext;
    public static Map<String, Long> cacheTimes;
    public static java.util.Stack<Activity> activityStack = new Stack<>();
    /**
     * Filled only through addActivity and emptied by finishAllActivities; an activity added twice
     * is finished twice.
     */
    private static List<Activity> activities = new ArrayList<>();
    public IWXAPI wxApi;

    /**
     * Callers must register each activity they want finishAllActivities to close; nothing in this
     * class adds them.
     */
    public static void addActivity(Activity activity) {
        activities.add(activity);
    }

    public static Context getAppContext() {
        return appContext;
    }

    /**
     * Failed and pending image loads both show pictures_no, and the disk cache lives in an
     * image_cache folder under the app cache directory.
     */
    private void initImageLoader() {
        ImageloaderManager.get().newBuilder()
                // 设置占位图id
                .setPlaceholderResId(R.drawable.pictures_no)
                // 设置加载失败图片id
                .setErrorResId(R.drawable.pictures_no)
                // 设置缓存文件夹位置
                .setDirectoryFile(getApplicationContext().getCacheDir())
                .setDirectoryName("image_cache")
                // 运用配置构建磁盘缓存管理器
                .build();
    }

    private void registerActivityCallbacks() {
        registerActivityLifecycleCallbacks(new ActivityLifecycleCallbacks() {

            @Override
            public void onActivityStopped(Activity activity) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                // ActivityUtils is told only about resumes; no other callback here updates it.
                ActivityUtils.getInstance().setCurrentActivity(activity);
            }

            @Override
            public void onActivityPaused(Activity activity) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }
        });
    }

    @Override
    public void onCreate() {
        super.onCreate();

        try {
            // An empty VM policy replaces the active one, so no VM checks are enabled from API 24
            // on.
            if (Build.VERSION.SDK_INT >= 24) {
                StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
                StrictMode.setVmPolicy(builder.build());
            }
            // Assigned before ContextInitializer.init, which receives it through getAppContext and
            // would otherwise get null.
            appContext = getApplicationContext();
            // 输出调试信息
            JPushInterface.setDebugMode(true);
            // 初始化极光推送
            JPushInterface.init(SDApplication.this);
            //百度地图
            SDKInitializer.initialize(SDApplication.this);
            org.xutils.x.Ext.init(this);
            registerWeChat(this);
            //友盟统计
            UMConfigure.init(this, UMConfigure.DEVICE_TYPE_PHONE, "YOUR_UMENG_PUSH_SECRET");
            MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
            //bugly收集统计
            Bugly.init(getApplicationContext(), "YOUR_BUGLY_APP_ID", true);
            registerActivityCallbacks();
            ContextInitializer.getInstance().init(getAppContext());
            initImageLoader();
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    @Override
    public void onTerminate() {
        super.onTerminate();
    }

    /**
     * Finishes every activity registered through addActivity, then empties the list so the next
     * call does nothing until more are added.
     */
    public static void finishAllActivities() {
        if (activities != null) {
            for (Activity activity : activities) {
                activity.finish();
            }
            activities.clear();
        }
    }

    /**
     * Creates the WeChat API object, registers the app with it and registers again each time the
     * refresh broadcast arrives. wxApi is assigned before the receiver is registered, so onReceive
     * always finds it set.
     */
    public void registerWeChat(Context context) {
        wxApi = WXAPIFactory.createWXAPI(context, "YOUR_WECHAT_APP_ID", true);
        wxApi.registerApp("YOUR_WECHAT_APP_ID");
        // 将该app注册到微信
        // WeChat sends this broadcast from its own app, so the receiver is exported.
        ContextCompat.registerReceiver(this, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                wxApi.registerApp("YOUR_WECHAT_APP_ID");
            }
        }, new IntentFilter("com.tencent.mm.plugin.openapi.Intent.ACTION_REFRESH_WXAPP"), ContextCompat.RECEIVER_EXPORTED);

    }


}
