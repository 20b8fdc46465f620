/*
 * Lets a user change their password. The old and new values are validated locally and sent in a
 * signed request. On success the user is told to log in again, and a logout request follows, which
 * on its own success runs ResponseUtils.logout. An eye icon toggles whether the new password is
 * shown as plain text, and a link opens ForgetPasswordActivity.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.LogoutRequest;
import com.vallebex.chehei.request.ModifyPasswordRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.LogoutRequestModel;
import com.vallebex.chehei.models.requestModels.ModifyPasswordRequestModel;

import org.json.JSONException;

public class ModifyPasswordActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private Button confirmButton;
    private EditText oldPasswordInput;
    private EditText newPasswordInput;
    private ImageView passwordToggle;
    private TextView forgetPasswordView;
    /**
     * 0 means the new password is masked and 1 means it is shown; the toggle only ever sets these
     * two values.
     */
    private int passwordVisible;


    /**
     * Both inputs are trimmed before sending, so " abc123 " is sent as "abc123". The loading
     * dialog is shown before the request starts and dismissed first thing in the callback,
     * whatever the result.
     */
    private void submitModifyPassword() {
        ModifyPasswordRequestModel modifyPasswordRequestModel = new ModifyPasswordRequestModel();
        modifyPasswordRequestModel.setPassword(oldPasswordInput.getText().toString().trim());
        modifyPasswordRequestModel.setNewpassword(newPasswordInput.getText().toString().trim());
        BaseApiRequest modifyPasswordRequest = new ModifyPasswordRequest(modifyPasswordRequestModel);
        modifyPasswordRequest.setSignatureEnabled(true);
        showTransparentLoadingDialog();
        modifyPasswordRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        if (ParseUtils.toInt(request.getResponseJson().get("status")) == 0) {
                            showSafeToast("密码已更新成功，请重新登录");
                            // The logout request starts only after status 0, so a rejected change
                            // keeps the session.
                            logout2();
                        } else
                            errorAlert(SDApplication.getAppContext().getString(R.string.error), request.getMessage());
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else errorAlert(SDApplication.getAppContext().getString(R.string.error), request.getMessage());
            }
        });
        modifyPasswordRequest.execute(this);
    }


    // 退出登录/注销登录
    private void logout2() {
        LogoutRequestModel logoutRequestModel = new LogoutRequestModel();
        BaseApiRequest logoutRequest = new LogoutRequest(logoutRequestModel);
        logoutRequest.setSignatureEnabled(true);
        logoutRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        if (ParseUtils.toInt(request.getResponseJson().get("status")) == 0) {
                            ResponseUtils.logout();
                        } else
                            errorAlert(SDApplication.getAppContext().getString(R.string.error), request.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else errorAlert(SDApplication.getAppContext().getString(R.string.error), request.getMessage());
            }
        });
        logoutRequest.execute(this);
    }

    /**
     * Must run after initViews, because it uses the fields that initViews assigns.
     */
    private void bindListeners() {
        backButton.setOnClickListener(this);
        confirmButton.setOnClickListener(this);
    }

    /**
     * 初始化View
     */
    private void initViews() {
        // Starts in the masked state, matching the transformation set on the new-password field
        // below.
        passwordVisible = 0;
        forgetPasswordView = (TextView) findViewById(R.id.forgetPasswordView);
        forgetPasswordView.setOnClickListener(this);
        backButton = (ImageButton) findViewById(R.id.backButton);
        confirmButton = (Button) findViewById(R.id.confirmButton);
        oldPasswordInput = (EditText) findViewById(R.id.oldPasswordInput);
        newPasswordInput = (EditText) findViewById(R.id.newPasswordInput);
        newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordToggle = (ImageView) findViewById(R.id.passwordToggle);
        passwordToggle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.backButton:
                finish();
                break;
            case R.id.confirmButton:
                // The old and new fields are checked for emptiness without trimming, then the
                // trimmed new password must be 6 to 12 characters inclusive. For example, 5
                // characters is rejected, 6 is accepted and 13 is rejected. Only input that passes
                // every check is submitted.
                if (ResponseUtils.isEmpty(oldPasswordInput.getText().toString())) {
                    showSafeToast("请输入原密码！");
                } else if (ResponseUtils.isEmpty(
                        newPasswordInput.getText().toString())) {
                    showSafeToast("请输入新密码！");
                } else if (newPasswordInput.getText().toString().trim().length() < 6
                        || newPasswordInput.getText().toString().trim().length() > 12) {
                    showSafeToast("密码长度为6~12个字节");
                } else {
                    submitModifyPassword();
                }
                break;
            case R.id.forgetPasswordView:
                startActivity(new Intent(this, ForgetPasswordActivity.class));
                break;
            case R.id.passwordToggle:
                if (passwordVisible == 0) {
                    // HideReturnsTransformationMethod displays the characters as typed.
                    newPasswordInput.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.drawable.eye_open);
                    passwordVisible = 1;
                } else {
                    newPasswordInput.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    passwordToggle.setImageResource(R.drawable.eye_close);
                    passwordVisible = 0;
                }
                // Moves the cursor after the last character, for example to position 8 for an
                // 8-character password, so typing continues at the end after toggling.
                Editable password = newPasswordInput.getText();
                Selection.setSelection(password, newPasswordInput.getText().length());
                break;
            default:
                break;
        }
    }


    /**
     * Activity Life Cycle
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_modify_password);
        // initViews must run before bindListeners, which uses the buttons that initViews finds.
        initViews();
        bindListeners();
    }
}
