/*
 * Shows a result page after a device real-name or binding step, choosing the image and texts from
 * the "device_type" extra. Tapping the back icon closes it.
 */
package com.vallebex.chehei.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.chehei.R;

public class BacrodeSucceedActivity extends BaseActivity implements View.OnClickListener {
    private ImageView backButton;
    private ImageView statusImage;
    private TextView titleText, descText;

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bacrode_succeed);
        backButton = (ImageView) findViewById(R.id.iv_back);
        statusImage = findViewById(R.id.status_image);
        titleText = findViewById(R.id.title_text);
        descText = findViewById(R.id.desc_text);

        String type = getIntent().getStringExtra("device_type");
        // "1" shows success with the real-name notice, and "2" shows success for binding. Any
        // other value shows the failure image with the same title as "1" and hides the
        // description.
        if (type.equals("1")) {
            statusImage.setImageResource(R.drawable.left_out_success);
            titleText.setText("实名制资料提交成功，认证成功后您的智能硬件即可正常使用");
            descText.setText("若sim卡认证失败，您会收到相应的短信通知，届时请您再次点击个人中心-智能硬件进行实名制认证。");
        } else if (type.equals("2")) {
            statusImage.setImageResource(R.drawable.left_out_success);
            titleText.setText("恭喜您，绑定成功");
            descText.setText("您的智能硬件已经可以正常使用。");
        } else {
            statusImage.setImageResource(R.drawable.left_out_failed);
            titleText.setText("实名制资料提交成功，认证成功后您的智能硬件即可正常使用");
            descText.setVisibility(View.GONE);
        }

        // Only the back icon is wired; onClick ignores any other view.
        backButton.setOnClickListener(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
