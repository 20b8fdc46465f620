/*
 * Pays an order through the Alipay SDK, then routes to a result screen. onCreate binds the views,
 * then loadPayInfo reads the order string and amount, labels the pay button and starts a
 * countdown. The pay button runs PayTask.payV2 on a new thread and posts the result map to
 * payHandler. payHandler opens the success screen for status "9000" and otherwise a failure screen
 * chosen by the order prefix. Pressing back after confirming, or returning when the countdown
 * shows "0", goes through goToOrderList, which picks an order list by the same prefix.
 */
package com.vallebex.chehei.activity;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alipay.sdk.app.PayTask;
import com.vallebex.chehei.R;
import com.vallebex.chehei.ui_elements.TimerTextView;
import com.vallebex.chehei.util.PayResult;
import com.vallebex.chehei.util.ResponseUtils;

import java.util.Map;

public class OnlinePaymentActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleText;
    private Button payButton;
    private String amount;//金额

    /**
     * Starts empty and is the string passed to payV2. Its prefix also selects the screens opened
     * after payment or when leaving.
     */
    private String orderSign = "";
    private TimerTextView countdownTimer;


    private void loadPayInfo() {
        // The order screens pass only "orderId", which carries the same prefix.
        orderSign = getIntent().hasExtra("signStr") ? getIntent().getStringExtra("signStr") : getIntent().getStringExtra("orderId");
        amount = getIntent().getStringExtra("amount");
        getIntent().getIntExtra("orderTimeLeft", 0);
        payButton.setText("确认支付：" + amount + "元");
        // The countdown always starts from 100000. start is skipped if the timer already runs, so
        // it is never started twice.
        countdownTimer.setTimes(100000);
        if (!countdownTimer.isRun()) {
            countdownTimer.start();
        }

    }

    @Override
    public void onBackPressed() {
        // One listener leaves through goToOrderList and the other only closes the dialog, so the
        // user can keep paying.
        confirmAlert("确认要离开吗？", "超过支付时间后订单将被取消，请尽快完成支付", "继续支付", "确认离开", new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                goToOrderList();


            }
        }, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();

            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.header_back:
                this.onBackPressed();
                break;

            case R.id.btn_pay:
                // With no order string, only a toast shows and no payment thread starts.
                if (ResponseUtils.isEmpty(orderSign)) {
                    String msg = "订单信息获取异常";
                    showSafeToast(msg);
                } else {
                    // payV2 blocks until the Alipay flow ends, so it runs on its own thread. Its
                    // result goes back as message 1 to the handler on the main thread.
                    final Runnable payRunnable = new Runnable() {

                        @Override
                        public void run() {
                            // 构造PayTask 对象
                            PayTask alipay = new PayTask(OnlinePaymentActivity.this);
                            // 调用支付接口，获取支付结果
                            Map<String, String> result = alipay.payV2(orderSign, true);

                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = result;
                            payHandler.sendMessage(msg);
                        }
                    };
                    Thread payThread = new Thread(payRunnable);
                    payThread.start();
                }


                break;
        }
    }


    @SuppressLint("HandlerLeak")
    private Handler payHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                payResult.getResult();
                String resultStatus = payResult.getResultStatus();
                // 判断resultStatus 为9000则代表支付成功
                if (TextUtils.equals(resultStatus, "9000")) {
                    Intent intent = new Intent(OnlinePaymentActivity.this, PaymentSucceedActivity.class);
                    intent.putExtra("type", "0");
                    startActivity(intent);
                    finish();

                } else {
                    // For a failed "FK" order, the result screen gets orderId and result=false,
                    // and this screen finishes. For any other failure, the succeed screen opens
                    // with type "1" and this screen stays under it.
                    if (orderSign.startsWith("FK")) {
                        // 如果是贩卡，支付失败的情况，跳支付失败页面
                        Intent intent = new Intent(OnlinePaymentActivity.this, PaymentResultActivity.class);
                        intent.putExtra("orderId", orderSign);
                        intent.putExtra("result", false);
                        startActivity(intent);
                        finish();
                    } else {
                        Intent intent = new Intent(OnlinePaymentActivity.this, PaymentSucceedActivity.class);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                }
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_select);
        backButton = (ImageButton) findViewById(R.id.header_back);
        titleText = (TextView) findViewById(R.id.tv_title);
        payButton = (Button) findViewById(R.id.btn_pay);
        payButton.setOnClickListener(this);
        titleText.setText("选择支付方式");
        backButton.setOnClickListener(this);

        countdownTimer = (TimerTextView) findViewById(R.id.btn_countdown_time_text);

        loadPayInfo();


    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the countdown if it is still running, since the activity is being destroyed.
        if (countdownTimer.isRun()) {
            countdownTimer.stop();
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // For example, if the countdown reached "0" while the user was in the Alipay app, coming
        // back sends them straight to the order list.
        if (countdownTimer.getText().equals("0")) {
            goToOrderList();
        }

    }


    /**
     * For example, "YK…" opens OilBuyHistoryActivity and "FK…" opens FKOilBuyHistoryActivity. Any
     * other value, including an empty one, opens ShopOrderActivity. Each branch then finishes this
     * screen.
     */
    private void goToOrderList() {
        if (orderSign.startsWith("YK")) {
            Intent intent = new Intent(this, OilBuyHistoryActivity.class);
            startActivity(intent);
            finish();
        } else if (orderSign.startsWith("FK")) {
            Intent intent = new Intent(this, FKOilBuyHistoryActivity.class);
            startActivity(intent);
            finish();
        } else {
            // 跳到我的订单
            Intent intent = new Intent(this, ShopOrderActivity.class);
            startActivity(intent);
            finish();
        }

    }
}
