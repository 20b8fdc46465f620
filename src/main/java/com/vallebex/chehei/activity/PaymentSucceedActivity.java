/*
 * Shows a payment result whose outcome comes from the "type" extra: only the exact string "0"
 * keeps the success icon and text, and any other value, for example "1", switches to the failure
 * icon and text. The back button returns normally. The home button starts MainActivity as the root
 * of a fresh task and finishes this screen.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.chehei.R;

public class PaymentSucceedActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleText;
    private TextView statusText;
    private ImageView statusIcon;

    private String payType;
    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.title_back:
                onBackPressed();
                break;

            case R.id.payment_succeed_back_to_home:
                Intent intent = new Intent(this, MainActivity.class);
                // NEW_TASK together with CLEAR_TASK removes every activity in the task, so Back
                // from home cannot return to the payment screens.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_succeed);
        backButton = (ImageButton) findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        statusText = (TextView) findViewById(R.id.payment_succeed_text);
        statusIcon = (ImageView) findViewById(R.id.payment_succeed_icon);
        // The status text defaults to success here and is overwritten below when the type is not
        // "0".
        titleText.setText("订单支付");
        statusText.setText("支付成功");

        backButton.setOnClickListener(this);

        payType = getIntent().getStringExtra("type");

        if(!payType.equals("0")){
            statusIcon.setImageResource(R.drawable.pay_fail);
            statusText.setText("支付失败");
        }

        findViewById(R.id.payment_succeed_back_to_home).setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }
}
