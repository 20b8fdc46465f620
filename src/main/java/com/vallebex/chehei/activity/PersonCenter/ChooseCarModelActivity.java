/*
 * Shows a list of vehicle models for the user to choose from. On start it queries models that
 * match the car model passed in the intent, and the search button repeats the query with a typed
 * keyword. Both requests build a sorted parameter map, join its values into one string, sign that
 * string with the user's key, add the signature, and post the map as JSON. Responses are handled
 * on the main thread and refill the shared carModels list behind the adapter. Tapping a row
 * submits the chosen model together with the vehicle and personal details through confirmCarModel.
 * That method reads the fields that requestCarModels filled in, so the first query must run before
 * any confirm.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.lodz.android.imageloader.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.vehiclemodel.CarModelAdapter;
import com.vallebex.chehei.vehiclemodel.OnItemClickListener;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.models.PerSon.CarModelListBean;
import com.vallebex.chehei.models.PerSon.ConfirmCarModel;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.DeviceUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * The activity runs in two phases: it queries candidate models, then it confirms one. The server
 * can answer a confirm with a fresh candidate list, which sends the user back to the first phase.
 */
public class ChooseCarModelActivity extends BaseActivity {

    /*关闭页面*/
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;

    /*页面标题*/
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    /*搜索关键字*/
    @BindView(R.id.content)
    EditText content;

    /*搜索按钮*/
    @BindView(R.id.tv_search)
    TextView tvSearch;

    /*车型列表*/
    @BindView(R.id.mRecyclerView)
    RecyclerView mRecyclerView;

    /*车型列表适配器*/
    private CarModelAdapter carModelAdapter;

    /*传递过来的参数*/
    private String carModel;

    /**
     * This field and the other vehicle and session fields below are reassigned from intent extras
     * and stored preferences on every requestCarModels call, and confirmCarModel reuses them. An
     * extra that is absent stays null.
     */
    private String carPlateNo;

    private String vin;

    private String engineNo;

    private String purchaseDate;

    private String userId;

    private String accountId;

    private String orgCode;

    private String orderNo;

    private String searchKeyword;
    /*请求参数*/
    private String token;

    /**
     * These hold the applicant, owner and insured person details. They are read from intent extras
     * in requestCarModels and forwarded unchanged in the confirm request under the proposer,
     * carOwner and insuranceOwner keys.
     */
    private String proposerName, proposerCardNumber, proposerPhone, ownerName, ownerCardNumber, ownerPhone, beInsuredName, beInsuredCardNumber, beInsuredPhone;

    /*车型集合*/
    private List<CarModelListBean.DataBean.VehicleModelsBean> carModels = new ArrayList<>();


    /*search mode: 1 searches by the car model passed in, 2 by the typed keyword.*/
    private int searchMode = 1;

