/*
 * Lets the user enter a phone number and the code shown in a captcha image, then requests a
 * verification code and moves on to a screen chosen by where the user came from. loadCaptcha
 * stores a new random number in AppConfig.referrer and fetches the image for it; submit sends that
 * same number with the phone, channel id and typed code. The origin page is read once from SpUtils
 * key 'from' into fromPage and drives both the title in initViews and the next screen after a
 * successful reply. The submit button acts only once watchInput has set canSubmit.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.lodz.android.imageloader.ImageLoader;
import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.GetAuthCodeRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.models.requestModels.GetAuchCodeModel;

import org.json.JSONException;

public class ReceiveCodeActivity extends BaseActivity
implements OnClickListener {

	private EditText phoneInput, codeInput;
	private ImageView captchaView;
	private Button submitButton;
	/**
	 * Set by the code-field watcher; onClick skips submit while it is false.
	 */
	private boolean canSubmit;
	private TextView titleView;
	private ImageView backButton;
	private TextView quickLoginView;
	/**
	 * Stored origin page, '' when none was saved; compared with 'GuideActivity' and
	 * 'PasswordLogin'.
	 */
	private String fromPage;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_receive_code);
		initViews();
		watchInput();
	}

	/**
	 * 加载验证码
	 */
	private void loadCaptcha() {
		// Each load writes a new value into the shared AppConfig.referrer, so the image on screen
		// and the uuid later sent by submit stay paired; appending '' turns the int into text.
		AppConfig.referrer = randomUuid() + "";
		ImageLoader.create(SDApplication.getAppContext())
				.loadUrl(AppConfig.resolveUrl("https://api.example/pjms/third/getCaptcha?uuid=" + AppConfig.referrer))
				.setFitCenter()
				.setRequestListener(new RequestListener<Object>() {
					@Override
					public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Object> target, boolean isFirstResource) {
						// Failures are only logged; returning false lets Glide carry on with its
						// default failure handling.
						Log.e("tengs==", "onLoadFailed: ", e);
						return false;
					}

					@Override
					public boolean onResourceReady(Object resource, Object model, Target<Object> target, DataSource dataSource, boolean isFirstResource) {
						return false;
					}
				})
				.into(captchaView);
	}

	private void submit() {
		// Both values are read at call time into finals that the callback later saves; the toast
		// reads the phone field again when the reply arrives.
		final String phone = phoneInput.getText().toString();
		final String code = codeInput.getText().toString();

		GetAuchCodeModel getAuchCodeModel= new GetAuchCodeModel();
		getAuchCodeModel.setTel(phone);
		getAuchCodeModel.setChannelId(AppConfig.channelId);
		// Uses the referrer of the captcha on screen; onClick refreshes the captcha only after
		// submit has built this model, so the new value does not enter this request.
		getAuchCodeModel.setUuid(AppConfig.referrer);
		getAuchCodeModel.setVerificationCode(code);

		Log.e("loginmUsername",""+phoneInput.getText().toString());
		Log.e("loginCHANNELID",""+AppConfig.channelId);
		Log.e("loginYZMUUID",""+AppConfig.referrer);
		Log.e("loginet_imgyzm",""+codeInput.getText().toString());

		//获取验证码
		BaseApiRequest verificationCode = new GetAuthCodeRequest(getAuchCodeModel);
		verificationCode.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			@Override
			public void requestFinished(BaseApiRequest request) {
				if (ResponseUtils.isSuccess(request)) {
					// Stays -1 if the status cannot be read, which leads to the error alert.
					int status = -1;
					try {
						status = ParseUtils.toInt(request.getResponseJson()
								.get("status"));
					} catch (JSONException e) {
						e.printStackTrace();
					}
					if (status ==0) {
						showSafeToast("验证码已发送到手机 "+ phoneInput.getText().toString() );
						//保存数据
						SpUtils.put(mContext,"UseName",phone+"");
						SpUtils.put(mContext,"code",code+"");

						// Next screen: GuideActivity origin goes to Login, PasswordLogin origin to
						// ForgetPasswordActivity, otherwise Login only when
						// AppConfig.selectedIndex is 1, else the user stays here; this activity is
						// not finished, so back returns to it.
						if (fromPage.equals("GuideActivity")){
							//如果是快捷登录
							startActivity(new Intent(ReceiveCodeActivity.this,Login.class));
						}else  if (fromPage.equals("PasswordLogin")){
							//如果是忘记密码
							startActivity(new Intent(ReceiveCodeActivity.this,ForgetPasswordActivity.class));

						}else {
							if (AppConfig.selectedIndex==1){
								startActivity(new Intent(ReceiveCodeActivity.this, Login.class));
							}
						}
					} else {
						errorAlert(SDApplication.getAppContext().getString(R.string.str_error), request.getMessage());
					}
				} else {
					errorAlert(SDApplication.getAppContext().getString(R.string.str_error), request.getMessage());
				}
			}
		});
		verificationCode.execute(this);


	}

	//手机号和验证码全为有效值时确定按钮才可用
	private void watchInput()
	{
		// Only the code field is watched, so the button state is recomputed when the code text
		// changes, not when only the phone changes.
		codeInput.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Enabled only for an 11-character phone and a code of 4 characters after trim,
				// e.g. code ' 7k2m ' enables it and '7k2' does not; the phone is not trimmed.
				if (phoneInput.getText().toString().length()==11) {
					if (s.toString().trim().length() == 4) {
						submitButton.setBackgroundResource(R.drawable.button_bg);
						canSubmit = true;
					} else {
						submitButton.setBackgroundResource(R.drawable.button_bg_uncheck);
						canSubmit = false;
					}
				}else {
					submitButton.setBackgroundResource(R.drawable.button_bg_uncheck);
					canSubmit = false;
				}
			}
		});
	}
	private void initViews() {
		//获取from
		fromPage = (String) SpUtils.get(this,"from","");
		Log.e("ReceiveCode",fromPage);
		phoneInput = (EditText) findViewById(R.id.et_mobile);
		codeInput = (EditText) findViewById(R.id.et_imgyzm);
		captchaView = (ImageView) findViewById(R.id.iv_yzm);
		submitButton = (Button) findViewById(R.id.btn_yes);
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageView) findViewById(R.id.iv_back);
		quickLoginView = (TextView) findViewById(R.id.tv_login);
		quickLoginView.setOnClickListener(this);
		backButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
		captchaView.setOnClickListener(this);

		// Loads the first captcha here, so referrer is set before any submit can run.
		refreshCaptcha();
		//从引导页跳转过来，快捷登录
		if (!fromPage.isEmpty()&&fromPage.equals("GuideActivity")){
			quickLoginView.setVisibility(View.VISIBLE);
			titleView.setText("快捷登录");
		}else if (!fromPage.isEmpty()&&fromPage.equals("PasswordLogin")){
			quickLoginView.setVisibility(View.GONE);
			titleView.setText("找回密码");
		}
		else {
			if (AppConfig.selectedIndex==1){
				quickLoginView.setVisibility(View.VISIBLE);
				titleView.setText("快捷登录");
			}
		}
	}

	public void refreshCaptcha() {
		loadCaptcha();
	}

	/**
	 * 生成6位随机数
	 */
	public int randomUuid() {
		// Math.random() is in [0,1), so the result is in [100000, 999999], e.g. 0.5 gives (4.5 +
		// 1) * 100000 = 550000.
		return (int) ((Math.random() * (9) + 1) * 100000);
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {

			case R.id.iv_back:
				this.finish();
				break;
			case R.id.btn_yes:
				// No break after submit: control falls into the captcha case, so every press of
				// the submit button reloads the captcha, whether or not submit ran.
				if (canSubmit) {
					submit();
				}
				// 提交后同时刷新验证码
			case R.id.iv_yzm:
				refreshCaptcha();
				break;
			case R.id.tv_login:
				// Opens the password login and finishes this screen, so it is not left behind on
				// the back stack.
				startActivity(new Intent(ReceiveCodeActivity.this, PasswordLogin.class));
				finish();
				break;
			default:
				break;
		}
	}
}
