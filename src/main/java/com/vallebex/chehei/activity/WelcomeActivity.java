/*
 * Shows the launch splash screen, collects runtime permissions, then counts down three seconds
 * before sending the user to the guide screen or the main screen. onCreate finds the views and
 * reads any deep link, then initTimerAndOptions builds the timer and image options and runs the
 * permission check, whose paths lead to startApp. startApp saves the push registration ID, wires
 * the click listeners, starts the countdown and fetches the ad. An ad from the server or the local
 * cache replaces the splash image and restarts the countdown. The countdown ending, the skip
 * button, or a tap on a web-link ad leaves the screen, with adEvent and linkUrl deciding where it
 * goes.
 */
package com.vallebex.chehei.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import cn.jpush.android.api.InstrumentedActivity;
import cn.jpush.android.api.JPushInterface;

import com.lodz.android.imageloader.R;
import com.umeng.analytics.MobclickAgent;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.listeners.AnonymLoginService;
import com.vallebex.chehei.models.EventBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.AddLogRequestModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.request.AddLogRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.CommonRequest;
import com.vallebex.chehei.util.ActivityUtils;
import com.vallebex.chehei.util.DeviceUtils;
import com.vallebex.chehei.util.ObjectCache;
import com.vallebex.chehei.util.ResponseUtils;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class WelcomeActivity extends InstrumentedActivity implements View.OnClickListener{

    private ImageView splashImage;
    private ImageOptions imageOptions;
    /**
     * Created in initTimerAndOptions before any path that starts or cancels it; onClick,
     * skipToMain and both ad loaders assume it is non-null.
     */
    private CountDownTimer countDownTimer;
    private Button skipButton;

    /**
     * Ad currently shown on the splash, from the cache or the server; while it is null, image taps
     * do nothing.
     */
    private EventBean adEvent;

    /**
     * Passed to the system together with request code 199, which onRequestPermissionsResult
     * matches.
     */
    private final String[] permissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE
    };
    /**
     * Page named by the deep link; enterApp opens it over the main screen only for a user with a
     * positive id.
     */
    private String linkUrl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // When the system only brought an existing task forward, the splash closes at once so the
        // countdown and navigation do not run again over screens that are already open.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }

        setContentView(R.layout.activity_welcome);
        splashImage = (ImageView) findViewById(R.id.image);
        skipButton = (Button)findViewById(R.id.btn_skip);
        // Opened through a "pingjia://" link: the rest of the link is JSON carrying the page to open
        try
        {
            Intent intent = getIntent();
            if (Intent.ACTION_VIEW.equals(intent.getAction())) {
                Uri uri = intent.getData();
                if (uri != null) {
                    String externalUrl = uri.toString();
                    externalUrl = externalUrl.replace("pingjia://", "");
                    JSONObject object = new JSONObject(externalUrl);
                    linkUrl = object.optString("urlParam");
                }
            }
        }
        catch (Exception ex)
        {

        }

        // Must follow the findViewById calls, because the timer writes to skipButton and the
        // permission check may call startApp straight away.
        initTimerAndOptions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The timer is null when onCreate returned early for a task brought to the front.
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Pairs with MobclickAgent.onResume so the analytics agent can time the page.
        MobclickAgent.onPause(this);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Start-up continues whether or not the user granted the permissions.
        if (requestCode == 199) {
            if (allGranted(grantResults)) {
                startApp();
            } else {
                startApp();
            }
        } else {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
    }

    /**
     * Sends a silent log with the user id and channel, only for a positive user id; the response
     * is only written to the log.
     */
    private void uploadLog(){
        if (UserModel.getInstance().getUserId() > 0) {
            AddLogRequestModel model = new AddLogRequestModel();
            model.setUserId(UserModel.getInstance().getUserId() + "");
            model.setChannelId(AppConfig.channelId);

            BaseApiRequest request = new AddLogRequest(model);
            request.setSilent(true);
            request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
                @Override
                public void requestFinished(BaseApiRequest baseApiRequest) {
                    try {
                        Log.e("log", baseApiRequest.getResponseBody());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            request.execute(getApplicationContext());
        } else {
            Log.e("log", "logout");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.btn_skip: {
                // Cancelling first stops onFinish from calling enterApp a second time.
                countDownTimer.cancel();
                enterApp();
                break;
            }
            case R.id.image: {
                // Taps on the splash are ignored until an ad with a URL type has been loaded.
                if (adEvent == null || ResponseUtils.isEmpty(adEvent.urlType)) {
                    break;
                }
                switch (adEvent.urlType) {
                    // Only type "2" acts: the main screen is started beneath the web page, so
                    // leaving the page returns to the main screen.
                    case "2": {
                        if (!ResponseUtils.isEmpty(adEvent.urlParam)) {
                            skipToMain();
                            Intent intent = new Intent(this, WebViewHaveHeadActivity.class);
                            intent.putExtra("linkUrl", adEvent.urlParam);
                            startActivity(intent);
                            finish();
                        }
                        break;
                    }
                    default:
                        break;
                }
            }
            default:
                break;
        }
    }

    /**
     * Cancelling stops the countdown from later running enterApp and opening a second main screen;
     * the caller finishes this activity.
     */
    private void skipToMain() {
        countDownTimer.cancel();
        startActivity(new Intent(this, MainActivity.class));
    }

    /**
     * A user id of zero or less goes to the guide screen; otherwise the main screen opens, with
     * the deep-link page stacked on top when one was given.
     */
    private void enterApp(){
        int uid = UserModel.getInstance().getUserId();
        if (uid <= 0) {
            Intent intent = new Intent(this, GuideActivity.class);
            startActivity(intent);
            finish();
        } else {
            startActivity(new Intent(this, MainActivity.class));
            if (!ResponseUtils.isEmpty(linkUrl)) {
                Intent intent = new Intent(this, WebViewHaveHeadActivity.class);
                intent.putExtra("linkUrl", linkUrl);
                startActivity(intent);
            }
            finish();
        }
    }

    private void requestPermissions() {
        // If any of the four permissions needs a rationale, a dialog that cannot be dismissed
        // explains it; OK asks the system, and Cancel goes straight to startApp.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                || ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SYSTEM_ALERT_WINDOW)
                ) {
            showAlertDialog("\u91cd\u8981", "\u8bb0\u5f55\u884c\u7a0b\u9700\u8981\u83b7\u53d6\u60a8\u5bf9\u8f6f\u4ef6\u8fdb\u884c\u6388\u6743\uff0c\u8bf7\u70b9\u51fb\u201c\u786e\u5b9a\u201d\u5b8c\u6210\u6388\u6743\u3002", "\u53d6\u6d88", "\u786e\u5b9a", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(WelcomeActivity.this, permissions, 199);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    startApp();
                }
            });
        } else {
            ActivityCompat.requestPermissions(WelcomeActivity.this, permissions, 199);
        }
    }

    /**
     * Sends an empty request; a reply is used only when its status is "0" and its data is
     * non-empty, and a missing imageInfo throws before adEvent is replaced, so the previous ad
     * stays.
     */
    private void loadAdInfo() {
        CommonRequestModel model = new CommonRequestModel();

        BaseApiRequest request = new CommonRequest(model);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest baseApiRequest) {
                if (ResponseUtils.isSuccess(baseApiRequest)) {
                    try {
                        JSONObject jsonObject;
                        String result = baseApiRequest.getResponseJson().optString("status");
                        if (!result.equals("0")) {
                            return;
                        }

                        jsonObject = baseApiRequest.getResponseJson().getJSONObject("data");
                        if (jsonObject.length() == 0) {
                            return;
                        }

                        String versionNo = jsonObject.optString("versionNo");
                        JSONObject imageJsonObject = jsonObject.getJSONObject("imageInfo");
                        adEvent = new EventBean();
                        adEvent.activeName = imageJsonObject.optString("activeName");
                        adEvent.urlImg = imageJsonObject.optString("urlImg");
                        adEvent.urlType = imageJsonObject.optString("urlType");
                        adEvent.urlParam = imageJsonObject.optString("urlParam");

                        // Saved so that the next launch can show it at once through loadCachedAd.
                        ObjectCache.save(adEvent, "welcome_image_cache.sdf", WelcomeActivity.this);
                        x.image().bind(splashImage, adEvent.urlImg, imageOptions);

                        // Restarting gives the new ad a full three seconds; the text is reset
                        // because the first tick truncates, e.g. 2,990 ms left shows "2s".
                        countDownTimer.cancel();
                        skipButton.setText("3s");
                        countDownTimer.start();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        request.execute(this);
    }

    private void loadCachedAd() {
        // Null when no ad has been saved yet.
        adEvent = (EventBean) ObjectCache.load("welcome_image_cache.sdf", this);
        if (adEvent == null) {
            return;
        }

        x.image().bind(splashImage, adEvent.urlImg, imageOptions);

        countDownTimer.cancel();
        skipButton.setText("3s");
        countDownTimer.start();
    }

    private void startApp() {

        // Stores the push registration ID on the user model and saves it.
        UserModel.getInstance().setmDeviceToken(JPushInterface.getRegistrationID(this));
        UserModel.getInstance().save();

        // Listeners are attached before the countdown starts, so skip works for the whole three
        // seconds.
        splashImage.setOnClickListener(this);
        skipButton.setOnClickListener(this);

        countDownTimer.start();
        MobclickAgent.setScenarioType(this, MobclickAgent.EScenarioType.E_UM_NORMAL);

        uploadLog();
        DeviceUtils.init();
        // A user id of zero starts the anonymous login service and shows only a freshly fetched
        // ad; any other id, including a negative one, shows the cached ad at once and then
        // refreshes it.
        if (UserModel.getInstance().getUserId() == 0) {
            DeviceUtils.startService(this, new Intent(SDApplication.appContext, AnonymLoginService.class));
            loadAdInfo();
        } else {
            loadCachedAd();
            loadAdInfo();
        }
    }

    private void initTimerAndOptions() {
        // Runs for 3,000 ms with a tick every 1,000 ms; each tick shows whole seconds left, e.g.
        // 1,400 ms gives "1s".
        countDownTimer = new CountDownTimer(3000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                skipButton.setText((millisUntilFinished / 1000) + "s");
            }

            @Override
            public void onFinish() {
                skipButton.setText("0s");
                // The end of the countdown takes the same route as the skip button.
                enterApp();
            }
        };

        // FIT_XY stretches the ad to fill the view; GIFs are animated and decoded images are kept
        // in memory.
        imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setUseMemCache(true)
                .build();

        // Runs last so the timer and options exist before startApp can use them.
        checkAndStart();
    }

    public void checkPermissions() {
        // Starts only when all four permissions are already held; otherwise asks for them.
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == android.content.pm.PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) == android.content.pm.PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW) == android.content.pm.PackageManager.PERMISSION_GRANTED
                ) {
            startApp();
        } else {
            requestPermissions();
        }
    }

    public void checkAndStart() {
        // Before Android M, permissions are granted at install time, so no check is needed.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        } else {
            startApp();
        }
    }

    public boolean allGranted(int[] grantResults) {
        // An empty result, which the system gives when a request is interrupted, counts as not
        // granted; {0, -1} also returns false.
        if (grantResults.length < 1) {
            return false;
        }
        for (int grantResult : grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    public void showAlertDialog(String title, String message, String cancelText, String okText, DialogInterface.OnClickListener onClickListener, DialogInterface.OnClickListener onClickListener1) {
        // No dialog is shown for an activity that is no longer valid, and then neither listener
        // runs.
        if (!ActivityUtils.isActivityValid(this)) {
            return;
        }

        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // The first listener belongs to the OK button and the second to Cancel; with cancelable
        // off, the user must press one of them.
        builder.setMessage(message).setTitle(title).setPositiveButton(okText, onClickListener).setNegativeButton(cancelText, onClickListener1).setCancelable(false);
        builder.create().show();
    }
}
