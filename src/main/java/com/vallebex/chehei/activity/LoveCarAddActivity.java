/*
 * Collects a new car's plate, engine number, VIN and violation-query city, validates them, and
 * submits them through AddCarRequest. The mode comes from the "type" intent extra and is read once
 * in initViews. The selected city is read from the CityCache singleton in onResume, and again in
 * submit just before the request is built. onResume also rebuilds the province picker dialog, and
 * tapping the province label shows it. On success, bind-device mode passes the new carId to
 * CodeScanActivity; every other success just closes the screen.
 */
package com.vallebex.chehei.activity;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.vallebex.chehei.R;
import com.vallebex.chehei.adapter.TextListAdapter;
import com.vallebex.chehei.application.CityCache;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.AddCarRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.VinValidator;
import com.vallebex.chehei.models.Citybean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.MyCarEditRequestModel;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * 添加新车类
 */
public class LoveCarAddActivity extends BaseActivity implements
		View.OnClickListener {

	private TextView backButton, //退出按钮
			dateView, violationHintView, plateProvinceView, cityView;
	private Button submitButton;  //提交按钮
	private EditText plateNumberInput,  //车牌
		engineNumberInput,  //发动机
		vinInput; //车架号

	private CustomListView provinceListView;
	private TextListAdapter provinceAdapter;
	private Dialog provinceDialog;
	private ArrayList<String> provinces = new ArrayList<String>();
	
	/**
	 * The city held in CityCache when the screen last resumed; it is null until that cache has
	 * one, and then cityCode and cityName stay as they were.
	 */
	private Citybean.DataBean.ResultBean.CitysBean selectedCity;
	private String cityName, cityCode;
	/**
	 * Date parts in Calendar form, so month is zero-based; initProvinceDialog resets them to today
	 * on every resume.
	 */
	private int year, month, dayOfMonth;
	/**
	 * Set only when the "type" extra is "BindDeviceAdd"; it decides whether a successful add opens
	 * the scan screen before closing.
	 */
	private boolean bindDeviceMode = false;

	/**
	 * The province label only opens the picker once onResume has built provinceDialog, which is
	 * why there is a null check; clicks from views with other ids do nothing here.
	 */
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_confirm:
			submit();
			break;
		case R.id.back_button:
			finish();
			break;
		case R.id.chePlateProvince:   //正常点击的地方
			if (provinceDialog != null) {
				provinceDialog.show();
			}
			break;
		case R.id.weizhangCity:
			startActivity(new Intent(this, WeizhangCitySelectActivity.class));
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_lovecar_add);

		initViews();


	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// Reads the shared cache on each resume, so the city label shows whatever CityCache holds
		// now, not only what it held at creation.
		selectedCity = CityCache.getInstance().citysBean;
		if (selectedCity != null) {
			cityCode = selectedCity.city_code;
			cityName = selectedCity.city_name;
			cityView.setText(cityName);
		}

		// Runs on every resume, so the province list and the dialog are rebuilt each time rather
		// than kept from onCreate.
		initProvinceDialog();

	}

	/**
	 * Stores the picked date in the activity fields and refreshes the label; monthOfYear arrives
	 * zero-based, like Calendar.MONTH.
	 */
	private DatePickerDialog.OnDateSetListener date = new DatePickerDialog.OnDateSetListener() {
		/**
		 * params：view：该事件关联的组件 params：myyear：当前选择的年 params：monthOfYear：当前选择的月
		 * params：dayOfMonth：当前选择的日
		 */
		@Override
		public void onDateSet(DatePicker view, int myyear, int monthOfYear,
				int dayOfMonth) {
			year = myyear;
			month = monthOfYear;
			LoveCarAddActivity.this.dayOfMonth = dayOfMonth;
			updateDateText();
		}
	};

	/**
	 * Adds one to the zero-based month for display and uses no zero padding, so month 0 and day 5
	 * show as year-1-5.
	 */
	private void updateDateText() {
		dateView.setText(new StringBuilder().append(year).append("-")
				.append((month + 1)).append("-").append(dayOfMonth).toString());
	}

	private void initViews() {
		backButton = (TextView) findViewById(R.id.back_button);
		backButton.setOnClickListener(this);

		submitButton = (Button) findViewById(R.id.button_confirm);
		submitButton.setOnClickListener(this);

		plateProvinceView = (TextView) findViewById(R.id.chePlateProvince);
		plateProvinceView.setOnClickListener(this);

		plateNumberInput = (EditText) findViewById(R.id.cheplateNumber);
		engineNumberInput = (EditText) findViewById(R.id.engineNumber);
		vinInput = (EditText) findViewById(R.id.cheVin);
		vinInput = (EditText) findViewById(R.id.cheVin);
		dateView = (TextView) findViewById(R.id.tvLoveCarActivationDate);
		cityView = (TextView) findViewById(R.id.weizhangCity);

		dateView.setOnClickListener(this);
		cityView.setOnClickListener(this);

		violationHintView = (TextView)findViewById(R.id.violationHint);

		// If reading or comparing the extra throws, the exception is swallowed: the default button
		// text stays, the hint stays hidden and bindDeviceMode stays false. "violationAdd" changes
		// the button label and shows the violation hint.
		try {
			Intent intent = getIntent();
			String addMode = intent.getStringExtra("type");
			if (addMode.equals("violationAdd")) {
				submitButton.setText("添加并查询违章");
				violationHintView.setVisibility(View.VISIBLE);
			} else if (addMode.equals("BindDeviceAdd")) {
				bindDeviceMode = true;
			}
		}catch (Exception e){

		}

	}

	/**
	 * 验证添加车的信息
	 */
	private void submit() {

		// Builds the request from the current inputs, then checks fields in a fixed order and
		// stops at the first failure with a toast. The order is plate, engine number, VIN, city.
		MyCarEditRequestModel requestModel = new MyCarEditRequestModel();

		requestModel.carEcode = engineNumberInput.getText().toString();


		// The plate is the chosen province character followed by the typed text in upper case, so
		// "京" and "ab123" give "京AB123".
		requestModel.carNo = plateProvinceView.getText().toString()
				+ plateNumberInput.getText().toString().toUpperCase();
		requestModel.carVin = vinInput.getText().toString();

		// Re-reads the city from selectedCity so the request and the label agree; with no
		// selection, the last cityCode and cityName are sent.
		if (selectedCity != null) {
			cityCode = selectedCity.city_code;
			cityName = selectedCity.city_name;
			cityView.setText(cityName);
		}

		requestModel.cityCode = cityCode;
		requestModel.cityName = cityName;
		requestModel.city = CityCache.getInstance().citysBean;

		if (ParseUtils.isEmpty(requestModel.carNo)) {
			showSafeToast("请输入正确的车牌号");
			return;
		}

		// An engine number is rejected when it is empty or shorter than 6 characters; a VIN must
		// be non-empty and pass VinValidator.isValid.
		if (ParseUtils.isEmpty(requestModel.carEcode)) {
			showSafeToast("请输入正确的发动机号");
			return;
		} else if (requestModel.carEcode.length()<6) {
			showSafeToast("请输入正确的发动机号");
			return;
		} else if (ParseUtils.isEmpty(requestModel.carVin)) {
			showSafeToast("请输入正确的车辆识别代码");
			return;
		} else if(!VinValidator.isValid(requestModel.carVin)){
			showSafeToast("请输入正确的车辆识别代码");
			return;
		}
		// The city check uses the label text rather than cityCode, so any text already in the
		// label passes.
		if (ParseUtils.isEmpty(cityView.getText().toString())) {
			showSafeToast("查询违章城市不能为空");
			return;
		}

		// The loading dialog is shown only after every check passes and is dismissed first thing
		// in the finish callback.
		showTransparentLoadingDialog();

		BaseApiRequest request = new AddCarRequest(requestModel);
		request.setSignatureEnabled(true);
		request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {

			@Override
			public void requestFinished(BaseApiRequest request) {
				dismissTransparentLoadingDialog();

				if (ResponseUtils.isResponseValid(request)) {
					try {
						// Status 0 marks success. Any other status, or an invalid response, shows
						// the server message under the verify-failed title and keeps the screen
						// open.
						if (request.getStatus() == 0) {
							UserModel.getInstance().setIdentifyCar("1");
							if(bindDeviceMode){
								// In bind mode the new car's id is read from data.carId; with an
								// empty id the scan screen is skipped, but the activity still
								// finishes.
								String carId = request.getResponseJson().getJSONObject("data").optString("carId");
								if (!ResponseUtils.isEmpty(carId)) {
									Intent intent = new Intent(LoveCarAddActivity.this,CodeScanActivity.class);
									intent.putExtra("carId",carId);
									startActivity(intent);
								}
								finish();

							}else{
								finish();
							}
						} else {
							errorAlert(SDApplication.getAppContext().getString(R.string.toast_verify_failed), request.getMessage());
						}
					} catch (Exception e) {
						// A parse failure here is only logged, so the dialog is already gone and
						// the screen stays open with no message.
						e.printStackTrace();
					}
				} else {
					errorAlert(SDApplication.getAppContext().getString(R.string.toast_verify_failed), request.getMessage());
				}
			}

		});
		request.execute(this);
	}

	private void initProvinceDialog() {
		// Resets the stored date to the current day; any date picked earlier is lost on the next
		// resume.
		Calendar c = Calendar.getInstance(Locale.CHINA);
		c.setTime(new Date()); // 设置为当前系统时间
		year = c.get(Calendar.YEAR); // 获取年
		month = c.get(Calendar.MONTH); // 获取月
		dayOfMonth = c.get(Calendar.DATE); // 日

		// Clears before refilling so repeated resumes keep exactly this list of province
		// abbreviations rather than appending duplicates.
		provinces.clear();
		provinces.add("京");
		provinces.add("津");
		provinces.add("沪");
		provinces.add("渝");
		provinces.add("冀");
		provinces.add("豫");
		provinces.add("云");
		provinces.add("辽");
		provinces.add("晋");
		provinces.add("湘");
		provinces.add("皖");
		provinces.add("鲁");
		provinces.add("鄂");
		provinces.add("苏");
		provinces.add("浙");
		provinces.add("赣");
		provinces.add("新");
		provinces.add("桂");
		provinces.add("甘");
		provinces.add("黑");
		provinces.add("蒙");
		provinces.add("陕");
		provinces.add("吉");
		provinces.add("闽");
		provinces.add("贵");
		provinces.add("粤");
		provinces.add("青");
		provinces.add("藏");
		provinces.add("川");
		provinces.add("宁");
		provinces.add("琼");

		provinceDialog = new Dialog(this);
		provinceDialog.setCanceledOnTouchOutside(false);

		Window window = provinceDialog.getWindow();
		// The no-title feature is requested before setContentView, because Android rejects
		// requestFeature once content is set.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));
		provinceDialog.setContentView(R.layout.dialog_gridview);
		window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);

		provinceListView = (CustomListView)provinceDialog.findViewById(R.id.provinceList);
		provinceAdapter = new TextListAdapter(this,provinces);
		provinceListView.setDividerHeight(10);
		provinceListView.setDividerWidth(10);
		provinceListView.setAdapter(provinceAdapter);
		provinceListView.setOnItemClickListener(new com.custom.vg.list.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent,
					View view, int position, long id) {
				// Writes the tapped abbreviation into the province label, which submit later uses
				// as the first part of carNo.
				plateProvinceView.setText(provinces.get(position));
				provinceDialog.dismiss();
			}

		});
	}

}
