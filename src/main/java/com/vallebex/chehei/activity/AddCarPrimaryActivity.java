/*
 * Collects a new car's plate, owner name, insurance expiry date and driving area, then submits
 * them as a signed JSON request. onResume rebuilds the plate-prefix dialog and resets the picker
 * date to today. It also reloads the city name and code kept in shared preferences, shows the
 * name, and later sends the code as the driving scope. On submit the fields are checked in order,
 * and the values are signed in sorted key order. After status 0, the plate, name and returned car
 * id are stored in preferences and the next binding screen opens, closing this one.
 */
package com.vallebex.chehei.activity;

import android.annotation.SuppressLint;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.custom.vg.list.CustomListView;
import com.vallebex.chehei.R;
import com.vallebex.chehei.adapter.TextListAdapter;
import com.vallebex.chehei.activity.PersonCenter.ChooseCityActivity;
import com.vallebex.chehei.activity.PersonCenter.SecondBindingCar;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.PerSon.AddCarBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.DeviceUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TreeMap;

import org.json.JSONObject;

public class AddCarPrimaryActivity extends BaseActivity implements View.OnClickListener {

    private TextView backText;
    private Button submitButton;
    private TextView provinceView;
    private EditText carNumberEdit;
    private EditText ownerNameEdit;
    private TextView expireDateView;
    private TextView zoneView;

    //日历选择
    private int year;
    private int month;
    private int day;
    private DatePickerDialog datePicker;
    //城市选择相关

