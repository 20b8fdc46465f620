/*
 * Completes a car that step one already created, adding the licence data and the owner's identity.
 * initViews reads the car id, plate, owner name and phone from SpUtils and sets up the rows. The
 * section headers fold their rows, and three picker rows use dialogs. save validates the rows in
 * order, builds a key-sorted signed JSON body and sends it off the main thread. On status 0 it
 * posts AppConfig.refreshUserInfoEvent and closes; on 102 it hands over to the session handler; on
 * any other status it toasts the server message.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.home.CallPhoneDialogFragment;
import com.vallebex.chehei.models.PerSon.AddCarBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.DeviceUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.util.VinValidator;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.Calendar;
import java.util.Locale;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * Step two of adding a car: the vehicle licence data (VIN, engine number, brand, seats, use and
 * kind of vehicle, first registration date) and the owner's identity. AddCarPrimaryActivity (or
 * the home screen) leaves the car in SpUtils: "CarId", "CarNumber" and "Name". Saving sends the
 * data for that car id to the add-car service, which completes the car.
 */
public class SecondBindingCar extends BaseActivity {

    @BindView(R.id.toolbar_rightpic)
    ImageView toolbarRightpic;
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.topview)
    View topview;
    @BindView(R.id.re_entry_information)
    RelativeLayout reEntryInformation;
    @BindView(R.id.car_number)
    ItemEditImagCommon carNumber;
    @BindView(R.id.frame)
    ItemEditImagCommon frame;
    @BindView(R.id.engine)
    ItemEditImagCommon engine;
    @BindView(R.id.brand)
    ItemEditImagCommon brand;
    @BindView(R.id.number_seats)
    ItemEditImagCommon numberSeats;
    @BindView(R.id.car_nature)
    ItemEditImagCommon carNature;
    @BindView(R.id.vehicle_nature)
    ItemEditImagCommon vehicleNature;
    @BindView(R.id.first_date)
    ItemEditImagCommon firstDate;
    @BindView(R.id.re_car_name)
    RelativeLayout reCarName;
    @BindView(R.id.name)
    ItemEditImagCommon name;
    @BindView(R.id.card_number)
    ItemEditImagCommon cardNumber;
    @BindView(R.id.adress)
    ItemEditImagCommon adress;
    @BindView(R.id.phone)
    ItemEditImagCommon phone;
    @BindView(R.id.re_sava)
    RelativeLayout reSava;

    /**
     * Placeholder of the three picker rows; save treats this exact text as "not chosen".
     */
    private static final String CHOOSE = "请选择";
    private static final String[] CAR_NATURES = {"非营运", "营运"};
    private static final String[] VEHICLE_NATURES = {"客车", "货车"};

    /**
     * Read once in initViews; save refuses to send while carId is empty, and plate is sent as
     * cached, never re-read from the row.
     */
    private String carId;
    private String plate;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_second_binding_car);
        ButterKnife.bind(this);
        initViews();
    }

    private void initViews() {
        toolbarTitle.setText("完善车辆信息");
        carId = (String) SpUtils.get(mContext, "CarId", "");
        plate = (String) SpUtils.get(mContext, "CarNumber", "");

        // The plate was entered in step one and is only shown here.
        carNumber.setTitleAndContent("车牌号码", plate, false);
        frame.setTitleAndHint("车架号", "请输入17位车架号(VIN)", false);
        engine.setTitleAndHint("发动机号", "请输入发动机号", false);
        brand.setTitleAndHint("品牌型号", "请输入品牌型号", false);
        numberSeats.setTitleAndHint("座位数", "请输入核定载客人数", false);
        numberSeats.editView.setInputType(InputType.TYPE_CLASS_NUMBER);
        carNature.setTitleAndContent("使用性质", CHOOSE, true);
        vehicleNature.setTitleAndContent("车辆种类", CHOOSE, true);
        firstDate.setTitleAndContent("注册日期", CHOOSE, true);

        name.setTitleAndText("车主姓名", (String) SpUtils.get(mContext, "Name", ""), false);
        cardNumber.setTitleAndHint("身份证号", "请输入车主身份证号", false);
        adress.setTitleAndHint("住址", "请输入车主住址", false);
        phone.setTitleAndText("手机号码", (String) SpUtils.get(mContext, "UseName", ""), false);
        phone.editView.setInputType(InputType.TYPE_CLASS_PHONE);
    }

    @OnClick({R.id.toolbar_rightpic, R.id.toolbar_ic_back, R.id.re_entry_information, R.id.car_nature,
            R.id.vehicle_nature, R.id.first_date, R.id.re_car_name, R.id.re_sava})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_ic_back:
                finish();
                break;
            case R.id.toolbar_rightpic:
                showServicePhone();
                break;
            case R.id.re_entry_information:
                // The section header folds the vehicle rows in and out.
                toggle(frame, engine, brand, numberSeats, carNature, vehicleNature, firstDate);
                break;
            case R.id.re_car_name:
                toggle(name, cardNumber, adress, phone);
                break;
            case R.id.car_nature:
                choose("使用性质", CAR_NATURES, carNature);
                break;
            case R.id.vehicle_nature:
                choose("车辆种类", VEHICLE_NATURES, vehicleNature);
                break;
            case R.id.first_date:
                chooseDate();
                break;
            case R.id.re_sava:
                save();
                break;
        }
    }

    private void toggle(View... rows) {
        // The first row decides the new state and all rows get the same one, so a call needs at
        // least one row.
        int visibility = rows[0].getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
        for (View row : rows) {
            row.setVisibility(visibility);
        }
    }

    private void choose(String title, final String[] items, final ItemEditImagCommon row) {
        new AlertDialog.Builder(this)
                .setTitle(title)
                .setItems(items, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The row shows the exact array text, and save sends that text as the use
                        // nature or vehicle kind.
                        row.setContent(items[which]);
                    }
                })
                .show();
    }

    private void chooseDate() {
        Calendar calendar = Calendar.getInstance(Locale.CHINA);
        new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
                // month is zero-based, so it is shown plus one, as yyyy-MM-dd.
                firstDate.setContent(String.format(Locale.CHINA, "%04d-%02d-%02d", year, month + 1, dayOfMonth));
            }
        }, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH)).show();
    }

    private void showServicePhone() {
        CallPhoneDialogFragment dialog = new CallPhoneDialogFragment();
        Bundle bundle = new Bundle();
        bundle.putString("KEY_MESSAGE", "4000000000");
        bundle.putString("KEY_TITLE", "拨打人工客服电话");
        dialog.setArguments(bundle);
        dialog.setConfirmListener(new CallPhoneDialogFragment.ConfirmListener() {
            @Override
            public void onConfirm(String inputText) {
                // ACTION_DIAL only opens the dialer with the number filled in, so no call starts
                // without the user and no call permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + inputText)));
            }
        });
        dialog.show(getFragmentManager(), "");
    }

    private String text(ItemEditImagCommon row) {
        return row.editView.getText().toString().trim();
    }

    /**
     * Returns ok unchanged, so "if (!check(...)) return;" focuses and toasts only on the first
     * failing row and stops there.
     */
    private boolean check(boolean ok, ItemEditImagCommon row, String message) {
        if (!ok) {
            row.editView.requestFocus();
            Toast.makeText(mContext, message, Toast.LENGTH_SHORT).show();
        }
        return ok;
    }

    /**
     * Checks the rows top to bottom; the first failure focuses its row, shows a toast and sends
     * nothing.
     */
    @SuppressLint("CheckResult")
    private void save() {
        // An empty carId means no car was stored in step one, so there is nothing for this request
        // to complete.
        if (TextUtils.isEmpty(carId)) {
            Toast.makeText(mContext, "请先添加车辆", Toast.LENGTH_SHORT).show();
            return;
        }
        // All values are read before any check; the VIN and the card number are upper-cased here,
        // so the checks and the request see the same text.
        final String vin = text(frame).toUpperCase();
        final String engineNo = text(engine);
        final String brandName = text(brand);
        final String seats = text(numberSeats);
        final String useNature = carNature.contentView.getText().toString();
        final String vehicleKind = vehicleNature.contentView.getText().toString();
        final String registerDate = firstDate.contentView.getText().toString();
        final String ownerName = text(name);
        final String ownerCardNo = text(cardNumber).toUpperCase();
        final String ownerAddress = text(adress);
        final String ownerPhone = text(phone);
        if (!check(VinValidator.isValid(vin), frame, "请输入正确的17位车架号")) return;
        if (!check(!TextUtils.isEmpty(engineNo), engine, "发动机号不能为空")) return;
        if (!check(!TextUtils.isEmpty(brandName), brand, "品牌型号不能为空")) return;
        if (!check(!TextUtils.isEmpty(seats), numberSeats, "座位数不能为空")) return;
        // The picker rows have no edit field to focus, so these three checks only show a toast.
        if (CHOOSE.equals(useNature)) {
            Toast.makeText(mContext, "请选择使用性质", Toast.LENGTH_SHORT).show();
            return;
        }
        if (CHOOSE.equals(vehicleKind)) {
            Toast.makeText(mContext, "请选择车辆种类", Toast.LENGTH_SHORT).show();
            return;
        }
        if (CHOOSE.equals(registerDate)) {
            Toast.makeText(mContext, "请选择注册日期", Toast.LENGTH_SHORT).show();
            return;
        }
        if (!check(!TextUtils.isEmpty(ownerName), name, "车主姓名不能为空")) return;
        // 18 characters: 17 digits and a last digit or X, where a typed x has already been
        // upper-cased.
        if (!check(ownerCardNo.matches("\\d{17}[0-9X]"), cardNumber, "请输入正确的身份证号")) return;
        if (!check(!TextUtils.isEmpty(ownerAddress), adress, "住址不能为空")) return;
        // Only the length is checked; any 11 characters pass.
        if (!check(ownerPhone.length() == 11, phone, "请输入正确的手机号码")) return;

        String userId = (String) SpUtils.get(this, "userId", "");
        // Signed like step one: the values in key order joined without separator, then the
        // signature is added.
        TreeMap<String, String> map = new TreeMap<String, String>();
        // Unlike PersonInfoActivity, the uuid value here comes from DeviceUtils.getUuid(), not
        // AppConfig.source.
        map.put("userId", userId);
        map.put("channelId", AppConfig.channelId);
        map.put("uuid", DeviceUtils.getUuid());
        map.put("carId", carId);
        map.put("plate", plate);
        map.put("vin", vin);
        map.put("engineNo", engineNo);
        map.put("brand", brandName);
        map.put("seats", seats);
        map.put("useNature", useNature);
        map.put("vehicleType", vehicleKind);
        map.put("registerDate", registerDate);
        map.put("ownerName", ownerName);
        map.put("ownerCardNo", ownerCardNo);
        map.put("ownerAddress", ownerAddress);
        map.put("ownerPhone", ownerPhone);
        // The values are joined in sorted key order: brand first, then carId and channelId, the
        // four owner keys, plate, registerDate, seats, then useNature before userId and uuid, with
        // vin last.
        String signSource = "";
        for (String value : map.values()) {
            signSource += value;
        }
        map.put("signature", SignUtils.sign(signSource, UserModel.getInstance().getSecretKey()));
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(map).toString());
        showTransparentLoadingDialog();
        // The request runs on an IO thread and both consumers run on the main thread, where they
        // touch the dialog, the toasts and the activity.
        ApiClient.getService("https://api.example/pjms/").addCar(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<AddCarBean>() {
                    @Override
                    public void accept(AddCarBean bean) {
                        dismissTransparentLoadingDialog();
                        int code = bean.getStatus();
                        if (code == 0) {
                            showSafeToast("车辆信息已完善");
                            // The "me" tab reloads the user's car and points.
                            EventBus.getDefault().post(AppConfig.refreshUserInfoEvent);
                            // The screen closes only on success, so after a failure the entered
                            // values stay for another try.
                            finish();
                        } else if (code == 102) {
                            CommonUtils.handleInvalidSession(SecondBindingCar.this);
                        } else {
                            Toast.makeText(mContext, bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dismissTransparentLoadingDialog();
                        Log.e("失败", throwable.toString());
                    }
                });
    }
}
