/*
 * Lets the user edit or delete one saved car, chosen by the "carId" intent extra. onCreate binds
 * the views, then initData does three things: it shows any city already held in the shared
 * CityCache singleton, asks the server for the car's details, and builds the province picker
 * dialog. When the details arrive, loadCar fills the form and stores the car's city in CityCache,
 * which onResume reads again after the city picker returns. saveCar checks the inputs and sends an
 * edit request, and deleteCar runs after the user confirms in a dialog; both close the screen when
 * the server returns status 0. onDestroy clears the cached city.
 */
package com.vallebex.chehei.activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.custom.vg.list.CustomListView;
import com.google.gson.Gson;
import com.vallebex.chehei.R;
import com.vallebex.chehei.adapter.TextListAdapter;
import com.vallebex.chehei.application.CityCache;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.CarDetailInfoRequest;
import com.vallebex.chehei.request.DeleteCarRequest;
import com.vallebex.chehei.request.EditCarRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.CarInfoBean;
import com.vallebex.chehei.models.Citybean;
import com.vallebex.chehei.models.requestModels.MyCarEditRequestModel;
import com.vallebex.chehei.models.requestModels.QueryCarByIdRequestModel;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * 车辆编辑/删除页面
 */
public class LoveCarEditActivity extends BaseActivity implements View.OnClickListener {


    private TextView backView;
    private TextView confirmDeleteView;
    private TextView provinceText;
    private EditText plateNumberEdit;
    private EditText engineNoEdit;
    private EditText vinEdit;
    private TextView cityText;
    private Button saveButton;
    /**
     * Read from the "carId" intent extra in initData and sent unchanged in the load, save and
     * delete requests.
     */
    private String carId;


    /**
     * Copied from the cached city bean in initData and loadCar; onResume later updates only
     * cityName, so cityCode keeps the value set by one of those two methods.
     */
    private String cityCode;
    private String cityName;