    private Dialog cityDialog;
    private CustomListView cityList;
    private ArrayList<String> provinceNames = new ArrayList<>();
    private TextListAdapter cityAdapter;
    /**
     * Reloaded from preferences on every resume. The name is only displayed; the code is what gets
     * submitted as driveScope.
     */
    private String cityName="";
    private String cityCode="";
    /**
     * Registers the instance with the application before onCreate runs.
     */
    public AddCarPrimaryActivity() {
        super();
        SDApplication.addActivity(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_back:
                finish();
                break;
            case R.id.submit_button:
                submitAddCar();
                break;
            case R.id.zone_content:
                // When the user returns from the city picker, onResume runs again and rereads the
                // stored city name and code.
                Intent intent = new Intent(this, ChooseCityActivity.class);
                this.startActivity(intent);
                break;
            case R.id.tv_data:
                // 实例化一个日历选择器
                datePicker = new DatePickerDialog(this, dateSetListener, year, month, day);
                datePicker.show();
                break;
            case R.id.province:
                if (cityDialog != null) {
                    cityDialog.show();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_car_primary);

        bindViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Rebuilds the dialog and resets year, month and day to today on every resume; a date
        // already shown in the text view is kept.
        initCityDialog();
        cityName = (String) SpUtils.get(mContext, "cityname", "");
        cityCode = (String) SpUtils.get(mContext, "citycode", "");
        Log.e("cityname==",cityName);
        Log.e("citycode==",cityCode);
        // When no city name is stored, the zone keeps its placeholder, which submitAddCar then
        // rejects.
        if(!CommonUtils.isEmpty(cityName))
        zoneView.setText(cityName);
    }

    private void bindViews() {

        backText = (TextView) this.findViewById(R.id.tv_back);
        backText.setOnClickListener(this);

        submitButton = (Button) this.findViewById(R.id.submit_button);
        submitButton.setOnClickListener(this);

        provinceView = (TextView) this.findViewById(R.id.province);
        provinceView.setOnClickListener(this);

        carNumberEdit = (EditText) this.findViewById(R.id.car_number);
        ownerNameEdit = (EditText) this.findViewById(R.id.owner_name);

        expireDateView = (TextView) this.findViewById(R.id.tv_data);
        expireDateView.setOnClickListener(this);

        zoneView = (TextView) this.findViewById(R.id.zone_content);
        zoneView.setOnClickListener(this);
    }

    @SuppressLint("CheckResult")
    private void submitAddCar() {

        // The chosen prefix and the typed number are validated together as one plate string.
        final String province = provinceView.getText().toString();
        final String carNumber = carNumberEdit.getText().toString().trim();
        Log.e("carNumber", carNumber);
        if (CommonUtils.isEmpty(carNumber)) {
            carNumberEdit.requestFocus();
            Toast.makeText(mContext, "不能为空", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!CommonUtils.isPlateValid(province + carNumber)) {
            Toast.makeText(mContext, "请输入正确的车牌号", Toast.LENGTH_SHORT).show();
            return;
        }

        final String ownerName = ownerNameEdit.getText().toString().trim();
        if (CommonUtils.isEmpty(ownerName)) {
            ownerNameEdit.requestFocus();
            Toast.makeText(mContext, "姓名不能为空", Toast.LENGTH_SHORT).show();
            return;
        }

        String tv_data = expireDateView.getText().toString().trim();
        Log.e("tv_data==",tv_data+"shijian");
        // The view still showing this literal means no date has been picked yet.
        if ("请选择保险到期日期".equals(tv_data)) {
            Toast.makeText(mContext, "请选择保险到期时间", Toast.LENGTH_SHORT).show();
            return;
        }
        final String insuranceExpireTime=tv_data;
        final String zone = zoneView.getText().toString().trim();
        Log.e("zone==",zone);
        // The same placeholder check is used for the driving area.
        if(zone.equals("请选择")){
            Toast.makeText(mContext, "请选择行驶区域", Toast.LENGTH_SHORT).show();
            return;
        }
        // Falls back to an empty string when no user id is stored.
        String userId = (String) SpUtils.get(this, "userId", "");

        //数字验签
        TreeMap<String, String> map = new TreeMap<String, String>();
        map.put("userId", userId);
        map.put("channelId", AppConfig.channelId);//渠道号
        map.put("uuid", DeviceUtils.getUuid());
        map.put("driveScope",cityCode);
        map.put("insuranceExpireTime",insuranceExpireTime);
        map.put("ownerName",ownerName);
        map.put("plate", province + carNumber);
        String valuea = "";
        for (String value : map.values()) {
            valuea += value;
            Log.e("valuea", valuea);

        }
        // Signs the joined values with the user's secret key.
        String hmac = SignUtils.sign(valuea, UserModel.getInstance().getSecretKey());
        map.put("signature", hmac);
        // The JSON body contains all seven fields plus the signature.
        JSONObject jsonObject = new JSONObject(map);
        okhttp3.MediaType JSON = okhttp3.MediaType.parse("application/json; charset=utf-8");
        RequestBody requestBody = RequestBody.create(JSON, jsonObject.toString());
        Log.e("hmac==",hmac);
        showTransparentLoadingDialog();
        // The network call runs on the IO scheduler, and the result is delivered on the main
        // thread so the UI can be updated.
        ApiClient.getService("https://api.example/pjms/").addCar(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCarBean>() {
                    @Override
                    public void accept(AddCarBean o) throws Exception {
                        dismissTransparentLoadingDialog();
                        int code = o.getStatus();
                        // Status 0 means success, 102 means the session is no longer valid, and
                        // any other code shows the server message.
                        if (code == 0) {
                            showSafeToast("再完成一步就可以享受优惠啦！");
                            AddCarBean.DataBean datalist = o.getData();
                            int carId = datalist.getCarId();
                            SpUtils.put(mContext, "CarNumber", province + carNumber);
                            SpUtils.put(mContext, "Name", ownerName);
                            // The numeric car id is stored as a string.
                            SpUtils.put(mContext, "CarId", carId+"");
                            Intent intent=new Intent(mContext, SecondBindingCar.class);
                            startActivity(intent);
                            // Finishing here means going back from the next screen does not return
                            // to this form.
                            finish();
                        }else if(code==102){
                            CommonUtils.handleInvalidSession(AddCarPrimaryActivity.this);
                        }
                        else {
                            Toast.makeText(mContext, o.getMsg()+"", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) throws Exception {
                        // Network or parse failures are only logged.
                        Log.e("失败", throwable.toString());
                    }
                });

    }
    /**
     * Besides building the dialog, also resets the date fields to today's date in the China
     * locale.
     */
    private void initCityDialog() {
        // 获取calendar 日历对象
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        calendar.setTime(new Date());
        year = calendar.get(Calendar.YEAR);
        month = calendar.get(Calendar.MONTH);
        day = calendar.get(Calendar.DAY_OF_MONTH);
        // Cleared first, because this runs on every resume and would otherwise append the 31
        // entries again.
        provinceNames.clear();
        provinceNames.add("京");
        provinceNames.add("津");
        provinceNames.add("沪");
        provinceNames.add("渝");
        provinceNames.add("冀");
        provinceNames.add("豫");
        provinceNames.add("云");
        provinceNames.add("辽");
        provinceNames.add("晋");
        provinceNames.add("湘");
        provinceNames.add("皖");
        provinceNames.add("鲁");
        provinceNames.add("鄂");
        provinceNames.add("苏");
        provinceNames.add("浙");
        provinceNames.add("赣");
        provinceNames.add("新");
        provinceNames.add("桂");
        provinceNames.add("甘");
        provinceNames.add("黑");
        provinceNames.add("蒙");
        provinceNames.add("陕");
        provinceNames.add("吉");
        provinceNames.add("闽");
        provinceNames.add("贵");
        provinceNames.add("粤");
        provinceNames.add("青");
        provinceNames.add("藏");
        provinceNames.add("川");
        provinceNames.add("宁");
        provinceNames.add("琼");


        cityDialog = new Dialog(this);
        cityDialog.setCanceledOnTouchOutside(false);
        Window window = cityDialog.getWindow();
        // Window features must be requested before setContentView below, or Android throws.
        window.requestFeature(Window.FEATURE_NO_TITLE);
        // A fully transparent background, so only the list layout itself is visible.
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#00000000"));
        window.setBackgroundDrawable(dw);
        cityDialog.setContentView(R.layout.dialog_show_city_list);
        // Full width and content height, applied after the content view has been set.
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

        cityList = (CustomListView) cityDialog.findViewById(R.id.city_list);
        cityAdapter = new TextListAdapter(this, provinceNames);

        cityList.setDividerHeight(10);
        cityList.setDividerWidth(10);
        cityList.setAdapter(cityAdapter);
        cityList.setOnItemClickListener(new com.custom.vg.list.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The chosen prefix is written to the view that submitAddCar reads.
                provinceView.setText(provinceNames.get(position));
                cityDialog.dismiss();
            }
        });
    }
    /**
     * 日期选择监听，展示所选日期
     */
    private DatePickerDialog.OnDateSetListener dateSetListener = new DatePickerDialog.OnDateSetListener() {

        /**
         * params：view：该事件关联的组件
         * params：myyear：当前选择的年
         * params：monthOfYear：当前选择的月
         * params：dayOfMonth：当前选择的日
         */
        @Override
        public void onDateSet(DatePicker view, int myyear, int monthOfYear, int dayOfMonth) {


            // Saved so the next picker opens on this date.
            year = myyear;
            month = monthOfYear;
            day = dayOfMonth;
            //更新日期显示 小于10补0
            updateExpireDate();
        }

        /**
         * 更新日期显示
         */
        private void updateExpireDate() {
            // Produces yyyyMMdd, adding one to the zero-based month and zero-padding month and
            // day. For example, month index 2 and day 5 give the year followed by "03" and "05",
            // while month index 10 and day 12 give the year followed by "11" and "12".
            if (month+1< 10 && day < 10) {
                expireDateView.setText(year + "0" + (month + 1) + "0" + day);
            }
            else if (month+1< 10 && day >= 10) {
                expireDateView.setText(year + "0" + (month + 1)  + day);
            }

            else if (month+1>= 10 && day < 10) {
                expireDateView.setText("" + year +  (month + 1) + "0" + day);
            }
            else if (month+1>= 10 && day >= 10) {
                expireDateView.setText("" + year +  (month + 1) + day);
            }

        }
    };
}
