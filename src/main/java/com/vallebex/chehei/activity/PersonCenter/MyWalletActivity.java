/*
 * Shows the signed-in user's coin wallet: a usable balance, an amount awaiting credit, and a list
 * of bonus records, with links to a rules web page and to withdrawal. onCreate binds the views,
 * builds the list adapter over the shared bonusRecords list and registers with EventBus. It then
 * fires two independent signed requests, one for the balance and one for the records. Each request
 * builds a key-sorted parameter map, signs the joined values with the user's secret key and posts
 * the map as JSON; results are applied on the main thread. A matching refresh event replays both
 * requests, and onDestroy drops the list and unregisters.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.activity.WebViewNoHeadActivity;
import com.vallebex.chehei.adapter.base.BaseViewHolder;
import com.vallebex.chehei.adapter.base.ClickableItemAdapter;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.PerSon.GetUserBonusBeanReord;
import com.vallebex.chehei.models.PerSon.UserBonusBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.SignUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

public class MyWalletActivity extends BaseActivity {
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.tv_amountToEnter)
    TextView tv_amountToEnter;
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.current)
    LinearLayout current;
    @BindView(R.id.tv_name)
    TextView tvName;
    @BindView(R.id.tv_Nodata)
    TextView tv_Nodata;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.ll_withdraw)
    LinearLayout llWithdraw;
    @BindView(R.id.uncurrent)
    LinearLayout uncurrent;


    /**
     * Renders each bonus record. It is built over bonusRecords itself, so refilling that list and
     * calling refresh is how new results reach the screen.
     */
    private ClickableItemAdapter<GetUserBonusBeanReord.DataBean> adapter;
    /**
     * Shared by the adapter and loadBonusRecords. Its contents are replaced wholesale on each
     * successful load, and onDestroy sets it to null.
     */
    private List<GetUserBonusBeanReord.DataBean> bonusRecords = new ArrayList<>();


    @SuppressLint("CheckResult")
    private void loadBalance() {
        CommonUtils.showLoading(this);
        int uid = UserModel.getInstance().getUserId();
        // Appending an empty string turns the numeric id into text, e.g. 42 becomes "42".
        String userId = uid + "";
        TreeMap<String, String> map = new TreeMap<>();
        map.put("userId", userId);
        map.put("channelId", AppConfig.channelId);
        map.put("uuid", AppConfig.source);

        // values are concatenated in key order to build the signed text
        Iterator<String> iterator = map.values().iterator();
        // Example: with channelId c1, userId 42 and uuid s, the keys sort as channelId, userId,
        // uuid, and the signed text becomes c142s.
        String signSource = "";
        while (iterator.hasNext()) {
            String value = iterator.next();
            signSource = signSource + value;
        }

        // The signature is put into the map only after the loop, so it is not part of its own
        // input. It is still sent alongside the three signed fields in the JSON body.
        String hmac = SignUtils.hmac(signSource, UserModel.getInstance()
                .getSecretKey());
        map.put("signature", hmac);
        Log.e("hmac==", hmac);
        JSONObject json = new JSONObject(map);
        String body = json.toString();
        // The whole map, signature included, becomes the JSON request body.
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), body);
        // The call runs on the io scheduler and its result is delivered on the main thread, since
        // the success branch writes to views.
        ApiClient.getService("https://api.example/pjms/")
                .getUserBonus(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserBonusBean>() {
                    @Override
                    public void accept(UserBonusBean bonusBean) {
                        Log.d("Request", bonusBean.toString());
                        int status = bonusBean.getStatus();
                        // Status 0 is success and 102 goes to the shared invalid-session handler.
                        // Any other status shows the server message; a null message is appended to
                        // an empty string, so the toast shows the text null.
                        if (status == 0) {
                            UserBonusBean.DataBean data = bonusBean.getData();
                            // The usable amount is written to two global AppConfig fields before
                            // it is displayed, so both hold the latest value after each successful
                            // load.
                            AppConfig.usableAmount = data.getUsableAmount();
                            tvName.setText(AppConfig.usableAmount + "");
                            AppConfig.coinBalance = data.getUsableAmount();
                            tv_amountToEnter.setText(
                                    "待入账金币：" + data.getAmountToEnter());
                        } else if (status == 102) {
                            CommonUtils.handleInvalidSession(MyWalletActivity.this);
                        } else {
                            Toast.makeText(mContext,
                                    bonusBean.getMsg() + "",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On failure the error is only logged and the transparent loading dialog
                        // dismissed; the views keep whatever they showed before.
                        Log.e("失败", throwable.toString());
                        dismissTransparentLoadingDialog();
                    }
                });
    }


    @SuppressLint("CheckResult")
    private void loadBonusRecords() {
        CommonUtils.showLoading(this);
        int uid = UserModel.getInstance().getUserId();
        String userId = uid + "";
        TreeMap<String, String> map = new TreeMap<>();
        map.put("userId", userId);
        map.put("channelId", AppConfig.channelId);
        map.put("uuid", AppConfig.source);

        Iterator<String> iterator = map.values().iterator();
        String signSource = "";
        while (iterator.hasNext()) {
            String value = iterator.next();
            signSource = signSource + value;
        }
        String hmac = SignUtils.hmac(signSource, UserModel.getInstance()
                .getSecretKey());
        map.put("signature", hmac);
        Log.e("hmac==", hmac);
        JSONObject json = new JSONObject(map);
        String body = json.toString();
        RequestBody requestBody = RequestBody.create(
                MediaType.parse("application/json; charset=utf-8"), body);
        ApiClient.getService("https://api.example/pjms/")
                .getUserBonusRecord(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<GetUserBonusBeanReord>() {
                    @Override
                    public void accept(GetUserBonusBeanReord bonusBean) {
                        Log.d("Request", bonusBean.toString());
                        int status = bonusBean.getStatus();
                        if (status == 0) {
                            List<GetUserBonusBeanReord.DataBean> data = bonusBean.getData();
                            // The list is cleared and refilled in place rather than replaced,
                            // because the adapter holds this same list object.
                            bonusRecords.clear();
                            bonusRecords.addAll(data);
                            adapter.refresh();
                            // The no-data label is made visible only when the fresh result is
                            // empty.
                            if (bonusRecords.size() == 0) {
                                tv_Nodata.setVisibility(View.VISIBLE);
                            }
                        } else if (status == 102) {
                            CommonUtils.handleInvalidSession(MyWalletActivity.this);
                        } else {
                            Toast.makeText(mContext,
                                    bonusBean.getMsg() + "",
                                    Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("失败", throwable.toString());
                        dismissTransparentLoadingDialog();
                    }
                });
    }

    /**
     * Issues both requests back to back. They complete independently and in either order.
     */
    private void refreshData() {
        loadBalance();
        loadBonusRecords();

    }

    private void setupRecycler() {
        // Registering here lets EventBus deliver String events to getPushData; onDestroy
        // unregisters.
        EventBus.getDefault().register(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(SDApplication.appContext, RecyclerView.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        adapter = new ClickableItemAdapter<GetUserBonusBeanReord.DataBean>(SDApplication.appContext, bonusRecords) {
            @Override
            protected void convert(BaseViewHolder helper, GetUserBonusBeanReord.DataBean model, int position) {
                helper.setText2(R.id.title, model.getSourceName());
                helper.setText2(R.id.time, model.getCreateTime());

                if (model.getRecordType() == 0) {
                    helper.setText2(R.id.tv_integration, "+" + model.getAmount());
                    TextView tvIntegration = (TextView) helper.findView(R.id.tv_integration);
                    int color = MyWalletActivity.this.getResources().getColor(R.color.integration);
                    tvIntegration.setTextColor(color);

                } else {
                    helper.setText2(R.id.tv_integration, "-" + model.getAmount());
                    TextView tvIntegration = (TextView) helper.findView(R.id.tv_integration);
                    int color = MyWalletActivity.this.getResources().getColor(R.color.textLightColor);
                    tvIntegration.setTextColor(color);
                }


            }

            @Override
            protected int getLayoutId() {
                return R.layout.footerview_null_date;
            }
        };
        recycler.setAdapter(adapter);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPushData(String event) {
        Log.e("刷新==", event.toString());
        // 以String类型接收EventBus消息
        if (AppConfig.refreshEvent.equals(event)) {
            loadBalance();
            loadBonusRecords();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Order matters here. The layout must be set before bind can find views, and bind must
        // fill recycler before setupRecycler uses it. The adapter must also exist before the
        // record callback started by refreshData calls adapter.refresh.
        setContentView(R.layout.activity_mywallet);
        ButterKnife.bind(this);
        setupRecycler();
        refreshData();


    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != bonusRecords) {
            bonusRecords.clear();
            bonusRecords = null;
        }
        EventBus.getDefault().unregister(this);
    }

    @OnClick({R.id.toolbar_subtitle, R.id.toolbar_ic_back, R.id.current, R.id.ll_withdraw,R.id.uncurrent})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_subtitle:
                Intent intent = new Intent(mContext, WebViewNoHeadActivity.class);
                String replace = "https://api.example/pjms/".replace("pjms/","");
                String url = replace + "pingjia_app/dist/index.html#/main/goldCoinRules";
                intent.putExtra("linkUrl", url);
                startActivity(intent);
                break;
            case R.id.toolbar_ic_back:
                finish();
                break;
            case R.id.ll_withdraw:
                startActivity(new Intent(mContext, WithDrawActivity.class));
                break;

        }
    }
}
