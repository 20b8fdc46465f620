/*
 * Binds a device to a car, taking the device number from a scanned code or from typed input and
 * sending it with the car id from the launching intent. The ZBar view is started in onStart and
 * stopped in onStop. Each decoded code can fill the input field, and then spotting resumes. If the
 * bind response flags real-name checking, a second request chooses between the SIM attestation
 * screen and the success screen. Otherwise the success screen opens directly. Each request shows a
 * transparent loading dialog before it executes.
 */
package com.vallebex.chehei.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Vibrator;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import cn.bingoogolapple.qrcode.core.QRCodeView;
import cn.bingoogolapple.qrcode.zbar.ZBarView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.AddDeviceRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.RealNameRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.BindOBDRequestModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;

import org.json.JSONObject;

public class CodeScanActivity extends BaseActivity implements View.OnClickListener, QRCodeView.Delegate {
	/**
	 * Log tag for the scan and camera-error messages.
	 */
	private final String tag = CodeScanActivity.class.getSimpleName();
	private EditText deviceIdInput;
	private Button submitButton;
	private ImageButton backButton;
	private ZBarView scanView;
	/**
	 * Read only when the camera probe in onCreate succeeds, so it stays null otherwise; bindObd
	 * passes it on as it is.
	 */
	private String carId;

	/**
	 * Routes by the server's uniRealName value. A value of 0 or 3 opens the attestation screen
	 * with that value as the "status" extra. Any other value, including -1 when the key is absent,
	 * opens the success screen with device_type "2". Both branches finish this screen.
	 */
	private void checkRealName() {
		showTransparentLoadingDialog();
		CommonRequestModel requestModel = new CommonRequestModel();
		BaseApiRequest request = new RealNameRequest(requestModel);
		request.setSignatureEnabled(true);
		request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			@Override
			public void requestFinished(BaseApiRequest request) {
				if (ResponseUtils.isSuccess(request)) {
					try {
						// Only status 0 is handled; any other status shows nothing and just
						// dismisses the dialog at the end.
						int statusCode = ParseUtils.toInt(request.getResponseJson().get("status"));
						if (statusCode == 0) {
							JSONObject data = request.getResponseJson().getJSONObject("data");
							if (data != null && data.length() != 0) {
								Intent intent;
								int uniRealName = data.optInt("uniRealName", -1);
								if(uniRealName==0||uniRealName==3){
									intent = new Intent(CodeScanActivity.this, DevicSIMAttestationActivity.class);
									intent.putExtra("status", String.valueOf(uniRealName));
									startActivity(intent);
									finish();
								}else{
									intent = new Intent(CodeScanActivity.this, BacrodeSucceedActivity.class);
									intent.putExtra("device_type", "2");
									startActivity(intent);
									finish();
								}
							} else {
								errorAlert(SDApplication.getAppContext().getString(R.string.app_name), "服务器返回实名认证信息异常！");
								return;
							}
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					errorAlert(SDApplication.getAppContext().getString(R.string.app_name), request.getMessage());
				}
				dismissTransparentLoadingDialog();
			}
		});
		request.execute(this);
	}

	private void readCarId() {
		try {
			// Yields null when the launching intent has no "carId" extra.
			carId = getIntent().getStringExtra("carId");
		} catch (Exception e) {
		}
	}

	private void initViews() {
		deviceIdInput = (EditText) findViewById(R.id.activity_code_scan_deviceNumberInput);
		submitButton = (Button) findViewById(R.id.activity_code_scan_submitButton);
		submitButton.setOnClickListener(this);
		backButton = (ImageButton) findViewById(R.id.activity_code_scan_backButton);
		backButton.setOnClickListener(this);
		scanView = (ZBarView) findViewById(R.id.activity_code_scan_zbarView);
		// Routes decoded results, brightness changes and camera errors to this activity's
		// callbacks.
		scanView.setDelegate(this);
	}

