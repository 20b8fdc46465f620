/*
 * Runs a three-step password recovery screen: step one takes a phone number and a code, step two
 * takes a new password, and step three shows a success icon. The two text watchers keep canVerify
 * and the verify button's background in step, and a verify click sends the code check only while
 * canVerify is true. A code check with status 0 swaps step one for step two and sets the step-two
 * title, and onBackPressed reads that title to choose between going back a step and closing. The
 * password request resends the phone and code fields from step one, so those fields must keep
 * their contents after the step switch.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.ForgottenPasswordRequest;
import com.vallebex.chehei.request.ValidateCodeRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.models.requestModels.ForgottenPasswordRequestModel;
import com.vallebex.chehei.models.requestModels.ValidateCodeRequestModel;

import org.json.JSONException;

public class ForgetPasswordActivity extends BaseActivity implements View.OnClickListener {
    private Button loginButton;
    private ImageView closeIcon;
    private EditText codeEdit;
    private EditText passwordEdit;
    private EditText phoneEdit;
    private Button verifyButton;
    /**
     * 0 while the password field is masked and 1 while it shows plain text; the eye icon flips it
     * and swaps the icon image to match.
     */
    private int passwordToggleState;
    private ImageView successIcon;
    private TextView titleText;
    private ImageView eyeIcon;
    private Button submitButton;
    private RelativeLayout stepOneLayout;
    private RelativeLayout stepTwoLayout;
    private RelativeLayout stepThreeLayout;
    /**
     * Set only by the two text watchers, and reset in initViews; a verify click is ignored while
     * it is false.
     */
    private boolean canVerify = false;
    private View progressView;
    private String savedUserName;

    @Override
    public void onBackPressed() {
        // The title text is the only record of which step is showing; step three clears it, so
        // back on step three closes the screen like it does on step one.
        if (this.titleText.getText().toString().equals("设置密码")) {
            this.stepOneLayout.setVisibility(View.VISIBLE);
            this.stepTwoLayout.setVisibility(View.GONE);
            this.titleText.setText("找回密码");
            return;
        }
        finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_icon /*2131296650*/:
                finish();
                return;
            case R.id.forgot_password /*2131296412*/:
                // The button stays clickable when canVerify is false; only its background changes,
                // so the click is dropped here.
                if (this.canVerify) {
                    verifyCode();
                    return;
                }
                return;
            case R.id.back_to_login /*2131296398*/:
                startActivity(new Intent(this, PasswordLogin.class));
                finish();
                return;
            case R.id.complete_button /*2131296426*/:
                // Mode 2 is SOFT_INPUT_STATE_HIDDEN, which hides the keyboard before a toast
                // appears or the request starts.
                getWindow().setSoftInputMode(2);
                // Checks use the trimmed text, e.g. 5 characters is rejected and 6 to 16 pass,
                // while resetPassword sends the field exactly as typed.
                if (ResponseUtils.isEmpty(this.passwordEdit.getText().toString().trim())) {
                    showSafeToast("密码不能为空");
                    return;
                } else if (this.passwordEdit.getText().toString().trim().length() < 6 || this.passwordEdit.getText().toString().trim().length() > 16) {
                    showSafeToast("密码长度为6~16个字符");
                    return;
                } else {
                    resetPassword();
                    return;
                }
            case R.id.icon_eye /*2131296698*/:
                if (this.passwordToggleState == 0) {
                    this.passwordEdit.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    this.eyeIcon.setImageResource(R.drawable.ic_eye_open);
                    this.passwordToggleState = 1;
                } else {
                    this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    this.eyeIcon.setImageResource(R.drawable.ic_eye_close);
                    this.passwordToggleState = 0;
                }
                // Swapping the transformation method can move the caret, so it is put back at the
                // end of the text.
                this.passwordEdit.setSelection(this.passwordEdit.getText().length());
                return;
            default:
                return;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_forget_password);
        // initViews must run first, since the watchers read fields it fills; its prefill of the
        // phone field happens before any watcher is attached, so canVerify stays false until the
        // next edit.
        initViews(savedInstanceState);
        bindInputWatchers();
        // Mode 5 is SOFT_INPUT_STATE_ALWAYS_VISIBLE, so the keyboard opens with the screen;
        // onDestroy switches back to hidden.
        getWindow().setSoftInputMode(5);
    }

    @Override
    protected void onDestroy() {
        getWindow().setSoftInputMode(2);
        super.onDestroy();
    }

    private void resetPassword() {
        // Sends the phone, code and new password together, so the server checks the code again
        // alongside the new password.
        ForgottenPasswordRequestModel forgottenPasswordRequestModel = new ForgottenPasswordRequestModel();
        forgottenPasswordRequestModel.setmTell(this.phoneEdit.getText().toString());
        forgottenPasswordRequestModel.setCode(this.codeEdit.getText().toString());
        forgottenPasswordRequestModel.setmPassword(this.passwordEdit.getText().toString());
        showTransparentLoadingDialog();
        BaseApiRequest forgottenPasswordRequest = new ForgottenPasswordRequest(forgottenPasswordRequestModel);
        forgottenPasswordRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccessful(request)) {
                    try {
                        // Status 0 means the password was changed; any other status shows the
                        // request's error message in an alert and leaves step two up.
                        if (ParseUtils.parseInt(request.getResponseJson().get("status")) == 0) {
                            ForgetPasswordActivity.this.progressView.setVisibility(View.GONE);
                            ForgetPasswordActivity.this.stepTwoLayout.setVisibility(View.GONE);
                            ForgetPasswordActivity.this.stepThreeLayout.setVisibility(View.VISIBLE);
                            // An empty title makes onBackPressed close the screen from step three.
                            ForgetPasswordActivity.this.titleText.setText("");
                            ForgetPasswordActivity.this.successIcon.setBackgroundResource(R.drawable.ic_success);
                        } else {
                            ForgetPasswordActivity.this.errorAlert(SDApplication.getAppContext().getString(R.string.error_title), request.getErrorMessage());
                        }
                    } catch (JSONException e) {
                        // A JSON error here is only printed; no alert is shown, but the loading
                        // dialog is still dismissed below.
                        e.printStackTrace();
                    }
                } else {
                    ForgetPasswordActivity.this.errorAlert(SDApplication.getAppContext().getString(R.string.error_title), request.getErrorMessage());
                }
                // Runs after every branch above that returns normally, so the dialog shown before
                // execute is closed.
                ForgetPasswordActivity.this.dismissTransparentLoadingDialog();
            }
        });
        forgottenPasswordRequest.execute(this);
    }

    // The verify button is enabled only for an 11-digit phone number and a 6-digit code.
    private void bindInputWatchers() {
        // The initial title doubles as the step-one marker for onBackPressed.
        this.titleText.setText("找回密码");
        this.passwordToggleState = 0;
        this.phoneEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Each watcher trims only its own field's text: this one needs the code at exactly
                // 6 characters as typed and the phone at 11 after trimming, e.g. 11 and 6 enable
                // the button, and deleting one phone digit disables it again.
                if (ForgetPasswordActivity.this.codeEdit.getText().toString().length() == 6) {
                    if (s.toString().trim().length() == 11) {
                        ForgetPasswordActivity.this.verifyButton.setBackgroundResource(R.drawable.bg_big_btn);
                        ForgetPasswordActivity.this.canVerify = true;
                        return;
                    }
                    ForgetPasswordActivity.this.verifyButton.setBackgroundResource(R.drawable.bg_big_btn_forbid);
                    ForgetPasswordActivity.this.canVerify = false;
                    return;
                }
                ForgetPasswordActivity.this.verifyButton.setBackgroundResource(R.drawable.bg_big_btn_forbid);
                ForgetPasswordActivity.this.canVerify = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }
        });
        this.codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void afterTextChanged(Editable s) {
                // Mirror of the phone watcher, so an edit to either field re-checks both lengths.
                if (ForgetPasswordActivity.this.phoneEdit.getText().toString().length() == 11) {
                    if (s.toString().trim().length() == 6) {
                        ForgetPasswordActivity.this.verifyButton.setBackgroundResource(R.drawable.bg_big_btn);
                        ForgetPasswordActivity.this.canVerify = true;
                        return;
                    }
                    ForgetPasswordActivity.this.verifyButton.setBackgroundResource(R.drawable.bg_big_btn_forbid);
                    ForgetPasswordActivity.this.canVerify = false;
                    return;
                }
                ForgetPasswordActivity.this.verifyButton.setBackgroundResource(R.drawable.bg_big_btn_forbid);
                ForgetPasswordActivity.this.canVerify = false;
            }

            @Override
            public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence s, int i, int i1, int i2) {
            }
        });
    }

    private void verifyCode() {
        String yzm = this.codeEdit.getText().toString();
        // The "from" preference holds whatever the last screen stored there; GuideActivity writes
        // "GuideActivity" before opening code entry, and an empty string is sent when nothing was
        // stored.
        String yzmget = (String) SpUtils.get(ForgetPasswordActivity.this, "from", "");
        ValidateCodeRequestModel validateCodeRequestModel = new ValidateCodeRequestModel();
        validateCodeRequestModel.setTel(this.phoneEdit.getText().toString().trim());
        validateCodeRequestModel.setCode(yzm);
        validateCodeRequestModel.setYzm(yzmget);
        showTransparentLoadingDialog();
        BaseApiRequest validateCodeRequest = new ValidateCodeRequest(validateCodeRequestModel);
        validateCodeRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccessful(request)) {
                    try {
                        // Status 0 moves to step two and sets the title that onBackPressed uses to
                        // return to step one.
                        if (ParseUtils.parseInt(request.getResponseJson().get("status")) == 0) {
                            ForgetPasswordActivity.this.stepOneLayout.setVisibility(View.GONE);
                            ForgetPasswordActivity.this.stepTwoLayout.setVisibility(View.VISIBLE);
                            ForgetPasswordActivity.this.titleText.setText("设置密码");
                        } else {
                            ForgetPasswordActivity.this.errorAlert(SDApplication.getAppContext().getString(R.string.error_title), request.getErrorMessage());
                        }
                    } catch (JSONException e) {
                        // Unlike resetPassword, a JSON parse failure here shows the error alert;
                        // any other exception is only printed.
                        ForgetPasswordActivity.this.errorAlert(SDApplication.getAppContext().getString(R.string.error_title), request.getErrorMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    ForgetPasswordActivity.this.errorAlert(SDApplication.getAppContext().getString(R.string.error_title), request.getErrorMessage());
                }
                // Reached on every path that completes, so the loading dialog is always closed
                // after the check.
                ForgetPasswordActivity.this.dismissTransparentLoadingDialog();
            }
        });
        validateCodeRequest.execute(this);
    }

    private void initViews(Bundle savedInstanceState) {
        this.progressView = findViewById(R.id.progress);
        this.phoneEdit = (EditText) findViewById(R.id.phone_edit);
        this.codeEdit = (EditText) findViewById(R.id.code_edit);
        this.verifyButton = (Button) findViewById(R.id.forgot_password);
        this.loginButton = (Button) findViewById(R.id.back_to_login);
        this.loginButton.setOnClickListener(this);
        this.verifyButton.setOnClickListener(this);
        // Cleared here as well as at its declaration, so no verify click goes through before both
        // watchers have seen valid input.
        this.canVerify = false;
        this.stepOneLayout = (RelativeLayout) findViewById(R.id.step_1);
        this.stepThreeLayout = (RelativeLayout) findViewById(R.id.step_3);
        this.stepTwoLayout = (RelativeLayout) findViewById(R.id.step_2);
        // Only step one shows at start, matching the title that bindInputWatchers sets.
        this.stepOneLayout.setVisibility(View.VISIBLE);
        this.stepTwoLayout.setVisibility(View.GONE);
        this.stepThreeLayout.setVisibility(View.GONE);
        this.passwordEdit = (EditText) findViewById(R.id.new_password);
        // Starts masked, which matches passwordToggleState 0.
        this.passwordEdit.setTransformationMethod(PasswordTransformationMethod.getInstance());
        this.submitButton = (Button) findViewById(R.id.complete_button);
        this.submitButton.setOnClickListener(this);
        this.successIcon = (ImageView) findViewById(R.id.success_icon);
        this.eyeIcon = (ImageView) findViewById(R.id.icon_eye);
        this.eyeIcon.setOnClickListener(this);
        this.titleText = (TextView) findViewById(R.id.title_text);
        this.closeIcon = (ImageView) findViewById(R.id.close_icon);
        this.closeIcon.setOnClickListener(this);
        // The stored user name, or an empty string when none was saved, prefills the phone field.
        this.savedUserName = (String) SpUtils.get(ForgetPasswordActivity.this, "UseName", "");
        Log.e("UseName", this.savedUserName);
        this.phoneEdit.setText(this.savedUserName);
    }
}
