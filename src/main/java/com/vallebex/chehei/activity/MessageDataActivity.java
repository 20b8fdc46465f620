/*
 * Shows a single message's details: a fixed page title, a back button that finishes the activity,
 * and the message title and body taken from the launching intent's messageTittle and messageData
 * extras.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vallebex.chehei.R;

public class MessageDataActivity extends BaseActivity {
    private TextView titleView;
    private ImageButton backButton;
    private TextView messageTitleView;
    private TextView messageDataView;

    /**
     * 初始化View
     */
    private void initViews() {
        titleView = (TextView) findViewById(R.id.title_txt);
        titleView.setText("信息详情");
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        messageTitleView = (TextView) findViewById(R.id.messageTitle);
        messageDataView = (TextView) findViewById(R.id.messageData);
        // A missing extra yields null, which TextView displays as empty text.
        Intent intent = getIntent();
        String messageTittle = intent.getStringExtra("messageTittle");
        String messageData = intent.getStringExtra("messageData");
        messageTitleView.setText(messageTittle);
        messageDataView.setText(messageData);
    }

    /**
     * Activity Life Cycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before initViews, because initViews looks up views in it.
        setContentView(R.layout.activity_message_data);
        initViews();
    }
}
