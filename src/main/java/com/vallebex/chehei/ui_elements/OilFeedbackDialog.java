/*
 * Dialog whose title, content and button text the caller sets after construction. The constructor
 * inflates the layout and sends both the button and the close image to one click handler. That
 * handler always closes the dialog first, then uses the stored orderId and payEnable flag to
 * decide whether to launch the payment screen from the owning activity.
 */
package com.vallebex.chehei.ui_elements;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.OnlinePaymentActivity;

/**
 * Notice shown after an oil recharge order when the discount could not be granted. The button
 * closes the dialog; with pay enabled it then opens the payment of the order set by setOrderId.
 * The close image only closes it.
 */
public class OilFeedbackDialog extends Dialog implements View.OnClickListener {

    /**
     * Kept so that onClick can start the payment screen from it.
     */
    private Activity activity;
    private TextView titleText;
    private TextView contentText;
    private Button actionButton;
    private ImageView closeImage;
    /**
     * Stays null unless setOrderId is called, and goes into the intent as it is.
     */
    private String orderId;
    /**
     * Defaults to false, so the button only closes the dialog until setPayEnable(true) is called.
     */
    private boolean payEnable;

    public OilFeedbackDialog(Activity activity, int themeResId) {
        super(activity, themeResId);
        this.activity = activity;
        setContentView(R.layout.view_oil_feedback_dialog);
        titleText = (TextView) findViewById(R.id.oil_feedback_title);
        contentText = (TextView) findViewById(R.id.oil_feedback_content);
        actionButton = (Button) findViewById(R.id.oil_feedback_button);
        closeImage = (ImageView) findViewById(R.id.oil_feedback_close);
        actionButton.setOnClickListener(this);
        closeImage.setOnClickListener(this);
    }

    /**
     * Writes into the layout's own title view instead of the window title that Dialog would
     * normally set.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleText.setText(title);
    }

    public void setContent(String content) {
        contentText.setText(content);
    }

    public void setBtnText(String text) {
        actionButton.setText(text);
    }

    public void setOrderId(String orderId) {
        this.orderId = orderId;
    }

    public void setPayEnable(boolean payEnable) {
        this.payEnable = payEnable;
    }

    public void setCloseImageVisible(boolean visible) {
        closeImage.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onClick(View v) {
        dismiss();
        // Checking the view id keeps the close image from starting payment even when payEnable is
        // set.
        if (v.getId() == R.id.oil_feedback_button && payEnable) {
            Intent intent = new Intent(activity, OnlinePaymentActivity.class);
            // The extra is stored under the key orderId, and the payment screen has to read that
            // same key.
            intent.putExtra("orderId", orderId);
            activity.startActivity(intent);
        }
    }
}
