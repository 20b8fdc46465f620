/*
 * Hosts the main screen, where three tab icons switch between two home fragments and a journey
 * fragment inside R.id.container. Each fragment is kept in a field and created once, so later
 * switches only hide and show it. onCreate resets the shared car info, configures the journey
 * library and starts CentralService, then builds the views, selects tab A, fetches the user
 * profile and usable points, and may ask for an exemption from battery optimization. String events
 * on the EventBus can switch to the journey or main tab after a short delay. The EventBus
 * registration and the accelerometer listener are set up during creation and released in
 * onDestroy.
 */
package com.vallebex.chehei.activity;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evvirix.journey.http.listener.JourneyManager;
import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.home.HomeFragment;
import com.vallebex.chehei.home.HomeFragment2;
import com.vallebex.chehei.home.JourneyHomeFragment;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.UsableIntegralRequest;
import com.vallebex.chehei.request.UserInfoRequest;
import com.vallebex.chehei.util.CryptoUtils;
import com.vallebex.chehei.util.DeviceUtils;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.PreferenceHelper;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.listeners.CentralService;
import com.vallebex.chehei.models.CarInfoBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MainActivity extends BaseActivity implements View.OnClickListener {
    /**
     * The three tab icons; switchTab swaps their images so the selected tab is highlighted and the
     * other two are grayed.
     */
    private ImageView tabAImage;
    private ImageView tabBImage;
    private ImageView tabCImage;
    /**
     * Created on first need by switchTab or showFragment, then reused for the activity's lifetime
     * so a hidden tab keeps its state.
     */
    private HomeFragment mainFragment;
    private HomeFragment2 fragmentB;
    private JourneyHomeFragment journeyIndexFragment;
    /**
     * Cached by showFragment on its first call; ft holds the transaction that showFragment most
     * recently began.
     */
    private FragmentManager fm;
    private FragmentTransaction ft;

    private SensorManager sensorManager;
    /**
     * Unregisters itself on the first reading, so each registration delivers at most one
     * accelerometer event and the event's values are never read.
     */
    private SensorEventListener sensorListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            sensorManager.unregisterListener(sensorListener);
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    /**
     * Stores the manager in the field so the listener and onDestroy can unregister through it;
     * readings arrive at the game-rate delay.
     */
    private void registerSensorListener() {
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensorManager.registerListener(sensorListener, sensorManager.
                getDefaultSensor(Sensor.TYPE_ACCELEROMETER), SensorManager.SENSOR_DELAY_GAME);
    }

    /**
     * Sends a signed request for the user's usable points. On a successful reply with status 0, it
     * stores data.usablePoint in UserModel and persists it. A non-zero status or a failed request
     * shows an error dialog with the server message.
     */
    private void loadUsableIntegral() {
        CommonRequestModel commonRequestModel = new CommonRequestModel();
        BaseApiRequest usableIntegralRequest = new UsableIntegralRequest(commonRequestModel);
        usableIntegralRequest.setSignatureEnabled(true);
        usableIntegralRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        // get throws JSONException when the status key is absent, which lands in
                        // the catch below.
                        if (ParseUtils.toInt(request.getResponseJson().get("status")) == 0) {
                            JSONObject usableIntegralJson = request.getResponseJson().optJSONObject("data");
                            // A reply without a data object leaves the stored points unchanged and
                            // shows no error.
                            if (usableIntegralJson == null)
                                return;
                            UserModel.getInstance().setUsableIntegral(ParseUtils.toStringValue(usableIntegralJson.optString("usablePoint")));
                            UserModel.getInstance().save();
                        } else
                            errorAlert(SDApplication.getAppContext().getString(R.string.error), request.getMessage());
                    } catch (Exception e) {
                        // Parse failures are only logged, so the user sees no dialog.
                        e.printStackTrace();
                    }
                } else errorAlert(SDApplication.getAppContext().getString(R.string.error), request.getMessage());
            }
        });
        usableIntegralRequest.execute(SDApplication.appContext);
    }

    /**
     * The two requests run independently; either may finish first, and each saves UserModel on its
     * own.
     */
    private void loadUserData() {
        loadUserProfile();
        loadUsableIntegral();
    }

    /**
     * 初始化View
     */
    private void initViews() {
        Log.e("MainActivity", " ==MainActivity");
        tabAImage = (ImageView) findViewById(R.id.img_tab_a_icon);
        tabCImage = (ImageView) findViewById(R.id.img_tab_c_icon);
        tabBImage = (ImageView) findViewById(R.id.img_tab_b_icon);
        tabCImage.setOnClickListener(this);
        tabAImage.setOnClickListener(this);
        tabBImage.setOnClickListener(this);
        // Selecting tab A through performClick runs the same onClick and switchTab path as a user
        // tap, so the first fragment is added and the icons are set consistently.
        tabAImage.performClick();
        // Registered only after the tab views exist, because getPushData clicks them; onDestroy
        // unregisters it.
        EventBus.getDefault().register(this);
    }

    /**
     * Requested as one batch under request code 199.
     */
    private final String[] requiredPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE,
            Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.CAMERA};

    /**
     * If the system offers no rationale for any checked permission, the batch is requested at
     * once. If any one of them has a rationale, a confirm dialog is shown first: one button
     * requests the batch and the other only dismisses the dialog.
     */
    private void requestPermissions() {
        //如果没有授权，则请求授权
        if (!ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_COARSE_LOCATION)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.ACCESS_FINE_LOCATION)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_EXTERNAL_STORAGE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.READ_PHONE_STATE)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)
                && !ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.SYSTEM_ALERT_WINDOW)) {

            ActivityCompat.requestPermissions(this, requiredPermissions, 199);
        } else {
            confirmAlert("重要", "需要获取您对软件进行授权，请点击“确定”完成授权。", "取消", "确定", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    ActivityCompat.requestPermissions(MainActivity.this, requiredPermissions, 199);
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

        }
    }

    /**
     * A single missing permission among those checked is enough to start requestPermissions; when
     * all are granted, nothing happens.
     */
    public void checkPermissions() {
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(this, Manifest.permission.SYSTEM_ALERT_WINDOW) != PackageManager.PERMISSION_GRANTED
                ) {
            requestPermissions();
        }
    }


    /**
     * Runs on the main thread, so the timers and performClick touch the UI safely. goJourneyAction
     * selects tab C after 1000 ms and goMainAction selects tab A after 300 ms; any other string is
     * only logged. Each matching event starts its own timer, so two quick events cause two
     * switches.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPushData(String message) {
        Log.e("刷新==", message.toString());
        if (AppConfig.goJourneyAction.equals(message)) {
            CountDownTimer countDownTimer = new CountDownTimer(1000, 500) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    tabCImage.performClick();
                }
            };
            countDownTimer.start();
        } else if (AppConfig.goMainAction.equals(message)) {
            CountDownTimer countDownTimer = new CountDownTimer(300, 100) {
                @Override
                public void onTick(long millisUntilFinished) {

                }

                @Override
                public void onFinish() {
                    tabAImage.performClick();
                }
            };
            countDownTimer.start();

        }
    }

    @Override
    public void onBackPressed() {
        // Tab switches pass withBackstack false and add no entries, so only fragments pushed
        // through showFragment with a back stack are popped here, one per press.
        FragmentManager fm = getFragmentManager();
        int count = fm.getBackStackEntryCount();
        if (count > 0)
            fm.popBackStack();
        else
            super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        switchTab(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        AppConfig.carInfo = new CarInfoBean();
        initJourneyConfig();
        setContentView(R.layout.activity_main);
        initViews();
        loadUserData();
        registerSensorListener();
        requestIgnoreBatteryOptimization(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sensorManager.unregisterListener(sensorListener);
        EventBus.getDefault().unregister(this);
    }

    /**
     * The menu key is consumed and does nothing. The back key is handled on release by routing it
     * to onBackPressed.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_MENU) {
            return true;
        } else if (keyCode == KeyEvent.KEYCODE_BACK) {
            onBackPressed();
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }


    /**
     * Shows one fragment in R.id.container in a single transaction, which is committed and
     * executed immediately. withBackstack decides whether the change can be undone with back.
     * isContinue is not read.
     */
    public void showFragment(Fragment fragment,
                             boolean withBackstack,
                             boolean isContinue, String tag) {
        if (fm == null) {
            fm = getFragmentManager();
        }
        ft = fm.beginTransaction();
        if (!withBackstack) {
            // Pops back through the entry named backstack, inclusive, so a tab switch discards
            // anything pushed on top; when no such entry exists, nothing is popped.
            fm.popBackStack("backstack",
                    FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }
        fragment.getTag();
        //判断fragment是否为空
        if (journeyIndexFragment == null) {
            journeyIndexFragment = new JourneyHomeFragment();
            Log.i(tag, "NEW JourneyIndexFragment");
        }
        if (fragmentB == null) {
            fragmentB = new HomeFragment2();
        }
        if (mainFragment == null) {
            mainFragment = new HomeFragment();
            Log.i(tag, "NEW MainFragment");
        }

        // A fragment not yet added is added and shown without hiding the others. An already added
        // fragment is shown after all three tabs are hidden.
        if (!fragment.isAdded()) {
            ft.add(R.id.container, fragment);
        } else {
            ft.hide(fragmentB).hide(journeyIndexFragment).hide(mainFragment);
        }
        ft.show(fragment);
        // Records the transaction under the name that onBackPressed and the non-backstack pop look
        // for.
        if (withBackstack) {
            ft = ft.addToBackStack("backstack");
        }
        // Allows the commit even after the activity's state is saved; executePendingTransactions
        // then applies it before returning.
        ft.commitAllowingStateLoss();
        fm.executePendingTransactions();
    }

    /**
     * Highlights the tapped icon, grays the other two and shows that tab's fragment with no
     * back-stack entry. For example, tapping C sets A to table_h, B to the gray icon and C to the
     * blue icon, then shows the journey fragment. An id that matches no case does nothing.
     */
    void switchTab(int id) {
        switch (id) {
            case R.id.img_tab_a_icon: {
                tabAImage.setImageResource(R.drawable.table_h_l);
                tabBImage.setImageResource(R.drawable.main_tab_gray_b_icon_1);
                tabCImage.setImageResource(R.drawable.main_tab_gray_c_icon);
                if (mainFragment == null) {
                    mainFragment = new HomeFragment();
                }
                showFragment(mainFragment, false, false, "A");
            }
            break;
            case R.id.img_tab_c_icon: {
                tabAImage.setImageResource(R.drawable.table_h);
                tabBImage.setImageResource(R.drawable.main_tab_gray_b_icon_1);
                tabCImage.setImageResource(R.drawable.main_tab_blue_c_icon);
                if (journeyIndexFragment == null) {
                    journeyIndexFragment = new JourneyHomeFragment();
                }
                showFragment(journeyIndexFragment, false, false, "C");
            }
            break;
            case R.id.img_tab_b_icon: {
                tabAImage.setImageResource(R.drawable.table_h);
                tabBImage.setImageResource(R.drawable.table_m);
                tabCImage.setImageResource(R.drawable.main_tab_gray_c_icon);
                if (fragmentB == null) {
                    fragmentB = new HomeFragment2();
                }
                showFragment(fragmentB, false, false, "B");
            }

        }
    }


    /**
     * Sends a signed request for user info. On status 0, the data field is decrypted with
     * AppConfig.channelId as the key and parsed as JSON, and its nickName, identify and isBind
     * values are stored in UserModel and saved.
     */
    public void loadUserProfile() {
        CommonRequestModel model = new CommonRequestModel();
        final BaseApiRequest apiRequest = new UserInfoRequest(model);
        apiRequest.setSignatureEnabled(true);
        apiRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        if (ParseUtils.toInt(request.getResponseJson().get("status")) == 0) {

                            // getString and get throw on a missing key, so an absent field stops
                            // the updates at that point and skips save().
                            String base64Str = request.getResponseJson().getString("data");
                            String jsonStr = CryptoUtils.decrypt(base64Str, AppConfig.channelId);
                            JSONObject userInfoData = new JSONObject(jsonStr);

                            String name = ParseUtils.toStringValue(userInfoData.get("nickName"));
                            UserModel.getInstance().setFirstName(name);
                            // The identify value is stored through setIdentifyCar.
                            String idCard = ParseUtils.toStringValue(userInfoData.get("identify"));
                            String isBind = ParseUtils.toStringValue(userInfoData.get("isBind"));
                            UserModel.getInstance().setIsBind(isBind);
                            UserModel.getInstance().setIdentifyCar(idCard);
                            UserModel.getInstance().save();

                        } else
                            errorAlert(SDApplication.getAppContext().getString(R.string.error), request.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else errorAlert(SDApplication.getAppContext().getString(R.string.error), request.getMessage());

            }
        });
        apiRequest.execute(SDApplication.appContext);
    }


    /**
     * Auto mode follows the isautocheckjourney preference, which defaults to true, but is forced
     * off when no user id is set (0 or below). All fields are filled in before setConfigData hands
     * the config to JourneyManager, and CentralService starts only afterwards.
     */
    public void initJourneyConfig() {
        if (PreferenceHelper.getInstance().getBoolean("isautocheckjourney", true)) {
            AppConfig.journeyConfig.isAutoMode = true;
        } else {
            AppConfig.journeyConfig.isAutoMode = false;
        }
        if (UserModel.getInstance().getUserId() <= 0) {
            AppConfig.journeyConfig.isAutoMode = false;
        }
        JourneyManager journeyManager = JourneyManager.getInstance();
        AppConfig.journeyConfig.secretKey = UserModel.getInstance().getSecretKey();
        AppConfig.journeyConfig.channelId = AppConfig.channelId;
        // Converted to a string, so an id of 0 becomes "0".
        AppConfig.journeyConfig.userId = "" + UserModel.getInstance().getUserId();
        AppConfig.journeyConfig.isLogEnable = true;


        journeyManager.setConfigData(AppConfig.journeyConfig, getApplication());
        DeviceUtils.startService(this, new Intent(this, CentralService.class));
    }

    /**
     * Runtime permissions exist only from API 23 (Android 6.0), so older versions skip the check.
     */
    public void checkPermissionsIfNeeded() {
        //判断当前Android版本>=6.0
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            checkPermissions();
        }
    }

    /**
     * On API 23 and later, opens the system prompt to exempt this package from battery
     * optimization unless it is already exempt. The given activity supplies the package name,
     * while the prompt is started from this activity.
     */
    public void requestIgnoreBatteryOptimization(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                PowerManager powerManager = (PowerManager) this.getSystemService(POWER_SERVICE);

                if (!powerManager.isIgnoringBatteryOptimizations(activity.getPackageName())) {
                    Intent intent = new Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS);
                    // The package: URI tells the prompt which app to exempt.
                    intent.setData(Uri.parse("package:" + activity.getPackageName()));
                    startActivity(intent);
                }
            } catch (Exception e) {
                // A failure to start the prompt is only logged.
                e.printStackTrace();
            }
        }
    }

}