    @Override
    public void onClick(View v) {

        // One listener serves every clickable view bound in initViews, so each case is chosen by
        // the view id.
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.save:
                saveCar();
                break;
            case R.id.confirmDelete:
                // The delete prompt needs a successful loadCar; until carInfo exists with a
                // non-empty isBindDevicec, the tap does nothing.
                if (carInfo == null || TextUtils.isEmpty(carInfo.isBindDevicec)) {
                    break;
                }

                // The value "1" picks the longer warning, which says the bound hardware will be
                // unbound; any other value gets the plain confirmation.
                if (carInfo.isBindDevicec.equals("1")) {
                    deleteMessage = "当前车辆已与智能硬件绑定，若删除车辆则会自动与智能硬件解除绑定，是否继续删除此车辆？";
                } else {
                    deleteMessage = "是否确认删除此车辆信息？";
                }
                // Of the two listeners, only the second one calls deleteCar; the first only closes
                // the dialog.
                confirmAlert("", deleteMessage, "确认", "取消",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        }, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                                deleteCar();
                            }
                        });
                break;
            case R.id.provinceText:
                // The dialog is created in initData, so this check covers a tap that comes before
                // it exists.
                if (provinceDialog != null) {
                    provinceDialog.show();
                }
                break;
            case R.id.cityText:
                // The picker is started without asking for a result; the chosen city is picked up
                // in onResume through CityCache.
                Intent intent = new Intent(LoveCarEditActivity.this, WeizhangCitySelectActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_love_car_edit_layout);
        initViews();
        initData();
    }


    @Override
    protected void onDestroy() {
        // Setting the singleton's city to null means the next screen that reads CityCache starts
        // with no city instead of this car's.
        super.onDestroy();
        //清空city
        CityCache.getInstance().citysBean = null;

    }

    @Override
    protected void onResume() {
        super.onResume();
        // This also runs right after onCreate and on every return from the city picker; only the
        // name is copied here, not the code.
        if (CityCache.getInstance().citysBean != null) {
            cityName = CityCache.getInstance().citysBean.city_name;
            cityText.setText(cityName);
        }
    }

    private void deleteCar() {

        // The loading dialog stays up until the callback below dismisses it, whatever the outcome.
        showTransparentLoadingDialog();
        QueryCarByIdRequestModel requestModel = new QueryCarByIdRequestModel();
        requestModel.carId = carId;
        BaseApiRequest request = new DeleteCarRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {

                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        // Only status 0 closes the screen; a successful response with any other
                        // status leaves the screen as it is.
                        if (request.getStatus() == 0) {
                            finish();

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_title), request.getMessage());
                }
            }
        });
        request.execute(LoveCarEditActivity.this);

    }

    /**
     * 当前车辆信息
     */
    private CarInfoBean carInfo;
    private String deleteMessage;
    private CustomListView provinceListView;
    private TextListAdapter provinceAdapter;
    /**
     * Filled in initData; its indices match the adapter positions that the item click uses.
     */
    private ArrayList<String> provinceChars = new ArrayList<>();
    private Dialog provinceDialog;


    private void initData() {
        // A cached city is shown at once, before the server details arrive; loadCar overwrites it
        // with the car's own city.
        if (CityCache.getInstance().citysBean != null) {
            cityCode = CityCache.getInstance().citysBean.city_code;
            cityName = CityCache.getInstance().citysBean.city_name;
            cityText.setText(cityName);
        }

        try {
            // If the extra is absent, carId is null and is still passed to loadCar.
            carId = getIntent().getStringExtra("carId");
            loadCar(carId);
        } catch (Exception ex) {
            ex.fillInStackTrace();
        }

        // Clearing first means the list holds exactly the entries added below, even if initData
        // ran again.
        provinceChars.clear();
        provinceChars.add("京");
        provinceChars.add("津");
        provinceChars.add("沪");
        provinceChars.add("渝");
        provinceChars.add("冀");
        provinceChars.add("豫");
        provinceChars.add("云");
        provinceChars.add("辽");
        provinceChars.add("晋");
        provinceChars.add("湘");
        provinceChars.add("皖");
        provinceChars.add("鲁");
        provinceChars.add("鄂");
        provinceChars.add("苏");
        provinceChars.add("浙");
        provinceChars.add("赣");
        provinceChars.add("新");
        provinceChars.add("桂");
        provinceChars.add("甘");
        provinceChars.add("黑");
        provinceChars.add("蒙");
        provinceChars.add("陕");
        provinceChars.add("吉");
        provinceChars.add("闽");
        provinceChars.add("贵");
        provinceChars.add("粤");
        provinceChars.add("青");
        provinceChars.add("藏");
        provinceChars.add("川");
        provinceChars.add("宁");
        provinceChars.add("琼");


        provinceDialog = new Dialog(this);
        provinceDialog.setCanceledOnTouchOutside(false);
        Window v = provinceDialog.getWindow();
        // Android requires requestFeature before content is set, so this must stay ahead of
        // setContentView.
        v.requestFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background means only the layout's own views are drawn.
        v.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#00000000")));

        provinceDialog.setContentView(R.layout.fligth_holder_view_layout);
        // setLayout comes after setContentView and widens the dialog to the full screen width.
        v.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        provinceListView = (CustomListView) provinceDialog.findViewById(R.id.info_list);
        provinceAdapter = new TextListAdapter(this, provinceChars);
        provinceListView.setDividerHeight(10);
        provinceListView.setDividerWidth(10);
        provinceListView.setAdapter(provinceAdapter);
        provinceListView.setOnItemClickListener(new com.custom.vg.list.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes provinceChars directly, and the chosen entry becomes the
                // first part of the plate sent by saveCar.
                provinceText.setText(provinceChars.get(i));
                provinceDialog.dismiss();
            }
        });


    }


    /**
     * Must run before initData, because initData and the request callbacks write into these views.
     */
    private void initViews() {

        backView = (TextView) findViewById(R.id.back);
        backView.setOnClickListener(this);

        confirmDeleteView = (TextView) findViewById(R.id.confirmDelete);
        confirmDeleteView.setOnClickListener(this);

        provinceText = (TextView) findViewById(R.id.provinceText);
        provinceText.setOnClickListener(this);

        plateNumberEdit = (EditText) findViewById(R.id.plateNumber);
        engineNoEdit = (EditText) findViewById(R.id.engineNo);
        vinEdit = (EditText) findViewById(R.id.vin);

        vinEdit = (EditText) findViewById(R.id.vin);
        cityText = (TextView) findViewById(R.id.cityText);
        cityText.setOnClickListener(this);

        saveButton = (Button) findViewById(R.id.save);
        saveButton.setOnClickListener(this);


    }


    private void saveCar() {

        MyCarEditRequestModel requestModel = new MyCarEditRequestModel();
        requestModel.carId = carId;
        requestModel.carEcode = engineNoEdit.getText().toString();
        // The plate is the province text followed by the typed rest; for example "京" + "A12345"
        // gives "京A12345", the reverse of the split done in loadCar.
        requestModel.carNo = provinceText.getText().toString() + plateNumberEdit.getText().toString();
        requestModel.carVin = vinEdit.getText().toString();
        requestModel.cityCode = cityCode;
        requestModel.cityName = cityName;
        // This sends the whole cached bean, which is null if no city has been loaded or picked.
        requestModel.city = CityCache.getInstance().citysBean;



        // The checks run in this order, and the first failure shows a toast and returns before any
        // request is sent; only the typed part of the plate is checked, not the province text.
        if (ParseUtils.isEmpty(plateNumberEdit.getText().toString())) {
            showSafeToast("请输入正确的车牌号");
            return;
        }
        if (ParseUtils.isEmpty(requestModel.carEcode)) {
            showSafeToast("请输入正确的发动机号");
            return;
        }
        // The engine code must have at least 6 characters; for example "12345" (length 5) is
        // rejected.
        if (requestModel.carEcode.length() < 6) {
            showSafeToast("请输入正确的发动机号");
            return;
        }
        if (ParseUtils.isEmpty(requestModel.carVin)) {
            showSafeToast("请输入正确的车辆识别代码");
            return;
        }
        // The city check looks at the displayed text, not at cityCode.
        if (ParseUtils.isEmpty(cityText.getText().toString())) {
            showSafeToast("查询违章城市不能为空");
            return;
        }
        // Shown only after every check passes; the callback dismisses it.
        showTransparentLoadingDialog();


        BaseApiRequest request = new EditCarRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {

                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        // Status 0 closes the screen; any other status shows the server's message
                        // in an error dialog.
                        if (request.getStatus() == 0) {
                            finish();

                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.error_title), request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_title), request.getMessage());
                }
            }
        });
        request.execute(LoveCarEditActivity.this);

    }

    /**
     * 根据id获取车的详情
     */
    private void loadCar(String carId) {

        // Called from initData; the loading dialog blocks the form until the details arrive.
        showTransparentLoadingDialog();
        QueryCarByIdRequestModel requestModel = new QueryCarByIdRequestModel();
        requestModel.carId = carId;
        BaseApiRequest request = new CarDetailInfoRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {

                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        if (request.getStatus() == 0) {
                            // getString throws if any key is missing; the catch below handles
                            // that, and the form stays unfilled.
                            JSONObject jsonObject = request.getResponseJson().getJSONObject("data");
                            carInfo = new CarInfoBean();
                            carInfo.carNo = jsonObject.getString("carNo");
                            carInfo.eCode = jsonObject.getString("eCode");
                            carInfo.isBindDevicec = jsonObject.getString("isBindDevicec");
                            carInfo.vinCode = jsonObject.getString("vinCode");
                            // The "city" value is a JSON string that Gson parses into a city bean;
                            // storing it in CityCache lets saveCar and onResume see it.
                            Citybean.DataBean.ResultBean.CitysBean city = new Gson().fromJson(jsonObject.getString("city"), Citybean.DataBean.ResultBean.CitysBean.class);
                            CityCache.getInstance().citysBean = city;
                            cityCode = CityCache.getInstance().citysBean.city_code;
                            cityName = CityCache.getInstance().citysBean.city_name;
                            cityText.setText(cityName);


                            // The first character of the plate goes to the province field and the
                            // rest to the edit box; for example "京A12345" becomes "京" and
                            // "A12345". An empty carNo would throw here and be caught below.
                            provinceText.setText(carInfo.carNo.substring(0, 1));
                            plateNumberEdit.setText(carInfo.carNo.substring(1, carInfo.carNo.length()));
                            engineNoEdit.setText(carInfo.eCode);
                            vinEdit.setText(carInfo.vinCode);

                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_title), request.getMessage());
                }
            }
        });
        request.execute(LoveCarEditActivity.this);

    }

}
