/*
 * Shows the user's points screen, where completed point tasks are marked and points can be
 * exchanged for goods. onCreate binds the views, sets the toolbar texts and starts
 * loadIntegerInfo. That call sends a signed JSON request, marks finished tasks and fills
 * pointGoodList. The 40 and 90 buttons open a popup whose confirm button calls exchangeGood, which
 * searches pointGoodList, so an exchange only sends a request after a successful load has filled
 * that list. On success, exchangeGood updates AppConfig.totalPoint and posts
 * AppConfig.pointChangedEvent. Task rows either start another activity, or post
 * AppConfig.startTravelEvent and close the screen.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.AddCarPrimaryActivity;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.activity.CarInsuranceCentreActivity;
import com.vallebex.chehei.activity.PointDetailActivity;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.models.PerSon.ExchangeBean;
import com.vallebex.chehei.models.PerSon.UserIntagerBean;
import com.vallebex.chehei.models.UserModel;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class MyIntgerActivity extends BaseActivity {

    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_rightpic)
    ImageView toolbarRightpic;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.img_name)
    ImageView imgName;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.iv_fristorder_end)
    ImageView ivFristorderEnd;
    @BindView(R.id.iv_fristdrive_score)
    ImageView iv_fristdrive_score;
    @BindView(R.id.re_fristdrive_score)
    RelativeLayout re_fristdrive_score;
    @BindView(R.id.iv_addcar_end)
    ImageView ivAddcarEnd;
    @BindView(R.id.iv_query_quotedprice_end)
    ImageView ivQueryQuotedpriceEnd;
    @BindView(R.id.iv_startfristtravel_end)
    ImageView ivStartfristtravelEnd;
    @BindView(R.id.tv_currentIntger)
    TextView tvCurrentIntger;
    @BindView(R.id.iv_ninety)
    ImageView ivNinety;
    @BindView(R.id.iv_fourty)
    ImageView ivFourty;
    @BindView(R.id.ll_indicator)
    LinearLayout llIndicator;
    @BindView(R.id.re_frist_addcar)
    RelativeLayout reFristAddcar;
    @BindView(R.id.re_query_quoteprice)
    RelativeLayout reQueryQuoteprice;
    @BindView(R.id.re_frist_travel)
    RelativeLayout reFristTravel;
    @BindView(R.id.re_frist_order)
    RelativeLayout reFristOrder;
    @BindView(R.id.iv_addiol_discout)
    ImageView ivAddiolDiscout;
    @BindView(R.id.btn_fourty)
    Button btnFourty;
    @BindView(R.id.btn_ninety)
    Button btnNinety;
    @BindView(R.id.btn_addiol_discout)
    Button btnAddiolDiscout;

    /**
     * Replaced on every showExchangePopup call. The close button and the exchange callbacks
     * dismiss whichever popup is current, so they assume one has been shown before an exchange
     * reply arrives.
     */
    private PopupWindow popupWindow;

    /**
     * Written only by loadIntegerInfo and read only by exchangeGood. It stays empty until the
     * first successful load, and in that state exchangeGood shows the not-met toast instead of
     * sending anything.
     */
    private List<UserIntagerBean.DataBean.PointGoodListBean> pointGoodList = new ArrayList<>();

    /**
     * Builds a request from userId, channelId and uuid, signs it, posts it on an IO thread and
     * handles the reply on the main thread. Only a status of 0 changes screen state: it replaces
     * pointGoodList and updates the task markers.
     */
    @SuppressLint("CheckResult")
    private void loadIntegerInfo() {

        CommonUtils.showLoading(mContext);
        String userId = (String) SpUtils.get(mContext, "userId", "");
        // TreeMap keeps its keys sorted, so values() yields channelId, userId, uuid in that order.
        // The server side has to concatenate in the same order for the signature to match.
        TreeMap<String, String> stringStringTreeMap = new TreeMap<>();
        stringStringTreeMap.put("userId", userId);
        stringStringTreeMap.put("channelId", AppConfig.channelId);
        stringStringTreeMap.put("uuid", AppConfig.source);

        // Values are concatenated in key order to build the signed string
        String str = "";
        for (String s : stringStringTreeMap.values()) {
            str += s;
        }
        String hmac = SignUtils.hmac(str, UserModel.getInstance().getSecretKey());
        // The signature is added after the signed string is built, so it covers only the other
        // three values. The JSON body then carries all four entries.
        stringStringTreeMap.put("signature", hmac);
        Log.e("hmac==", hmac);
        JSONObject jsonParams = new JSONObject(stringStringTreeMap);
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams.toString());
        ApiClient.create("https://api.example/pjms/").queryUserPoint(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe((new io.reactivex.functions.Consumer<UserIntagerBean>() {
                    @Override
                    public void accept(UserIntagerBean intagerBeans) {
                        int code = intagerBeans.getStatus();
                        // Status 0 is success, 102 hands off to the expired-login handling, and
                        // any other status shows the server's message as a toast.
                        if (code == 0) {
                            Log.e("intager==", intagerBeans.toString());
                            UserIntagerBean.DataBean data = intagerBeans.getData();
                            data.getUserPoint();
                            List<UserIntagerBean.DataBean.PointGoodListBean> pointGoodListBeans = data.getPointGoodList();
                            // Clearing before adding makes a repeated load replace the goods
                            // instead of appending duplicates.
                            pointGoodList.clear();
                            pointGoodList.addAll(pointGoodListBeans);
                            List<UserIntagerBean.DataBean.PointTaskListBean> pointTaskList = data.getPointTaskList();
                            // Each task is matched against the five task-name literals by exact
                            // string equality, and names matching none are ignored. A status of 1
                            // shows that task's end marker and disables its row, so tapping the
                            // row no longer reaches onViewClicked. Any other status hides the
                            // marker but leaves the row's enabled state as it was.
                            if (pointTaskList.size() > 0) {
                                for (int i = 0; i < pointTaskList.size(); i++) {
                                    String taskName = pointTaskList.get(i).getTaskName();
                                    int taskStatus = pointTaskList.get(i).getTaskStatus();
                                    if ("首次绑定爱车".equals(taskName)) {
                                        if (taskStatus == 1) {

                                            ivAddcarEnd.setVisibility(View.VISIBLE);
                                            reFristAddcar.setEnabled(false);
                                        } else {
                                            ivAddcarEnd.setVisibility(View.INVISIBLE);
                                        }
                                    } else if ("首次询价".equals(taskName)) {
                                        if (taskStatus == 1) {
                                            ivQueryQuotedpriceEnd.setVisibility(View.VISIBLE);
                                            reQueryQuoteprice.setEnabled(false);
                                        } else {
                                            ivQueryQuotedpriceEnd.setVisibility(View.INVISIBLE);
                                        }
                                    } else if ("开始首次行程".equals(taskName)) {
                                        if (taskStatus == 1) {
                                            ivStartfristtravelEnd.setVisibility(View.VISIBLE);
                                            reFristTravel.setEnabled(false);
                                        } else {
                                            ivStartfristtravelEnd.setVisibility(View.INVISIBLE);
                                        }
                                    } else if ("完成首单交易".equals(taskName)) {
                                        if (taskStatus == 1) {
                                            ivFristorderEnd.setVisibility(View.VISIBLE);
                                            reFristOrder.setEnabled(false);
                                        } else {
                                            ivFristorderEnd.setVisibility(View.INVISIBLE);
                                        }
                                    } else if ("单天内一次驾驶行为综合评分不小于90分".equals(taskName)) {
                                        if (taskStatus == 1) {
                                            iv_fristdrive_score.setVisibility(View.VISIBLE);
                                            re_fristdrive_score.setEnabled(false);
                                        } else {
                                            iv_fristdrive_score.setVisibility(View.INVISIBLE);
                                        }
                                    }
                                }
                            }

                        } else if (code == 102) {
                            CommonUtils.handleLoginExpired(MyIntgerActivity.this);
                        } else {
                            Toast.makeText(mContext, "" + intagerBeans.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }), new io.reactivex.functions.Consumer<Throwable>() {
                    // Network or parse failures are only logged, and the user gets no message.
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("失败", throwable.toString());
                    }
                });

    }

    private void initViews() {
        toolbarTitle.setText("积分");
        toolbarSubtitle.setText("积分明细");
        toolbarSubtitle.setVisibility(View.VISIBLE);
        // Shows AppConfig.usablePoint as it is when the screen opens. The load below does not
        // update this text.
        tvCurrentIntger.setText("当前积分为" + AppConfig.usablePoint);

    }

    /**
     * ButterKnife.bind must run before initViews and loadIntegerInfo, because both use the bound
     * view fields.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_user_integer);
        ButterKnife.bind(this);

        initViews();
        loadIntegerInfo();
    }

    @OnClick({R.id.toolbar_subtitle, R.id.toolbar_ic_back, R.id.re_frist_addcar, R
            .id.re_query_quoteprice, R.id.re_frist_travel, R.id.re_frist_order, R
            .id.re_fristdrive_score, R.id.btn_fourty, R.id.btn_ninety, R.id
            .btn_addiol_discout})
    public void onViewClicked(View view) {
        // Dispatches on the ID of the clicked view, so every ID listed in the annotation needs a
        // case here to do anything.
        switch (view.getId()) {
            //去积分明细页面
            case R.id.toolbar_subtitle:
                startActivity(new Intent(mContext, PointDetailActivity.class));
                break;
            case R.id.toolbar_ic_back:
                finish();
                break;
            case R.id.re_frist_addcar:
                startActivity(new Intent(mContext, AddCarPrimaryActivity.class));
                break;
            case R.id.re_query_quoteprice:
                startActivity(new Intent(MyIntgerActivity.this, CarInsuranceCentreActivity
                        .class));
                //去保险中心
                break;
            // Hands over to whatever EventBus subscriber listens for AppConfig.startTravelEvent,
            // then closes this screen. The drive-score row below does the same.
            case R.id.re_frist_travel:
                EventBus.getDefault().post(AppConfig.startTravelEvent);
                finish();
                break;

            case R.id.re_frist_order:
                startActivity(new Intent(MyIntgerActivity.this, CarInsuranceCentreActivity
                        .class));
                break;
            case R.id.re_fristdrive_score:
                EventBus.getDefault().post(AppConfig.startTravelEvent);
                finish();
                break;
            // The amount is passed as text. It serves both as the popup's label and as the
            // substring that exchangeGood looks for in each good's name.
            case R.id.btn_fourty:
                showExchangePopup(view, "40");
                break;
            case R.id.btn_ninety:
                showExchangePopup(view, "90");
                break;
            case R.id.btn_addiol_discout:
                Toast.makeText(mContext, "暂未开放", Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Finds goods whose name contains the given amount and sends one signed exchange request for
     * each match, because the loop has no break. For example, "40" matches a name containing "40"
     * and also one containing "400". If the list is non-empty but nothing matches, no request is
     * sent and no message is shown.
     */
    @SuppressLint("CheckResult")
    private void exchangeGood(String integer) {
        if (pointGoodList.size() > 0) {
            for (int i = 0; i < pointGoodList.size(); i++) {
                if (pointGoodList.get(i).getName().contains(integer)) {
                    String goodKey = pointGoodList.get(i).getGoodKey();
                    int goodType = pointGoodList.get(i).getGoodType();
                    Log.e("0==", "" + goodType);
                    CommonUtils.showLoading(mContext);
                    String userId = (String) SpUtils.get(mContext, "userId", "");
                    // Sorted keys give the signed order channelId, goodKey, goodType, userId,
                    // uuid. goodType is turned into text so it can join the other string values.
                    TreeMap<String, String> stringStringTreeMap = new TreeMap<>();
                    stringStringTreeMap.put("userId", userId);
                    stringStringTreeMap.put("channelId", AppConfig.channelId);
                    stringStringTreeMap.put("uuid", AppConfig.source);
                    stringStringTreeMap.put("goodType", goodType + "");
                    stringStringTreeMap.put("goodKey", goodKey);
                    String str = "";
                    for (String s : stringStringTreeMap.values()) {
                        str += s;
                    }
                    String hmac = SignUtils.hmac(str, UserModel.getInstance().getSecretKey());
                    stringStringTreeMap.put("signature", hmac);
                    Log.e("hmac==", hmac);
                    JSONObject jsonParams = new JSONObject(stringStringTreeMap);
                    RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonParams.toString());
                    ApiClient.create("https://api.example/pjms/").exchangePointGood(body)
                            .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                            .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                            .subscribe((new io.reactivex.functions.Consumer<ExchangeBean>() {
                                @Override
                                public void accept(ExchangeBean messageBeens) {
                                    int status = messageBeens.getStatus();
                                    if (status == 0) {
                                        // On success, the new total goes into the shared
                                        // AppConfig.totalPoint and pointChangedEvent is posted so
                                        // that other screens can refresh. A 102 status leaves the
                                        // popup open, while every other non-zero status closes it.
                                        AppConfig.totalPoint = messageBeens.getData().getTotalPoint();
                                        EventBus.getDefault().post(AppConfig.pointChangedEvent);
                                        Toast.makeText(mContext, "兑换成功", Toast.LENGTH_SHORT)
                                                .show();
                                        popupWindow.dismiss();

                                    } else if (status == 102) {
                                        CommonUtils.handleLoginExpired(MyIntgerActivity.this);
                                    } else {
                                        popupWindow.dismiss();
                                        Toast.makeText(mContext, "" + messageBeens.getMsg(), Toast
                                                .LENGTH_SHORT).show();
                                    }
                                }
                            }), new io.reactivex.functions.Consumer<Throwable>() {
                                @Override
                                public void accept(Throwable throwable) {
                                    // As with the load, failures are only logged: the popup stays
                                    // open and no toast appears.
                                    Log.e("失败", throwable.toString());
                                }
                            });
                }
            }

        } else {
            Toast.makeText(mContext, "未达到兑换条件", Toast.LENGTH_SHORT).show();
        }


    }

    /**
     * Inflates the exchange dialog without a parent and fills in the amount. For "90" it shows
     * "90积分" and "平台津贴90金币". Confirming passes the same string to exchangeGood, so the displayed
     * amount and the good looked up always agree.
     */
    private void showExchangePopup(View v, String integer) {
        View content = LayoutInflater.from(this).inflate(R.layout.activity_intger_exchange, null);
        TextView exchangeIntger = (TextView) content.findViewById(R.id.tv_exchangeIntger);
        exchangeIntger.setText(integer + "积分");
        TextView tvDeductiblePrice = (TextView) content.findViewById(R.id.tv_deductiblePrice);
        tvDeductiblePrice.setText("平台津贴" + integer + "金币");
        View btnSure = content.findViewById(R.id.btn_sure);
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                exchangeGood(integer);
            }
        });
        // 点击关闭提示窗口
        content.findViewById(R.id.iv_close).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {

                popupWindow.dismiss();
            }
        });
        // Sizing the popup to MATCH_PARENT in both directions with a semi-transparent black
        // background dims the whole activity behind the dialog content.
        popupWindow = new PopupWindow(content, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup
                .LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        CommonUtils.fitPopupToScreen(popupWindow, true);
        // The clicked view only supplies the window to attach to; the popup is centred with no
        // offset.
        popupWindow.showAtLocation(v, Gravity.CENTER, 0, 0);
    }

}