    /**
     * Butter Knife sends clicks on both the toolbar back icon and the search button to this one
     * handler.
     */
    @OnClick({R.id.toolbar_ic_back, R.id.tv_search})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_ic_back:
                finish();
                break;
            case R.id.tv_search:
                search();
                break;
        }
    }

    /**
     * Switches to keyword mode before it checks the input. A blank or whitespace-only keyword
     * focuses the input box and shows a toast without any request. Once set, the mode stays at 2
     * for the rest of the page's life.
     */
    private void search() {
        searchMode = 2;
        searchKeyword = content.getText().toString().trim();
        if (TextUtils.isEmpty(searchKeyword)) {
            content.requestFocus();
            Toast.makeText(mContext, "请输入搜索车型", Toast.LENGTH_SHORT).show();
            return;
        }
        requestCarModels(searchMode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_choose_car_model);
        ButterKnife.bind(this);

        // The query starts before initViews creates carModelAdapter. This works because the result
        // is observed on the main thread, so its callback cannot run until onCreate has returned.
        requestCarModels(searchMode);
        initViews();
    }

    /**
     * Mode 1 queries with the carModel extra and returns silently when it is empty. In that case
     * the fields are still loaded but no dialog appears and nothing is sent. Mode 2 queries with
     * searchKeyword, which search() has already checked.
     */
    @SuppressLint("CheckResult")
    private void requestCarModels(int searchMode) {

        //获取传递过来的Intent
        token = (String) SpUtils.get(mContext, "token", "");
        accountId = (String) SpUtils.get(mContext, "accountId", "");
        orgCode = (String) SpUtils.get(mContext, "orgCode", "");
        orderNo = (String) SpUtils.get(mContext, "orderNo", "");
        String citycode = (String) SpUtils.get(mContext, "cityCode", "");
        carModel = getIntent().getStringExtra("carModel");
        carPlateNo = getIntent().getStringExtra("carPlateNo");
        vin = getIntent().getStringExtra("vin");
        engineNo = getIntent().getStringExtra("engineNo");
        purchaseDate = getIntent().getStringExtra("purchaseDate");
        proposerName = getIntent().getStringExtra("minsuredName");
        proposerCardNumber = getIntent().getStringExtra("minsuredCarNumber");
        proposerPhone = getIntent().getStringExtra("minsuredPhone");
        ownerName = getIntent().getStringExtra("mownerName");
        ownerCardNumber = getIntent().getStringExtra("mownerCardNumber");
        ownerPhone = getIntent().getStringExtra("mownerPhone");
        beInsuredName = getIntent().getStringExtra("mbeInsuredName");
        beInsuredCardNumber = getIntent().getStringExtra("mbeInsuredCardNumber");
        beInsuredPhone = getIntent().getStringExtra("mbeInsuredPhone");
        userId = (String) SpUtils.get(this, "userId", "");

        //get searching parameters
        String value = "";
        // A TreeMap iterates in ascending key order, and that order fixes the order of the signed
        // string.
        Map<String, String> map = new TreeMap<>();
        map.put("userId", userId);
        map.put("channelId", AppConfig.channelId);
        map.put("uuid", DeviceUtils.getUuid());
        map.put("token", token);
        map.put("accountId", accountId);
        map.put("companyId", orgCode);
        map.put("orderNo", orderNo);
        // The parameter parameter shadows the searchMode field, so this test uses whatever value
        // the caller passed.
        if (searchMode == 1) {
            if (ResponseUtils.isEmpty(carModel)) {
                return;
            } else {
                map.put("carModel", carModel);
            }
        } else {
            map.put("carModel", searchKeyword);
        }
        map.put("vin", vin);
        map.put("engineNo", engineNo);
        map.put("purchaseDate", purchaseDate);

        //signature hmac code
        for (String key : map.values()) {
            value += key;
        }
        String hmac = SignUtils.sign(value, UserModel.getInstance().getSecretKey());
        // The signature is added after the values are joined, so its own value is not part of the
        // signed string.
        map.put("signature", hmac);
        String strEntity = new JSONObject(map).toString();
        //转换为requestbody
        final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/json; charset=utf-8");

        // The loading dialog appears only after the early return in mode 1. Both the success and
        // the error consumer dismiss it.
        showTransparentLoadingDialog();

        ApiClient.getService("https://api.service.example/pjms/").queryCarModels(RequestBody.create(MEDIA_TYPE_MARKDOWN, strEntity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CarModelListBean>() {
            @Override
            public void accept(CarModelListBean bean) {
                dismissTransparentLoadingDialog();
                int status = bean.getStatus();
                // Status 0 clears and refills carModels in place. That list object is the one
                // handed to the adapter, so notifyDataSetChanged is enough to redraw the rows.
                if (status == 0) {
                    List<CarModelListBean.DataBean.VehicleModelsBean> vehicleModels = bean.getData().getVehicleModels();
                    carModels.clear();
                    carModels.addAll(vehicleModels);
                    carModelAdapter.notifyDataSetChanged();
                } else if (status == 102) {
                    CommonUtils.handleLoginExpired(ChooseCarModelActivity.this);
                } else {
                    Toast.makeText(mContext, "" + bean.getMsg(), Toast.LENGTH_SHORT).show();

                }
            }
        }, new Consumer<Throwable>() {
            // A network or parsing failure only logs the error and hides the dialog, so the list
            // keeps what it showed before.
            @Override
            public void accept(Throwable throwable) {
                Log.e("失败", throwable.toString());
                dismissTransparentLoadingDialog();
            }
        });
    }

    /**
     * Builds the confirm request from the values requestCarModels saved and the tapped row. The
     * carModel entry takes modelName. Price and seats are sent as Java string forms, so a price of
     * 85000 becomes "85000.0" and 5 seats become "5".
     */
    @SuppressLint("CheckResult")
    private void confirmCarModel(String carModel, double price, String modelName, int seats, String modelCode) {
        String value = "";

        Map<String, String> map = new TreeMap<>();
        map.put("userId", userId);
        map.put("channelId", AppConfig.channelId);
        map.put("uuid", DeviceUtils.getUuid());
        map.put("token", token);
        map.put("orderNo", orderNo);
        map.put("companyId", orgCode);
        map.put("accountId", accountId);
        map.put("carPrice", price + "");
        // The property, new-car, loan and all three card-type entries are always sent as the
        // constant "0".
        map.put("carProperty", "0");
        map.put("vin", vin);
        map.put("engineNo", engineNo);
        map.put("purchaseDate", purchaseDate);
        map.put("carModel", modelName);
        map.put("modelCode", modelCode);
        map.put("carPlateNo", carPlateNo);
        map.put("seats", seats + "");
        map.put("newCarStatus", "0");
        map.put("isLoan", "0");
        //投保人
        map.put("proposerName", proposerName);
        map.put("proposerCardNo", proposerCardNumber);
        map.put("proposerTel", proposerPhone);
        map.put("proposerCardTypeId", "0");
        //车主
        map.put("carOwnerName", ownerName);
        map.put("carOwnerCardNo", ownerCardNumber);
        map.put("carOwnerTel", ownerPhone);
        map.put("carOwnerCardTypeId", "0");
        //被保人
        map.put("insuranceOwnerName", beInsuredName);
        map.put("insuranceOwnerCardNo", beInsuredCardNumber);
        map.put("insuranceOwnerTel", beInsuredPhone);
        map.put("insuranceOwnerCardTypeId", "0");
        // Signs with the same scheme as the query: all values are joined in ascending key order
        // before the signature entry is added.
        for (String key : map.values()) {
            value += key;
        }
        //签名
        String hmac = SignUtils.sign(value, UserModel.getInstance().getSecretKey());
        map.put("signature", hmac);
        String strEntity = new JSONObject(map).toString();
        //转换为requestbody
        final MediaType MEDIA_TYPE_MARKDOWN = MediaType.parse("application/json; charset=utf-8");

        Log.e("hmac==", hmac);
        showTransparentLoadingDialog();

        ApiClient.getService("https://api.service.example/pjms/").submitCarModel(RequestBody.create(MEDIA_TYPE_MARKDOWN, strEntity))
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<ConfirmCarModel>() {
            @Override
            public void accept(ConfirmCarModel model) {
                dismissTransparentLoadingDialog();
                String status = model.getStatus();
                // Status "1" means the server wants another choice. The returned models are copied
                // field by field into the list's own bean type, with a null remark turned into an
                // empty string, and they replace the current rows.
                if ("1".equals(status)) {
                    showSafeToast("您需要再次选择车型确认");
                    carModels.clear();
                    List<ConfirmCarModel.DataBean.VehicleModelsBean> vehicleModels = model.getData().getVehicleModels();
                    for (int i = 0; i < vehicleModels.size(); i++) {
                        CarModelListBean.DataBean.VehicleModelsBean vehicleModelsBean = new CarModelListBean.DataBean.VehicleModelsBean();
                        vehicleModelsBean.setFamilyCode(vehicleModels.get(i).getFamilyCode());
                        vehicleModelsBean.setFamilyName(vehicleModels.get(i).getFamilyName());
                        vehicleModelsBean.setMoldCharacterCode(vehicleModels.get(i).getMoldCharacterCode());
                        vehicleModelsBean.setMoldName(vehicleModels.get(i).getMoldName());
                        vehicleModelsBean.setPurchasePrice(vehicleModels.get(i).getPurchasePrice());
                        vehicleModelsBean.setVehicleAlias(vehicleModels.get(i).getVehicleAlias());
                        vehicleModelsBean.setRemark(vehicleModels.get(i).getRemark() == null ? "" : vehicleModels.get(i).getRemark().toString());
                        vehicleModelsBean.setSeatCount(vehicleModels.get(i).getSeatCount());
                        vehicleModelsBean.setYearPattern(vehicleModels.get(i).getYearPattern());
                        carModels.add(vehicleModelsBean);
                    }
                    carModelAdapter.notifyDataSetChanged();
                } else if ("2".equals(status)) {
                    EventBus.getDefault().post(AppConfig.modelKey);
                    finish();
                } else if ("102".equals(status)) {
                    CommonUtils.handleLoginExpired(ChooseCarModelActivity.this);
                } else {
                    Toast.makeText(mContext, "" + model.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            @Override
            public void accept(Throwable throwable) {
                Log.e("失败", throwable.toString());
                dismissTransparentLoadingDialog();
            }
        });
    }


    /**
     * Creates the adapter over the shared carModels list. It must run before any query response
     * arrives, which onCreate ensures.
     */
    private void initViews() {
        toolbarTitle.setText("搜索车型");

        mRecyclerView.setHasFixedSize(true);

        mRecyclerView.setLayoutManager(new LinearLayoutManager(this));

        carModelAdapter = new CarModelAdapter(carModels);

        mRecyclerView.setAdapter(carModelAdapter);

        carModelAdapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Marks the tapped row as selected before the confirm request starts, so the
                // highlight shows while the request is in flight.
                carModelAdapter.setSelectedPosition(position);
                String vehicleAlias = carModels.get(position).getVehicleAlias();
                String familyName = carModels.get(position).getFamilyName();
                double purchasePrice = carModels.get(position).getPurchasePrice();
                String moldName = carModels.get(position).getMoldName();
                int seatCount = carModels.get(position).getSeatCount();
                String moldCharacterCode = carModels.get(position).getMoldCharacterCode();

                // Stores the model name in preferences under "carModel", copies the tapped row's
                // values into static AppConfig fields, and then submits the choice.
                SpUtils.put(mContext, "carModel", moldName);
                AppConfig.city = moldName;
                AppConfig.engineNo = moldCharacterCode;
                AppConfig.bindCode = familyName;
                AppConfig.orderNo = moldName;
                AppConfig.scale = purchasePrice;
                AppConfig.pageIndex = seatCount;
                AppConfig.pageSize = seatCount;
                Log.e("modelName==", "" + moldName);
                Log.e("modelCode==", "" + moldCharacterCode);
                Log.e("brandName==", "" + familyName);
                Log.e("carModel==", "" + carModel);
                Log.e("seats==", "" + seatCount);
                Log.e("carSeats==", "" + seatCount);
                // vehicleAlias goes into the carModel parameter, while the request body's carModel
                // entry is filled from moldName.
                confirmCarModel(vehicleAlias, purchasePrice, moldName, seatCount, moldCharacterCode);
            }
        });

    }
}