	private void showCameraPermissionWarning() {
		// Scanning cannot work without the camera, so confirming the warning closes the screen.
		warningAlert("重要", "认证硬件需要进行拍照授权，请前往设置", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				finish();
			}
		});
	}

	private void vibrate2() {
		((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(200);
	}
	/**
	 * Binds obdId to carId. A blank deviceId in the response shows a toast. A realNameStatus of
	 * "1" chains to checkRealName, which shows its own loading dialog. Any other value, or the
	 * default "0" when the key is absent, goes straight to the success screen.
	 */
	public void bindObd(String obdId) {
		showTransparentLoadingDialog();
		BindOBDRequestModel bindObdRequestMode = new BindOBDRequestModel();
		bindObdRequestMode.setObdId(obdId);
		bindObdRequestMode.setCarid(carId);
		BaseApiRequest request = new AddDeviceRequest(bindObdRequestMode);
		request.setSignatureEnabled(true);
		request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			@Override
			public void requestFinished(BaseApiRequest request) {
				if (ResponseUtils.isSuccess(request)) {
					try {
						int statusCode = ParseUtils.toInt(request.getResponseJson().get("status"));
						if (statusCode == 0) {
							JSONObject data = request.getResponseJson().getJSONObject("data");
							if (data != null && data.length() != 0) {
								if(ResponseUtils.isBlank(ParseUtils.asString(data.get("deviceId")))){
									showSafeToast("绑定异常");
									return;
								}else{
									String realNameStatus = data.optString("realNameStatus","0");
									if(realNameStatus.equals("1")){
										checkRealName();
									}else{
										Intent intent = new Intent(CodeScanActivity.this, BacrodeSucceedActivity.class);
										intent.putExtra("device_type", "2");
										startActivity(intent);
										finish();
									}
								}
							} else {
								errorAlert(SDApplication.getAppContext().getString(R.string.app_name), "服务器返回绑定信息异常！");
								return;
							}
						} else {
							errorAlert(SDApplication.getAppContext().getString(R.string.app_name), request.getMessage());

						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					errorAlert(SDApplication.getAppContext().getString(R.string.app_name), request.getMessage());
				}
				dismissTransparentLoadingDialog();
			}
		});
		request.execute(this);
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
			case R.id.activity_code_scan_backButton:
				finish();
				break;
			case R.id.activity_code_scan_submitButton:
				// Only the empty string is rejected; the text is not trimmed, so input made only
				// of spaces is still submitted.
				String obdNumber = deviceIdInput.getText().toString();
				if (obdNumber != null && !obdNumber.equals("")) {
					bindObd(obdNumber);
				} else {
					Toast.makeText(this, "设备号不能为空", Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_code_scan);
		initViews();
		// Probes the camera by opening it; on failure carId is never read and the warning dialog
		// appears.
		if (canOpenCamera(SDApplication.appContext))
			readCarId();
		else
			showCameraPermissionWarning();
	}

	@Override
	protected void onDestroy() {
		// Releases the scanner view's resources before the activity tears down.
		scanView.onDestroy();
		super.onDestroy();
	}

	@Override
	protected void onStart() {
		super.onStart();
		scanView.startCamera();
		// Opening the camera alone does not decode; this also starts spotting and draws the scan
		// box.
		scanView.startSpotAndShowRect();
	}

	@Override
	protected void onStop() {
		scanView.stopCamera();
		super.onStop();
	}

	@SuppressWarnings("deprecation")
	public static boolean canOpenCamera(Context context) {
		Camera camera = null;
		try {
			camera = Camera.open();
			Camera.Parameters cameraParameters = camera.getParameters();
			camera.setParameters(cameraParameters);
		} catch (Exception e) {
			return false;
		} catch (Throwable e) {
			return false;
		} finally {
			try {
				if (camera != null) {
					camera.release();
					camera = null;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return true;
	}

	private void handleScanResult(String result) {
		if (!TextUtils.isEmpty(result)) {
			// Example: "a?chinaubi=1&sn=12345&t=2" splits into three parts; the second part is
			// "sn=12345", which gives the number "12345".
			if (result.contains("chinaubi") && result.contains("&")) {
				vibrate2();
				// The device number is the value of the second '&'-separated part
				String[] results = result.split("[&]");
				String obdNumberString = results[1];
				if (obdNumberString.contains("=")) {
					String[] obdNumbers = obdNumberString.split("[=]");
					String obdNumber = obdNumbers[1];
					if (!TextUtils.isEmpty(obdNumber))
						deviceIdInput.setText(obdNumber);
				}
			}
			// Resumes spotting so that further codes are picked up. It runs even when the code did
			// not match, but not for an empty result.
			scanView.startSpot();
		}
	}

	@Override
	public void onScanQRCodeSuccess(String result) {
		Log.i(tag, "result:" + result);
		handleScanResult(result);
	}

	@Override
	public void onCameraAmbientBrightnessChanged(boolean isDark) {
		// The contains check stops the hint from being appended twice; on brightening, substring
		// drops the hint and anything after it.
		String tipText = scanView.getScanBoxView().getTipText();
		String ambientBrightnessTip = "\n环境过暗，请打开闪光灯";
		if (isDark) {
			if (!tipText.contains(ambientBrightnessTip)) {
				tipText += ambientBrightnessTip;
				scanView.getScanBoxView().setTipText(tipText);
			}
		} else {
			if (tipText.contains(ambientBrightnessTip)) {
				tipText = tipText.substring(0, tipText.indexOf(ambientBrightnessTip));
				scanView.getScanBoxView().setTipText(tipText);
			}
		}
	}

	@Override
	public void onScanQRCodeOpenCameraError() {
		// The error is only logged; the user gets no feedback on screen.
		Log.e(tag, "打开相机出错");
	}
}
