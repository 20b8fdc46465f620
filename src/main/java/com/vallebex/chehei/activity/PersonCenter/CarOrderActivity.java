/*
 * Shows the signed-in user's car insurance orders in a list, filtered by three status tabs. Each
 * tab change sets unpaidMode and calls requestTokenAndLoad. That method fetches a fresh token with
 * an HMAC-signed JSON body and, on success, passes it straight to loadOrders, which signs a second
 * request and refills orderList for the adapter. A separate requestAccessToken call stores
 * accessToken in a field, and the row and button click handlers build web-view links from that
 * field, not from the per-load token.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.R;
import com.vallebex.chehei.adapter.base.BaseViewHolder;
import com.vallebex.chehei.adapter.base.ClickableItemAdapter;
import com.vallebex.chehei.adapter.base.ItemChildClickListener;
import com.vallebex.chehei.adapter.base.ItemClickListener;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.activity.WebViewNoHeadActivity;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.request.ApiPostRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.models.PerSon.CarInSureOrderBean;
import com.vallebex.chehei.models.PerSon.TokenBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class CarOrderActivity extends BaseActivity {
    /**
     * 返回
     */
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_rightpic)
    ImageView toolbarRightpic;
    /**
     * 主标题
     */
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    /**
     * 结束
     */
    @BindView(R.id.rd_end)
    RadioButton rdEnd;
    /**
     * 未缴费
     */
    @BindView(R.id.rd_unpay)
    RadioButton rdUnpay;
    /**
     * 保险失败
     */
    @BindView(R.id.rd_failure)
    RadioButton rdFailure;
    @BindView(R.id.main_radiogroup)
    RadioGroup mainRadiogroup;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.re_no_data)
    RelativeLayout reNoData;

    /**
     * Backing list handed to the adapter at construction; loadOrders clears and refills this same
     * instance rather than assigning a new one.
     */
    private List<CarInSureOrderBean.DataBean> orderList = new ArrayList<>();
    private ClickableItemAdapter<CarInSureOrderBean.DataBean> adapter;
    /**
     * Set only by requestAccessToken's callback and null until that response is parsed; read each
     * time a row or one of its buttons is clicked.
     */
    private String accessToken;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carinsureorderlist);

        // Binding must come before initViews, since initViews writes to toolbarTitle and attaches
        // a listener to mainRadiogroup, which are null until ButterKnife fills them.
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    private void initData() {

        // Loads status "1", the same value the rd_end tab requests; the two requests run
        // independently, so their callbacks can arrive in either order.
        requestTokenAndLoad("1");
        requestAccessToken();
    }

    private void initAdapter() {
        LinearLayoutManager llm = new LinearLayoutManager(SDApplication.appContext, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(llm);
        adapter = new ClickableItemAdapter<CarInSureOrderBean.DataBean>(SDApplication.appContext, orderList) {
            @Override
            protected void convert(BaseViewHolder holder, CarInSureOrderBean.DataBean data, int position) {
                holder.setText2(R.id.tv_insure_name, data.getCarOwnerName());
                holder.setText2(R.id.tv_insurecompy, data.getInsuranceName());
                holder.setText2(R.id.tv_car_number, data.getCarPlateNo());
                holder.setText2(R.id.tv_insuretime, data.getCreateTime() + "");
                holder.setText2(R.id.tv_price, "交强险：" + data.getTrafficPremium() + "元");
                holder.setText2(R.id.tv_business_price, "商业险：" + data.getBusinessPremium() + "元");
                // unpaidMode is read each time a row is bound, not captured, so rows rebound after
                // a tab switch use the new value: 1 (unpaid tab) shows re_pingjia, 0 hides it.
                if (unpaidMode == 0) {
                    holder.findView(R.id.re_pingjia).setVisibility(View.GONE);
                } else {
                    holder.findView(R.id.re_pingjia).setVisibility(View.VISIBLE);

                }

            }

            @Override
            protected int getLayoutId() {
                // Row layout inflated for every order item.
                return R.layout.view_footer;
            }
        };

        recycler.setAdapter(adapter);
        adapter.setOnItemClickListener(new ItemClickListener<CarInSureOrderBean.DataBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, CarInSureOrderBean.DataBean item, int position) {
                Intent it = new Intent(SDApplication.appContext, WebViewNoHeadActivity.class);
                it.putExtra("linkUrl", "https://review-service.example/pjms/".replace("pjms/", "")
                        + "pingjia_app/dist/index.html#/detail/order?token=" + accessToken +
                        "&orderId=" + item.getOrderNo() + "&companyId=" + item.getInsCompanyId());
                startActivity(it);
            }
        });
        // The btn_pingjia and btn_pay child buttons open the identical link as a row click, so all
        // three entry points lead to the same order page.
        adapter.addItemChildClickListener(R.id.btn_pingjia, new ItemChildClickListener<CarInSureOrderBean.DataBean>() {
            @Override
            public void onItemChildClick(BaseViewHolder holder, CarInSureOrderBean.DataBean item, int position) {
                Intent it = new Intent(SDApplication.appContext, WebViewNoHeadActivity.class);
                it.putExtra("linkUrl", "https://review-service.example/pjms/".replace("pjms/", "")
                        + "pingjia_app/dist/index.html#/detail/order?token=" + accessToken +
                        "&orderId=" + item.getOrderNo() + "&companyId=" + item.getInsCompanyId());
                startActivity(it);
            }
        });
        adapter.addItemChildClickListener(R.id.btn_pay, new ItemChildClickListener<CarInSureOrderBean.DataBean>() {
            @Override
            public void onItemChildClick(BaseViewHolder holder, CarInSureOrderBean.DataBean item, int position) {
                Intent it = new Intent(SDApplication.appContext, WebViewNoHeadActivity.class);
                it.putExtra("linkUrl", "https://review-service.example/pjms/".replace("pjms/", "")
                        + "pingjia_app/dist/index.html#/detail/order?token=" + accessToken +
                        "&orderId=" + item.getOrderNo() + "&companyId=" + item.getInsCompanyId());
                startActivity(it);
            }
        });
    }

    private void initViews() {
        toolbarTitle.setText("车险订单列表");
        initAdapter();
        mainRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    //结束
                    case R.id.rd_end:
                        // unpaidMode is set before the request so that when loadOrders later calls
                        // refreshData the rows bind with the selected tab's mode; rd_end sends
                        // "1", rd_failure "3", rd_unpay "2".
                        unpaidMode = 0;
                        requestTokenAndLoad("1");

                        break;
                    // 保险失败订单
                    case R.id.rd_failure:
                        unpaidMode = 0;
                        requestTokenAndLoad("3");

                        break;

                    case R.id.rd_unpay:
                        unpaidMode = 1;
                        requestTokenAndLoad("2");
                        break;

                    default:
                        break;
                }

            }
        });
    }

    /**
     * 0 for the ended and failed tabs, 1 for the unpaid tab; read inside the adapter's convert.
     */
    int unpaidMode = 0;


    @OnClick({R.id.toolbar_rightpic, R.id.toolbar_ic_back})

    public void onViewClicked(View view) {
        // Only toolbar_ic_back acts; toolbar_rightpic is bound to this method too but falls to
        // default and does nothing.
        switch (view.getId()) {

            case R.id.toolbar_ic_back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Posts a CommonRequestModel with signing enabled and shows a loading dialog, which the finish
     * callback dismisses before inspecting the result.
     */
    private void requestAccessToken() {
        CommonRequestModel requestModel = new CommonRequestModel();
        BaseApiRequest request = new ApiPostRequest(requestModel);
        request.setSignatureEnabled(true);
        showTransparentLoadingDialog();
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {

            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        // A missing "status" key makes get throw, which the catch below logs,
                        // leaving accessToken unchanged.
                        if (ParseUtils.toInt(request.getResponseJson().get("status")) == 0) {
                            JSONObject accessTokenJsonobect = request.getResponseJson().optJSONObject("data");
                            // A status of 0 with no "data" object is reported as an error and also
                            // leaves accessToken as it was.
                            if (accessTokenJsonobect == null) {
                                errorAlert(SDApplication.getAppContext().getString(R.string.network_error), "获取accessToken信息异常！");
                                return;
                            }
                            // optString yields an empty string, not null, when the key is absent.
                            accessToken = accessTokenJsonobect.optString("accessToken");


                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.network_error), request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    // Transport-level or non-success responses show the same network error title
                    // with the request's message.
                    errorAlert(SDApplication.getAppContext().getString(R.string.network_error), request.getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);

    }


    /**
     * 请求token ，成功进行获取订单列表
     */

    @SuppressLint("CheckResult")
    private void requestTokenAndLoad(final String orderStatus) {
        // Reads userId from shared preferences, defaulting to an empty string, so the request is
        // still sent when no user is stored.
        CommonUtils.checkNetwork(mContext);
        String userId = (String) SpUtils.get(mContext, "userId", "");

        // TreeMap keeps keys sorted, so the values are concatenated in key order channelId,
        // userId, uuid; for userId "42" the signed string is the channel value, then "42", then
        // the source value.
        TreeMap<String, String> parms = new TreeMap<>();
        parms.put("userId", userId);
        parms.put("channelId", AppConfig.channelId);
        parms.put("uuid", AppConfig.source);

        StringBuilder sb = new StringBuilder();
        Iterator<String> it = parms.values().iterator();
        while (it.hasNext()) {
            sb.append(it.next());
        }
        String signature = SignUtils.hmac(sb.toString(), UserModel.getInstance().getSecretKey());
        // The signature is put in after signing, so it is not part of its own input but is sent
        // alongside the other fields in the JSON body.
        parms.put("signature", signature);
        Log.e("hmac==", signature);
        JSONObject jsonObject = new JSONObject(parms);
        String s = jsonObject.toString();
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), s);
        // Works on the io scheduler and delivers results on the main thread, so the callbacks may
        // touch views and call loadOrders directly.
        ApiClient.getApi("https://review-service.example/pjms/").getToken(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<TokenBean>() {
                    @Override
                    public void accept(TokenBean tokenBean) {
                        Log.e("TokenBeaninfo===", tokenBean.toString());
                        int status = tokenBean.getStatus();
                        if (status == 0) {
                            TokenBean.DataBean data = tokenBean.getData();
                            // This token is local and goes only to loadOrders; the accessToken
                            // field used by the click links is not updated here.
                            String accessToken = data.getAccessToken();
                            loadOrders(accessToken, orderStatus);

                        } else if (status == 102) {
                            // Status 102 hands the activity to CommonUtils.onSessionExpired
                            // instead of showing the message.
                            CommonUtils.onSessionExpired(CarOrderActivity.this);
                        } else {
                            Toast.makeText(mContext, "" + tokenBean.getMsg(), Toast.LENGTH_SHORT).show();

                        }

                    }

                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("失败", throwable.toString());

                        // The error path dismisses the transparent loading dialog; the success
                        // path does not touch it.
                        dismissTransparentLoadingDialog();


                    }
                });
    }

    /**
     * 加载订单列表数据
     *
     * @param accessToken
     * @param status 1 结束 2 未缴费 3 保险失败
     */
    @SuppressLint("CheckResult")
    private void loadOrders(final String accessToken, String status) {
        CommonUtils.checkNetwork(mContext);
        String userId = (String) SpUtils.get(mContext, "userId", "");

        // Sorted key order here is channelId, status, token, userId, uuid, so the signed string is
        // those five values joined in that order before the signature is added.
        TreeMap<String, String> parms = new TreeMap<>();
        parms.put("userId", userId);
        parms.put("channelId", AppConfig.channelId);
        parms.put("uuid", AppConfig.source);
        parms.put("token", accessToken);
        parms.put("status", status);

        StringBuilder sb = new StringBuilder();
        Iterator<String> it = parms.values().iterator();
        while (it.hasNext()) {
            sb.append(it.next());
        }
        String signature = SignUtils.hmac(sb.toString(), UserModel.getInstance().getSecretKey());
        parms.put("signature", signature);
        Log.e("hmac==", signature);
        JSONObject jsonObject = new JSONObject(parms);
        String s = jsonObject.toString();
        RequestBody body = RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), s);

        ApiClient.getApi("https://review-service.example/pjms/").getCarInsuranceOrderList(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CarInSureOrderBean>() {
                    @Override
                    public void accept(CarInSureOrderBean CarInsureOrderBean) {
                        Log.e("orderinfo==", CarInsureOrderBean.toString());
                        String status = CarInsureOrderBean.getStatus();
                        // Order status arrives as a string, so codes are compared as text, unlike
                        // the integer status of the token response.
                        if ("0".equals(status)) {
                            List<CarInSureOrderBean.DataBean> data = CarInsureOrderBean.getData();

                            // The list is replaced, not appended, so switching tabs shows only the
                            // new tab's orders; an empty result reveals reNoData and a non-empty
                            // one hides it.
                            orderList.clear();
                            orderList.addAll(data);
                            adapter.refreshData();
                            if (orderList.size() == 0) {
                                reNoData.setVisibility(View.VISIBLE);
                            } else {

                                reNoData.setVisibility(View.GONE);

                            }
                        } else if ("102".equals(status)) {
                            CommonUtils.onSessionExpired(CarOrderActivity.this);

                        } else
                            Toast.makeText(mContext, "" + CarInsureOrderBean.getMsg(), Toast.LENGTH_SHORT).show();

                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Network or parse failures are only logged; the list keeps whatever the
                        // previous load put in it.
                        Log.e("失败", throwable.toString());


                    }
                });
    }

}
