/*
 * Shows the user's default bound car and lets them unbind it. onCreate binds views, labels the
 * four rows and calls loadDefaultCarInfo. That method posts a signed JSON request, fills the rows
 * from the reply and remembers the car id. The exit button calls deleteBindCar, which sends the
 * stored car id in a second signed request. On success it finishes the registered activities and
 * posts an event.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.Common.layout.ItemTextImageCommon;
import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.models.PerSon.DefaltBindCarInfo;
import com.vallebex.chehei.models.PerSon.DeleteBindCarBean;
import com.vallebex.chehei.models.UserModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class PersonBindCarInfoActivity extends BaseActivity {
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.owercarName)
    ItemTextImageCommon owercarName;
    @BindView(R.id.owercarNumber)
    ItemTextImageCommon owercarNumber;
    @BindView(R.id.adress)
    ItemTextImageCommon adress;
    @BindView(R.id.time)
    ItemTextImageCommon time;
    @BindView(R.id.btn_exit)
    Button btnExit;
    @BindView(R.id.toolbar_rightpic)
    ImageView toolbarRightpic;
    @BindView(R.id.ll_indicator)
    LinearLayout llIndicator;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.topview)
    View topview;
    /**
     * Id of the car shown on screen; it stays 0 until loadDefaultCarInfo succeeds, so pressing
     * exit earlier sends "0" as carId.
     */
    private int carId;

    public PersonBindCarInfoActivity() {
        // Registers the instance with SDApplication at construction time, before onCreate runs.
        SDApplication.addActivity(this);//注册
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view is set before ButterKnife.bind so the annotated ids can be found.
        // Binding comes before initTitles and loadData because both touch the bound fields.
        setContentView(2131492976);
        ButterKnife.bind(this);
        initTitles();
        loadData();
    }

    private void initTitles() {
        toolbarTitle.setText("我的爱车");
        owercarName.setTitle("车主姓名");
        owercarNumber.setTitle("车牌号码");
        adress.setTitle("行驶区域");
        time.setTitle("保险到期时间");
    }

    private void loadData() {
        loadDefaultCarInfo();
    }

    @SuppressLint("CheckResult")
    private void loadDefaultCarInfo() {
        CommonUtils.showLoadingDialog(mContext);
        String userId = (String) SpUtils.get(mContext, "userId", "");
        // A TreeMap iterates values in ascending key order, so the signature source is the
        // channelId, userId and uuid values concatenated in that order; for userId "u1" it is the
        // channelId value, then "u1", then the uuid value.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("channelId", AppConfig.channelId);
        params.put("uuid", AppConfig.source);
        // 按键名顺序拼接所有参数值作为签名原文
        String signSource = "";
        for (String name : params.values()) {
            signSource += name;
        }
        String signature = SignUtils.sign(signSource, UserModel.getInstance()
                .getSecretKey());
        // The signature is added after its source string is built, so it does not sign itself;
        // JSONObject then serialises every entry, signature included, as the request body.
        params.put("signature", signature);
        String postBody = new JSONObject(params).toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse
                ("application/json; charset=utf-8"), postBody);
        // subscribeOn runs the call on an IO thread and observeOn delivers results on the main
        // thread, which the view updates in accept need.
        ApiClient.create("https://api.example/pjms/")
                .getDefaultBindCarInfo(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DefaltBindCarInfo>() {
                    @Override
                    public void accept(DefaltBindCarInfo responseBody) {
                        int code = responseBody.getStatus();
                        // Status 0 fills the rows and stores the car id, and 102 hands the screen
                        // to CommonUtils.handleAuthExpired. Any other status shows the server
                        // message, where "" + getMsg() displays the text "null" if the message is
                        // null.
                        if (code == 0) {
                            DefaltBindCarInfo.DataBean dataBean = responseBody.getData();
                            carId = dataBean.getCarId();
                            //车牌号
                            String plate = dataBean.getPlate();
                            owercarNumber.setExplain(plate);
                            // 车主姓名
                            String ownerName = dataBean.getOwnerName();
                            owercarName.setExplain(ownerName);
                            // 保险到期时间
                            String insureExpireTime = dataBean.getInsureExpireTime();
                            time.setExplain(insureExpireTime);
                            // 行驶区域（城市）
                            String cityName = dataBean.getCityName();
                            adress.setExplain(cityName);
                        } else if (code == 102) {
                            // 授权过期
                            CommonUtils.handleAuthExpired(PersonBindCarInfoActivity.this);
                        } else {
                            Toast.makeText(mContext, "" + responseBody.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Errors emitted by the request are logged, then
                        // dismissTransparentLoadingDialog is called.
                        Log.e("失败", throwable.toString());
                        dismissTransparentLoadingDialog();
                    }
                });
    }

    @OnClick({R.id.toolbar_ic_back, R.id.btn_exit})
    public void onViewClicked(View view) {
        // Back closes this screen; the exit button starts the unbind request instead of closing.
        switch (view.getId()) {
            case R.id.toolbar_ic_back:
                finish();
                break;
            case R.id.btn_exit:
                deleteBindCar();
                break;
        }
    }

    @SuppressLint("CheckResult")
    private void deleteBindCar() {
        CommonUtils.showLoadingDialog(mContext);
        String userId = (String) SpUtils.get(mContext, "userId", "");
        // With carId added, the sorted key order is carId, channelId, userId, uuid, since "carId"
        // sorts before "channelId" at the second letter; for carId 5 and userId "u1" the source is
        // "5", the channelId value, "u1", then the uuid value.
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("channelId", AppConfig.channelId);
        params.put("uuid", AppConfig.source);
        params.put("carId", carId + "");
        String signSource = "";
        for (String name : params.values()) {
            signSource += name;
        }
        String signature = SignUtils.sign(signSource, UserModel.getInstance()
                .getSecretKey());
        params.put("signature", signature);
        String postBody = new JSONObject(params).toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse
                ("application/json; charset=utf-8"), postBody);
        ApiClient.create("https://api.example/pjms/")
                .deleteBindCar(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DeleteBindCarBean>() {
                    @Override
                    public void accept(DeleteBindCarBean responseBody) {
                        int code = responseBody.getStatus();
                        // Status 0 means the binding was removed: finishAllActivities is called
                        // first, then AppConfig.releaseBindKey is posted on the default EventBus;
                        // 102 and other statuses are handled as in the load request.
                        if (code == 0) {
                            // 删除车辆绑定成功
                            SDApplication.finishAllActivities();
                            EventBus.getDefault().post(AppConfig.releaseBindKey);

                        } else if (code == 102) {
                            // 授权过期
                            CommonUtils.handleAuthExpired(PersonBindCarInfoActivity.this);
                        } else {
                            Toast.makeText(mContext, "" + responseBody.getMsg(),
                                    Toast.LENGTH_SHORT).show();
                        }

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Same error path as the load request: log, then dismiss the dialog.
                        Log.e("失败", throwable.toString());
                        dismissTransparentLoadingDialog();
                    }
                });
    }
}
