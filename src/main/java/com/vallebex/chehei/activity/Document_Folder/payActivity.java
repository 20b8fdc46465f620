/*
 * Shows the order price passed in the launching Intent and, when pay is tapped, submits a signed
 * order request and opens OnlinePaymentActivity with the server's reply. onCreate sets the layout,
 * binds views with ButterKnife, then calls initViews to fill the price and wire clicks.
 * commitOrder collects the user id, channel id and source in a sorted map and hands their
 * concatenated values to SignUtils.hmac with the user's secret key. It posts the map as JSON and
 * handles the reply on the main thread by status: 0 continues to payment, 102 goes to credential
 * handling, and anything else shows the server message.
 */
package com.vallebex.chehei.activity.Document_Folder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.activity.OnlinePaymentActivity;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.models.Certificate.commitOrderBean;
import com.vallebex.chehei.models.UserModel;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;

import java.util.TreeMap;

import org.json.JSONObject;

public class payActivity extends BaseActivity {
    //返回键
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    //标题
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.tv_money)
    TextView tvMoney;
    @BindView(R.id.pay)
    Button pay;
    @BindView(R.id.totoal)
    Button totoal;
    private void setBackListener(){

        toolbarIcBack.setOnClickListener(v -> finish());
    }
    private void initViews(){
        toolbarTitle.setText("订单详情");
        Intent intent = getIntent();
        // A missing extra gives null, which the concatenations below render as the text "null".
        String price = intent.getStringExtra(AppConfig.folderOrderPriceKey);
        tvMoney.setText("¥"+price);
        totoal.setText("合计：¥"+price);
        // setBackListener later sets the same finish action on this view, replacing this listener.
        toolbarIcBack.setOnClickListener(v -> finish());
        pay.setOnClickListener(v -> {
           commitOrder();
        });


    }
    @SuppressLint("CheckResult")
    private void commitOrder() {

        CommonUtils.showLoading(this);
        String userId = (String) SpUtils.get(this, "userId", "");
        // TreeMap keeps keys sorted, so values are read as channelId, userId, uuid ("userId" sorts
        // before "uuid" because 's' < 'u'); the server must concatenate in that same order.
        TreeMap<String, String> orderMap = new TreeMap<>();
        orderMap.put("userId", userId);
        orderMap.put("channelId", AppConfig.channelId);
        orderMap.put("uuid", AppConfig.source);

        // the signature covers the values concatenated in key order
        String signStr = "";
        for (String value : orderMap.values()) {
            signStr += value;
        }
        String hmac = SignUtils.hmac(signStr, UserModel.getInstance().getSecretKey());
        // The signature is added only after hashing, so it is not part of its own input but is
        // sent with the JSON body.
        orderMap.put("signature", hmac);
        Log.e("hmac==", hmac);
        String reqBodyStr = new JSONObject(orderMap).toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), reqBodyStr);
        // Work runs on the io scheduler and results come back on the main thread, so the callbacks
        // can update views and start activities.
        ApiClient.create("https://api.example/pjms/").commitOrder(body)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<commitOrderBean>() {
                    @Override
                    public void accept(commitOrderBean bean) {
              int status = bean.getStatus();
                        if (status == 0) {
                     commitOrderBean.DataBean data = bean.getData();
                            String amount = data.getAmount();
                            int orderTimeLeft = data.getOrderTimeLeft();
                            // This is the server's returned signature string, separate from the
                            // request signature built above.
                            String signStr = data.getSignStr();
                            Intent intent = new Intent(mContext, OnlinePaymentActivity.class);
                            intent.putExtra("amount",amount);
                            // orderTimeLeft is put as an int extra, so the receiver must read it
                            // with getIntExtra.
                            intent.putExtra("orderTimeLeft",orderTimeLeft);
                            intent.putExtra("signStr",signStr);
                            startActivity(intent);

                        }else if(status==102){
                            CommonUtils.handleCredentialsError(payActivity.this);
                        }else {
                            // Appending "" turns a null message into the text "null" instead of
                            // passing null to the toast.
                            Toast.makeText(mContext, bean.getMsg()+"", Toast.LENGTH_SHORT).show();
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
     * ButterKnife.bind must run before initViews, because the bound fields are null until then.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pingan_paybox);
        ButterKnife.bind(this);
        initViews();
        setBackListener();


    }
}
