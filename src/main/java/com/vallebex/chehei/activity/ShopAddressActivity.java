/*
 * Collects a shipping address for exchanging a product, pre-filling the form from the server and,
 * on submit, chaining two signed requests. onCreate reads productId from the launching intent and
 * loads the saved address into the inputs. submitAddress checks the fields, saves the address, and
 * calls exchangeGoods for that productId only after a success reply. A successful exchange opens
 * ShopOrderActivity and finishes this screen. A reply counts as failed, shown with errorAlert,
 * when ResponseUtils rejects it or its 'success' flag is false.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.AddressListRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.BaseApiRequest.OnRequestFinishedListener;
import com.vallebex.chehei.request.ExchangeGoodsRequest;
import com.vallebex.chehei.request.ShopAddressEditRequest;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.ExchangeGoodsRequestModel;
import com.vallebex.chehei.models.requestModels.ShopAddressEditRequestModel;
import com.vallebex.chehei.models.requestModels.ShopAddressQueryRequestModel;

public class ShopAddressActivity extends BaseActivity implements OnClickListener {

	private Button cancelButton, submitButton;
	private ImageButton backButton;
	private EditText policyNoInput, userNameInput, telInput, addressInput, commentInput;
	/**
	 * Read from intent extra 'productId' in initData; null when the extra is missing, and passed
	 * as is to exchangeGoods.
	 */
	private String productId;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imagebutton_back:
			this.finish();
			break;
		case R.id.button_cancel:
			finish();
			break;
		case R.id.button_submit:
			submitAddress();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.shop_address_activity);
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Checks run in order and stop at the first failure with a toast: name, then an 11-character
	 * trimmed phone, then non-empty address and comment.
	 */
	private void submitAddress() {
		if (ResponseUtils.isEmpty(userNameInput.getText().toString())) {
			showSafeToast("姓名不能为空");
			return;
		}
		// Length is taken after trim, so an 11-digit number with surrounding spaces passes while
		// 10 characters fail; an empty phone also fails here.
		if (telInput.getText().toString().trim().length()!=11){
			showSafeToast("请输入正确的手机号码");
			return;
		}

		if (ResponseUtils.isEmpty(telInput.getText().toString())) {
			showSafeToast("手机号不能为空");
			return;
		}
		if (ResponseUtils.isEmpty(addressInput.getText().toString())) {
			showSafeToast("地址不能为空");
			return;
		}
		if (ResponseUtils.isEmpty(commentInput.getText().toString())) {
			showSafeToast("备注不能为空");
			return;
		}
		// The request model carries address, phone and name, taken untrimmed from the inputs.
		ShopAddressEditRequestModel model = new ShopAddressEditRequestModel();
		model.setAddress(addressInput.getText().toString());
		model.setTel(telInput.getText().toString());
		model.setUserName(userNameInput.getText().toString());

		BaseApiRequest request = new ShopAddressEditRequest(model);
		request.setSignatureEnabled(true);
		request.setOnRequestFinishedListener(new OnRequestFinishedListener() {
			@Override
			public void requestFinished(BaseApiRequest request) {
				if (ResponseUtils.isSuccess(request)) {
					try {
						// The exchange starts only after the address save reports success, with an
						// empty area; a JSON error reading the flag is printed and nothing
						// follows.
						if (!request.getResponseJson().getBoolean("success")) {
							errorAlert(SDApplication.getAppContext().getString(R.string.str_error), request.getMessage());
						} else {
							//edit success
							exchangeGoods(productId, "");
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					errorAlert(SDApplication.getAppContext().getString(R.string.str_error), request.getMessage());
				}
			}
		});
		request.execute(ShopAddressActivity.this);
	}

	/**
	 * productId is read before the address query is sent; submitting before the query returns
	 * sends whatever the user has typed.
	 */
	private void initData() {
		productId = getIntent().getStringExtra("productId");
		loadAddress();
	}

	private void initViews() {
		policyNoInput = (EditText) this.findViewById(R.id.input_policy_no);
		userNameInput = (EditText) this.findViewById(R.id.input_user_name);
		telInput = (EditText) this.findViewById(R.id.input_user_mobile);
		addressInput = (EditText) this.findViewById(R.id.input_address);
		commentInput = (EditText) this.findViewById(R.id.input_comment);

		backButton = (ImageButton) this.findViewById(R.id.imagebutton_back);
		backButton.setOnClickListener(this);

		cancelButton = (Button) this.findViewById(R.id.button_cancel);
		submitButton = (Button) this.findViewById(R.id.button_submit);

		cancelButton.setOnClickListener(this);
		submitButton.setOnClickListener(this);
	}

	/**
	 * The query model is sent with no fields set; a success reply fills all five inputs from
	 * top-level keys of the response JSON.
	 */
	private void loadAddress() {
		ShopAddressQueryRequestModel model = new ShopAddressQueryRequestModel();
		BaseApiRequest request = new AddressListRequest(model);
		request.setSignatureEnabled(true);
		request.setOnRequestFinishedListener(new OnRequestFinishedListener() {
			@Override
			public void requestFinished(BaseApiRequest request) {
				if (ResponseUtils.isSuccess(request)) {
					try {
						if (!request.getResponseJson().getBoolean("success")) {
							errorAlert(SDApplication.getAppContext().getString(R.string.str_error), request.getMessage());
						} else {
							// getString throws on a missing key, so inputs after a missing one
							// keep their old text and the error is only printed.
							policyNoInput.setText(request.getResponseJson().getString("policyNo"));
							addressInput.setText(request.getResponseJson().getString("address"));
							telInput.setText(request.getResponseJson().getString("tel"));
							userNameInput.setText(request.getResponseJson().getString("userName"));
							commentInput.setText(request.getResponseJson().getString("comment"));
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					errorAlert(SDApplication.getAppContext().getString(R.string.str_error), request.getMessage());
				}
			}
		});
		request.execute(ShopAddressActivity.this);
	}

	/**
	 * On a success reply, replaces this screen with ShopOrderActivity by starting it and then
	 * finishing; a failing reply shows errorAlert and the user stays here.
	 */
	public void exchangeGoods(String productId, String area) {
		ExchangeGoodsRequestModel model = new ExchangeGoodsRequestModel();
		model.setProductId(productId);
		model.setArea(area);

		BaseApiRequest request = new ExchangeGoodsRequest(model);
		request.setSignatureEnabled(true);
		request.setOnRequestFinishedListener(new OnRequestFinishedListener() {
			@Override
			public void requestFinished(BaseApiRequest request) {
				if (ResponseUtils.isSuccess(request)) {
					try {
						if (!request.getResponseJson().getBoolean("success")) {
							errorAlert(SDApplication.getAppContext().getString(R.string.str_error), request.getMessage());
						} else {
							//exchange success
							Intent intent = new Intent(ShopAddressActivity.this, ShopOrderActivity.class);
							startActivity(intent);
							finish();
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				} else {
					errorAlert(SDApplication.getAppContext().getString(R.string.str_error), request.getMessage());
				}
			}
		});
		request.execute(ShopAddressActivity.this);
	}
}
