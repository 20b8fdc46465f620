package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.SpUtils;

/**
 * 密码登录: phone number and password. The login itself runs in Login, which takes the two values
 * as the "username" and "passworde" extras and logs in at once. "Forgot password" marks the flow
 * with SpUtils from="PasswordLogin" and goes to ReceiveCodeActivity, which then leads to
 * ForgetPasswordActivity.
 */
public class PasswordLogin extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private EditText phoneEdit;
    private EditText passwordEdit;
    private ImageView eyeIcon;
    private ImageView agreeCheckbox;
    private Button loginButton;
    /**
     * True only while the phone has 11 characters and the password 6 to 16, as kept by the text
     * watchers. The login button ignores clicks otherwise.
     */
    private boolean canLogin = false;
    private boolean agreed = false;
    private boolean passwordShown = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_password_login);
        initViews();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        phoneEdit = (EditText) findViewById(R.id.et_phone);
        passwordEdit = (EditText) findViewById(R.id.et_password);
        eyeIcon = (ImageView) findViewById(R.id.iv_eye);
        agreeCheckbox = (ImageView) findViewById(R.id.iv_agree);
        loginButton = (Button) findViewById(R.id.btn_login);
        TextView agreeText = (TextView) findViewById(R.id.tv_agree);
        TextView privacyLink = (TextView) findViewById(R.id.tv_privacy);
        TextView consumerLink = (TextView) findViewById(R.id.tv_consumer);
        TextView codeLoginLink = (TextView) findViewById(R.id.tv_code_login);
        TextView forgetLink = (TextView) findViewById(R.id.tv_forget);

        backButton.setOnClickListener(this);
        eyeIcon.setOnClickListener(this);
        agreeCheckbox.setOnClickListener(this);
        agreeText.setOnClickListener(this);
        privacyLink.setOnClickListener(this);
        consumerLink.setOnClickListener(this);
        loginButton.setOnClickListener(this);
        codeLoginLink.setOnClickListener(this);
        forgetLink.setOnClickListener(this);

        // The phone number last used for a code is filled in, as Login and ForgetPassword do.
        phoneEdit.setText((String) SpUtils.get(this, "UseName", ""));

        TextWatcher watcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                updateLoginButton();
            }
        };
        phoneEdit.addTextChangedListener(watcher);
        passwordEdit.addTextChangedListener(watcher);
        updateLoginButton();
    }

    private void updateLoginButton() {
        int passwordLength = passwordEdit.getText().toString().trim().length();
        if (phoneEdit.getText().toString().trim().length() == 11 && passwordLength >= 6 && passwordLength <= 16) {
            loginButton.setBackgroundResource(R.drawable.background_rounded_hightlight);
            canLogin = true;
        } else {
            loginButton.setBackgroundResource(R.drawable.background_rounded_sandy);
            canLogin = false;
        }
    }

    /**
     * Checks the phone, the password and the consent in that order; the first failure shows a
     * toast and nothing is sent. On success Login gets both values and this screen closes.
     */
    private void login() {
        String phone = phoneEdit.getText().toString().trim();
        String password = passwordEdit.getText().toString().trim();
        if (ResponseUtils.isEmpty(phone)) {
            showSafeToast(getString(R.string.text_no_mobilenumber));
            return;
        }
        if (phone.length() != 11) {
            showSafeToast("手机号码不正确");
            return;
        }
        if (ResponseUtils.isEmpty(password)) {
            showSafeToast("密码不能为空");
            return;
        }
        if (password.length() < 6 || password.length() > 16) {
            showSafeToast("密码长度为6-16个字符");
            return;
        }
        if (!agreed) {
            showSafeToast("您还未同意隐私条款及服务协议！");
            return;
        }
        SpUtils.put(mContext, "UseName", phone);
        Intent intent = new Intent(PasswordLogin.this, Login.class);
        intent.putExtra("username", phone);
        intent.putExtra("passworde", password);
        startActivity(intent);
        finish();
    }

    private void toggleAgreement() {
        agreed = !agreed;
        agreeCheckbox.setImageResource(agreed ? R.drawable.checkbox_selected : R.drawable.checkbox_not_selected);
    }

    private void togglePassword() {
        if (passwordShown) {
            passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
            eyeIcon.setImageResource(R.drawable.ic_eye_close);
        } else {
            passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            eyeIcon.setImageResource(R.drawable.ic_eye_open);
        }
        passwordShown = !passwordShown;
        // Swapping the transformation moves the cursor, so it is put back at the end.
        passwordEdit.setSelection(passwordEdit.getText().length());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_eye:
                togglePassword();
                break;
            case R.id.iv_agree:
            case R.id.tv_agree:
                toggleAgreement();
                break;
            case R.id.tv_privacy:
                Intent privacyIntent = new Intent(PasswordLogin.this, WebViewTitleActivity.class);
                privacyIntent.putExtra("linkUrl", "http://portal.example/dist/index.html#/protocol/privacy");
                startActivity(privacyIntent);
                break;
            case R.id.tv_consumer:
                Intent consumerIntent = new Intent(PasswordLogin.this, WebViewTitleActivity.class);
                consumerIntent.putExtra("linkUrl", "http://portal.example/dist/index.html#/protocol/consumer");
                startActivity(consumerIntent);
                break;
            case R.id.btn_login:
                if (canLogin) {
                    login();
                }
                break;
            case R.id.tv_code_login:
                // SMS-code login starts at the captcha screen, marked as the quick-login flow.
                SpUtils.put(mContext, "from", "GuideActivity");
                startActivity(new Intent(PasswordLogin.this, ReceiveCodeActivity.class));
                finish();
                break;
            case R.id.tv_forget:
                SpUtils.put(mContext, "from", "PasswordLogin");
                startActivity(new Intent(PasswordLogin.this, ReceiveCodeActivity.class));
                // The reset flow ends by opening a new password-login screen.
                finish();
                break;
            default:
                break;
        }
    }
}
