/*
 * Signs a user in with a phone number and a verification code, and after a first sign-in switches
 * the same screen to a step for choosing a nickname and a password. Two text watchers keep
 * canLogin and the login button's look in step with the input lengths, and doLogin validates again
 * before sending. A successful response is decrypted, and its user id, secret and points are
 * stored in the shared UserModel. The response's newTel flag then decides between the nickname
 * step and the main screen. Both success paths end in goToMain, which replaces the whole task so
 * that back does not return here.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.jpush.android.api.JPushInterface;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.LoginRequest;
import com.vallebex.chehei.request.SetPasswordRequest;
import com.vallebex.chehei.util.CryptoUtils;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.LoginRequestModel;
import com.vallebex.chehei.models.requestModels.SetPasswordAndNicknameRequestModel;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录
 */
public class Login extends BaseActivity implements View.OnClickListener {

    private TextView titleText;
    private Button submitButton;
    /**
     * Flipped only by toggleAgreement; doLogin refuses to send while it is false.
     */
    private boolean agreed = false;
    private ImageView agreeCheckbox;
    private RelativeLayout loginLayout;
    private RelativeLayout nicknameLayout;
    /**
     * True while the phone field holds 11 characters and the code field 6, or when both were
     * filled from the intent; clicks on the login button are ignored otherwise.
     */
    private boolean canLogin = false;
    /**
     * Its visibility doubles as the step marker: visible on the login step, gone on the nickname
     * step, which onBackPressed checks.
     */
    private ImageView backIcon;
    private Button loginButton;
    private TextView passwordLoginLink;
    private EditText phoneInput;
    private EditText codeInput;
    private TextView agreementText;
    private TextView privacyLink;
    private TextView consumerLink;
    private ImageView clearPhoneIcon;
    private String savedUserName;
    private ImageView clearPasswordIcon;
    private ImageView clearNameIcon;
    private EditText nicknameInput;
    private EditText passwordInput;
    private View stepDivider;
    private TextView subtitleText;

