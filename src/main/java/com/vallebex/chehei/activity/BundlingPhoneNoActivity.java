/*
 * Takes a phone number and a six-digit verification code on the phone-binding screen. The
 * TimeButton sends an auth-code request with the phone field and counts down for 60 seconds. The
 * next button checks the number and clicks the code button only while it shows its idle text. Two
 * text watchers keep submitEnabled and the submit button's background in step with the two field
 * lengths, 11 and 6, and the activity forwards onCreate and onDestroy to the TimeButton.
 */
package com.vallebex.chehei.activity;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.GetAuthCodeRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.GetAuchCodeModel;
import com.vallebex.chehei.ui_elements.TimeButton;

import org.json.JSONException;

/**
 * 绑定手机号
 */
public class BundlingPhoneNoActivity extends BaseActivity implements View.OnClickListener {

    private EditText codeEdit;
    private EditText phoneEdit;
    private TimeButton codeButton;
    private Button submitButton;
    private Button nextButton;
    /**
     * True only while the phone text is 11 characters and the code text is 6, as set by the two
     * watchers.
     */
    private boolean submitEnabled = false;
    private RelativeLayout inputLayout;
    private RelativeLayout successLayout;
    private TextView titleText;
    private ImageView backButton;
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.get_code_button:
                GetAuchCodeModel model = new GetAuchCodeModel();
                // Sends the phone text as typed. The length check is only in nextButton's
                // listener, which reaches this case through performClick.
                model.setTel(phoneEdit.getText().toString());
                BaseApiRequest request = new GetAuthCodeRequest(model);
                request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
                    @Override
                    public void requestFinished(BaseApiRequest request) {
                        if (ResponseUtils.isSuccess(request)) {
                            // Starts at -1 so that a status that fails to parse falls through to
                            // the error alert.
                            int status = -1;
                            try {
                                status = ParseUtils.parseInt(request.getResponseJson().get("status"));
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                            if (status == 0) {
                                // The toast reads the field when the response arrives, so it shows
                                // whatever text is in the field at that moment.
                                showSafeToast("验证码已发送到手机 " + phoneEdit.getText().toString());
                            } else {
                                errorAlert(SDApplication.getAppContext().getString(R.string.service_error), request.getMessage());
                            }
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.service_error), request.getMessage());
                        }
                    }
                });
                request.execute(this);
                break;
            case R.id.submit_button:
                if (submitEnabled) {

                }
                break;
            case R.id.back_image:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bundling_phone);
        initViews(savedInstanceState);
        setupListeners();
        // Opens with the keyboard shown; onDestroy switches it back to hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
    }

    @Override
    protected void onDestroy() {
        // Forwards the lifecycle call to the TimeButton, matching the onCreate call in initViews.
        codeButton.onDestroy();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
        super.onDestroy();
    }

    private void setupListeners() {
        titleText.setText("绑定手机号");
        // The countdown runs 60 * 1000 = 60000 ms. The before-text is what nextButton compares
        // against to tell that the button is idle.
        codeButton.setTextAfter("s", R.color.black_6)
                .setTextBefore("获取验证码", R.color.red_2).setLenght(60 * 1000);
        codeButton.setOnClickListener(this);

        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The empty check trims, but the length check does not, so " 13800138000", with a
                // leading space, is 12 characters and gets the format toast.
                if (ResponseUtils.isEmpty(phoneEdit.getText().toString().trim())) {
                    showSafeToast(getString(R.string.empty_phoneno));
                } else if (phoneEdit.getText().toString().length() == 11) {
                    // While the countdown runs, the button text differs from the idle text and
                    // tapping next does nothing.
                    if (codeButton.getText().equals("获取验证码")) {
                        codeButton.performClick();
                    }
                } else {
                    showSafeToast("手机号码格式不正确");
                }
            }
        });

        phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // The watchers mirror each other: each trims its own field but reads the other
                // untrimmed. With an 11-character phone and code "12345", submit stays disabled
                // until the sixth digit is typed.
                if (codeEdit.getText().toString().length() == 6) {
                    if (s.toString().trim().length() == 11) {
                        submitButton.setBackgroundResource(R.drawable.button_red_bg);
                        submitEnabled = true;
                    } else {
                        submitButton.setBackgroundResource(R.drawable.button_unclickable_bg);
                        submitEnabled = false;
                    }
                } else {
                    submitButton.setBackgroundResource(R.drawable.button_unclickable_bg);
                    submitEnabled = false;
                }
            }
        });

        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Same rule as the phone watcher, seen from the code field.
                if (phoneEdit.getText().toString().length() == 11) {
                    if (s.toString().trim().length() == 6) {
                        submitButton.setBackgroundResource(R.drawable.button_red_bg);
                        submitEnabled = true;
                    } else {
                        submitButton.setBackgroundResource(R.drawable.button_unclickable_bg);
                        submitEnabled = false;
                    }
                } else {
                    submitButton.setBackgroundResource(R.drawable.button_unclickable_bg);
                    submitEnabled = false;
                }
            }
        });
    }



    private void initViews(Bundle savedInstanceState) {
        codeButton = (TimeButton) findViewById(R.id.get_code_button);
        // The saved state reaches the TimeButton before any other setup runs.
        codeButton.onCreate(savedInstanceState);
        phoneEdit = (EditText) findViewById(R.id.phone_edit);
        codeEdit = (EditText) findViewById(R.id.code_edit);
        submitButton = (Button) findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);
        submitEnabled = false;

        nextButton = (Button) findViewById(R.id.next_button);

        inputLayout = (RelativeLayout) findViewById(R.id.input_layout);
        successLayout = (RelativeLayout) findViewById(R.id.success_layout);
        inputLayout.setVisibility(View.VISIBLE);
        successLayout.setVisibility(View.GONE);
        titleText = (TextView) findViewById(R.id.title_text);
        backButton = (ImageView) findViewById(R.id.back_image);
        backButton.setOnClickListener(this);
    }
}