    /**
     * NEW_TASK together with CLEAR_TASK removes every activity in the task before MainActivity
     * starts, and finish ends this one as well.
     */
    private void goToMain() {
        Intent intent = new Intent(Login.this, MainActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(intent);
        finish();
    }

    /**
     * Checks run in this order and stop at the first failure, e.g. a 10-digit phone with an empty
     * code reports the phone; the phone is trimmed before the 11-character test, while the code is
     * only tested for being non-empty.
     */
    private void doLogin() {
        if (ResponseUtils.isEmpty(phoneInput.getText().toString().trim())) {
            showSafeToast(getString(R.string.text_no_mobilenumber));
            return;
        }
        if (phoneInput.getText().toString().trim().length() != 11) {
            showSafeToast("手机号码不正确");
            return;
        }
        //判断验证码
        if (ResponseUtils.isEmpty(codeInput.getText().toString())) {
            showSafeToast("验证码错误或已失效");
            return;
        }

        //判断是否同意隐私条款
        if (!agreed) {
            showSafeToast("您还未同意隐私条款及服务协议！");
            return;
        }
        LoginRequestModel requestModel = new LoginRequestModel();
        requestModel.setUsername(phoneInput.getText().toString().trim());
        requestModel.setCode(codeInput.getText().toString());
        showTransparentLoadingDialog();
        BaseApiRequest request = new LoginRequest(requestModel);
        // The callback shows an alert for failed requests and non-zero statuses and dismisses the
        // loading dialog at its end.
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        // Any status other than 0 shows the server message and stops before the
                        // data is read.
                        int status = ParseUtils.toInt(request.getResponseJson().get("status"));
                        if (status != 0) {
                            errorAlert(SDApplication.getAppContext().getString(R.string.error_alert), request.getMessage());
                            return;
                        } else {
                            String encryptData = request.getResponseJson().getString("data");
                            // The data field is an encrypted string; it is decrypted with the
                            // channel id from AppConfig and must give a JSON object with userId,
                            // secret, usablePoint and newTel.
                            String dataJson = CryptoUtils.decrypt(encryptData, AppConfig.channelId);
                            JSONObject jsonObject = new JSONObject(dataJson);
                            int userId = ParseUtils.toInt(jsonObject.get("userId"));
                            // The id goes into preferences before the check below; only a positive
                            // id reaches UserModel.
                            SpUtils.put(mContext, "userId", userId + "");
                            if (userId > 0) {
                                UserModel.getInstance().setUserId(userId);
                            } else {
                                errorAlert(SDApplication.getAppContext().getString(R.string.error_alert), "用户Id<0,返回不合逻辑");
                                return;
                            }
                            // An empty secret stops the login with an alert before UserModel.save
                            // runs.
                            String secret = ParseUtils.toStr(jsonObject.get("secret"));
                            if (!ResponseUtils.isEmpty(secret)) {
                                UserModel.getInstance().setSecretKey(secret);
                            } else {
                                errorAlert(SDApplication.getAppContext().getString(R.string.error_alert), "secret = null,返回不合逻辑");
                                return;
                            }
                            String usablePoint = ParseUtils.toStr(jsonObject.get("usablePoint"));

                            UserModel.getInstance().setUsableIntegral(usablePoint);
                            // Persists user id, secret and points together, only after both checks
                            // have passed.
                            UserModel.getInstance().save();
                            // newTel 0 leads to the nickname and password step; any other value
                            // goes straight to the main screen.
                            int newTel = ParseUtils.toInt(jsonObject.get("newTel"));
                            if (newTel == 0) {
                                showNicknameStep();
                            } else {
                                goToMain();
                            }
                        }
                    } catch (JSONException e1) {
                        errorAlert(SDApplication.getAppContext().getString(R.string.error_alert), request.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_alert), request.getMessage());
                }
                dismissTransparentLoadingDialog();
            }
        });
        request.execute(this);
    }

    /**
     * 注册推送token
     */
    private void registerPush() {
        //注册token
        UserModel.getInstance().setmDeviceToken(JPushInterface.getRegistrationID(Login.this));
        // Saving right away keeps the JPush registration id even if the user never finishes
        // logging in.
        UserModel.getInstance().save();
    }

    /**
     * Switches to the second step on the same screen: the login form and back icon hide and the
     * nickname form shows, and the hidden back icon also makes onBackPressed ignore back.
     */
    private void showNicknameStep() {
        titleText.setText("注册成功");
        subtitleText.setText("请设置昵称和登录密码");
        subtitleText.setVisibility(View.VISIBLE);
        loginLayout.setVisibility(View.GONE);
        nicknameLayout.setVisibility(View.VISIBLE);
        backIcon.setVisibility(View.GONE);
        stepDivider.setVisibility(View.GONE);
    }

    /**
     * Stops at the first failing check; lengths are measured on trimmed text, e.g. "a" fails the
     * length check, while "a b" passes it and then fails the space check.
     */
    private void submitNickname() {
        //判断昵称
        if (ResponseUtils.isEmpty(nicknameInput.getText().toString().trim()) && nicknameInput.getText().toString().contains(" ")) {
            showSafeToast("昵称不支持空格");
            return;
        }
        if (nicknameInput.getText().toString().trim().length() < 2 || nicknameInput.getText().toString().trim().length() > 16) {
            showSafeToast("昵称长度为2-16个字符");
            return;
        }

        //判断是否包含空格
        if (nicknameInput.getText().toString().contains(" ")) {
            showSafeToast("昵称不支持空格");
            return;
        }

        // Same whitespace-only case as for the nickname; a truly empty password is caught by the
        // next check.
        if (ResponseUtils.isEmpty(passwordInput.getText().toString().trim()) && passwordInput.getText().toString().contains(" ")) {
            showSafeToast("密码不支持空格");
            return;
        }

        if (ResponseUtils.isEmpty(passwordInput.getText().toString().trim())) {
            showSafeToast("密码不能为空");
            return;
        }

        // Accepts 6 to 16 characters after trimming, e.g. five characters fail and sixteen pass.
        if (passwordInput.getText().toString().trim().length() < 6 || passwordInput.getText().toString().trim().length() > 16) {
            showSafeToast("密码长度为6-16个字符");
            return;
        }

        SetPasswordAndNicknameRequestModel requestModel = new SetPasswordAndNicknameRequestModel();
        requestModel.setNickname(nicknameInput.getText().toString().trim());
        // The phone still comes from the login step's field, which holds the number used to sign
        // in.
        requestModel.setmTell(phoneInput.getText().toString().trim());
        requestModel.setmPassword(passwordInput.getText().toString().trim());
        showTransparentLoadingDialog();
        BaseApiRequest request = new SetPasswordRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        int status = ParseUtils.toInt(request.getResponseJson().get("status"));
                        // Only status 0 leaves the screen; anything else shows the server message
                        // and keeps the nickname step open for another try.
                        if (status != 0) {
                            errorAlert(SDApplication.getAppContext().getString(R.string.error_alert), request.getMessage());
                        } else {
                            goToMain();
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_alert), request.getMessage());
                }
                dismissTransparentLoadingDialog();
            }
        });
        request.execute(this);
    }

    @Override
    public void onBackPressed() {
        // Back closes the screen only on the login step; on the nickname step the icon is gone and
        // back is swallowed, so the user has to submit.
        if (backIcon.getVisibility() == View.VISIBLE)
            finish();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.submit:
                submitNickname();
                break;
            // The back icon goes through onBackPressed so it obeys the same step rule as the
            // hardware back key.
            case R.id.icon:
                onBackPressed();
                break;
            case R.id.checkBox:
            // Both the checkbox image and its label text toggle the agreement.
            case R.id.agree:
                toggleAgreement();
                break;
            case R.id.loginbutton:
                // The button can be pressed at any time, but only sends when the watchers or the
                // intent extras have set canLogin.
                if (canLogin) {
                    doLogin();
                }
                break;
            case R.id.passwordLogin:
                Intent intent2 = new Intent(Login.this, PasswordLogin.class);
                startActivity(intent2);
                // Opening password login replaces this screen instead of stacking on top of it.
                finish();
                break;
            case R.id.consumerAgreement:
                // Both agreement links open fixed pages in the titled web view activity.
                Intent intent1 = new Intent(Login.this, WebViewTitleActivity.class);
                intent1.putExtra("linkUrl", "http://portal.example/dist/index.html#/protocol/consumer");
                startActivity(intent1);
                break;
            case R.id.privacyPolicy:
                Intent intent = new Intent(Login.this, WebViewTitleActivity.class);
                intent.putExtra("linkUrl", "http://portal.example/dist/index.html#/protocol/privacy");
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        // registerPush runs before any view work so the device token is stored even when no login
        // follows.
        registerPush();
        // Keeps the keyboard shown while this screen is open; onDestroy switches it back to
        // hidden.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_VISIBLE);
        findViews();
        // findViews must run first because setupListeners uses the views it looks up.
        setupListeners();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
    }

    /**
     * Resets the agreement and canLogin, may log in at once from intent extras, and only
     * afterwards attaches the watchers, so text set before that point (the saved phone, the intent
     * values) does not trigger them.
     */
    private void setupListeners() {
        //标题文字
        titleText.setText("快捷登录");
        //返回按钮
        backIcon.setOnClickListener(this);
        //提交,下一步
        submitButton.setOnClickListener(this);
        //同意
        agreeCheckbox.setOnClickListener(this);
        agreeCheckbox.setImageResource(R.drawable.checkbox_not_selected);
        agreed = false;
        //登录
        loginButton.setOnClickListener(this);
        canLogin = false;
        //密码登录
        passwordLoginLink.setOnClickListener(this);
        //传入账号和验证码时直接登录
        Intent intent = getIntent();
        // Both the "username" and "passworde" extras must be non-empty to fill the fields and log
        // in at once. This runs before the text watchers are added, so canLogin is set here, and
        // the login button works once the agreement doLogin asks for is ticked.
        if (!ResponseUtils.isEmpty(intent.getStringExtra("username")) && !ResponseUtils.isEmpty(intent.getStringExtra("passworde"))) {
            phoneInput.setText(intent.getStringExtra("username"));
            codeInput.setText(intent.getStringExtra("passworde"));
            canLogin = true;
            doLogin();
        }
        //手机号码输入框回调
        phoneInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //判断是否可以登录
                if (codeInput.getText().toString().length() == 6) {
                    if (s.toString().trim().length() == 11) {
                        loginButton.setBackgroundResource(R.drawable.background_rounded_hightlight);
                        canLogin = true;
                    } else {
                        loginButton.setBackgroundResource(R.drawable.background_rounded_sandy);
                        canLogin = false;
                    }
                } else {
                    loginButton.setBackgroundResource(R.drawable.background_rounded_sandy);
                    canLogin = false;
                }
            }
        });
        //验证码输入框回调
        codeInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                //判断是否可以登录
                if (phoneInput.getText().toString().length() == 11) {
                    if (s.toString().trim().length() == 6) {
                        loginButton.setBackgroundResource(R.drawable.background_rounded_hightlight);
                        canLogin = true;
                    } else {
                        loginButton.setBackgroundResource(R.drawable.background_rounded_sandy);
                        canLogin = false;
                    }
                } else {
                    loginButton.setBackgroundResource(R.drawable.background_rounded_sandy);
                    canLogin = false;
                }
            }
        });

        // Replaces any filters already set on the nickname field with the symbol filter below.
        nicknameInput.setFilters(new InputFilter[]{nicknameFilter});
    }

    /**
     * Returning an empty string drops the whole inserted chunk when it contains any listed ASCII
     * or full-width symbol, and null keeps the input unchanged; e.g. pasting ab! inserts nothing
     * at all.
     */
    InputFilter nicknameFilter = new InputFilter() {
        Pattern pattern = null;

        @Override
        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
            String regEx = "[`~!@#$%^&*()+=|{}':;',\\[\\].<>/?~！@#￥%……&*（）——+|{}【】‘；：”“’。，、？]";
            // The pattern is compiled anew on each call; the field only keeps the last one.
            pattern = Pattern.compile(regEx);
            Matcher matcher = pattern.matcher(source.toString());
            if (matcher.find()) {
                return "";
            }
            return null;
        }
    };

    private void findViews() {
        stepDivider = findViewById(R.id.divider);
        titleText = (TextView) findViewById(R.id.title);
        subtitleText = (TextView) findViewById(R.id.subtitle);
        backIcon = (ImageView) findViewById(R.id.icon);
        agreeCheckbox = (ImageView) findViewById(R.id.checkBox);
        loginLayout = (RelativeLayout) findViewById(R.id.login);
        nicknameLayout = (RelativeLayout) findViewById(R.id.rl);
        phoneInput = (EditText) findViewById(R.id.accountNumber);
        codeInput = (EditText) findViewById(R.id.code);
        nicknameInput = (EditText) findViewById(R.id.accountnumber1);
        passwordInput = (EditText) findViewById(R.id.mypassword);
        submitButton = (Button) findViewById(R.id.submit);
        loginButton = (Button) findViewById(R.id.loginbutton);
        passwordLoginLink = (TextView) findViewById(R.id.passwordLogin);
        agreementText = (TextView) findViewById(R.id.agree);
        privacyLink = (TextView) findViewById(R.id.privacyPolicy);
        consumerLink = (TextView) findViewById(R.id.consumerAgreement);
        // Underlines both agreement links and smooths their text.
        consumerLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        consumerLink.getPaint().setAntiAlias(true);

        privacyLink.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        privacyLink.getPaint().setAntiAlias(true);

        privacyLink.setOnClickListener(this);
        consumerLink.setOnClickListener(this);
        agreementText.setOnClickListener(this);
        clearNameIcon = (ImageView) findViewById(R.id.clearUserName);
        clearPhoneIcon = (ImageView) findViewById(R.id.clearPhoneNumber);
        EditText editText = (EditText) findViewById(R.id.myeditaddress);
        LinearLayout l1 = (LinearLayout) findViewById(R.id.myrelativelayout);

        clearPhoneIcon.setOnClickListener(this);
        clearPasswordIcon = (ImageView) findViewById(R.id.clearaaddress);
        clearPasswordIcon.setOnClickListener(this);
        clearNameIcon.setOnClickListener(this);
        // Prefills the phone from the UseName preference before the watchers exist, so a
        // remembered number alone does not enable the login button.
        savedUserName = (String) SpUtils.get(this, "UseName", "");
        Log.e("UseName", savedUserName);
        phoneInput.setText(savedUserName);
    }

    /**
     * Keeps the checkbox image and agreed in step; each click flips both together.
     */
    private void toggleAgreement() {
        if (agreed) {
            agreeCheckbox.setImageResource(R.drawable.checkbox_not_selected);
            agreed = false;
        } else {
            agreeCheckbox.setImageResource(R.drawable.checkbox_selected);
            agreed = true;
        }
    }
}
