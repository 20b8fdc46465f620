/*
 * Lets the user pick a city in two steps. A signed request loads the province list. Tapping a
 * province swaps that list for the province's cities. Tapping a city saves its code and name in
 * preferences and closes the page. Both lists and their adapters are fields shared between the
 * click handlers and the response callback, and each adapter is refreshed after its backing list
 * changes in place.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.lodz.android.imageloader.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.adapter.base.BaseViewHolder;
import com.vallebex.chehei.adapter.base.ClickableItemAdapter;
import com.vallebex.chehei.adapter.base.ItemClickListener;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.models.PerSon.CityListBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

public class ChooseCityActivity extends BaseActivity {
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.cityrecyer)
    RecyclerView cityrecyer;
    /**
     * Each adapter wraps the list field declared below it, so those lists are cleared and refilled
     * rather than replaced.
     */
    private ClickableItemAdapter<CityListBean.DataBean.ProvsBean> provAdapter;
    private List<CityListBean.DataBean.ProvsBean> provinces = new ArrayList<>();
    private ClickableItemAdapter<CityListBean.DataBean.ProvsBean.CitiesBean> cityAdapter;
    private List<CityListBean.DataBean.ProvsBean.CitiesBean> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_city_choose);
        ButterKnife.bind(this);
        initViews();
        loadProvinces();
        bindBackClick();

    }

    private void bindBackClick() {
        // The back icon closes the whole page, whether the province list or the city list is
        // showing.
        toolbarIcBack.setOnClickListener(view -> finish());
    }

    private void initViews() {
        toolbarTitle.setText("选择城市");
        //省份
        LinearLayoutManager layoutManager = new LinearLayoutManager(SDApplication.appContext, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        // Both adapters use the same row layout and write only the name into its info text view.
        provAdapter = new ClickableItemAdapter<CityListBean.DataBean.ProvsBean>(SDApplication.appContext, provinces) {
            @Override
            protected void convert(BaseViewHolder helper, CityListBean.DataBean.ProvsBean item, int position) {
                helper.setText2(R.id.info, item.getProvName());

            }

            @Override
            protected int getLayoutId() {
                return R.layout.footerforrecycler;
            }
        };
        recycler.setAdapter(provAdapter);
        provAdapter.setOnItemClickListener(new ItemClickListener<CityListBean.DataBean.ProvsBean>() {
            @Override
            public void onItemClick(BaseViewHolder helper, CityListBean.DataBean.ProvsBean item, int position) {
                // Replaces the city rows with the tapped province's cities. It hides the province
                // list and shows the city list, then refreshes cityAdapter so the new rows are
                // drawn.
                List<CityListBean.DataBean.ProvsBean.CitiesBean> citiesa = item.getCities();
                cities.clear();
                cities.addAll(citiesa);
                recycler.setVisibility(View.GONE);
                cityrecyer.setVisibility(View.VISIBLE);
                cityAdapter.refreshData();
            }
        });
        //城市
        LinearLayoutManager layoutManager1 = new LinearLayoutManager(SDApplication.appContext, LinearLayoutManager.VERTICAL, false);
        cityrecyer.setLayoutManager(layoutManager1);
        cityAdapter = new ClickableItemAdapter<CityListBean.DataBean.ProvsBean.CitiesBean>(SDApplication.appContext, cities) {
            @Override
            protected void convert(BaseViewHolder helper, CityListBean.DataBean.ProvsBean.CitiesBean item, int position) {
                helper.setText2(R.id.info, item.getCityName());

            }

            @Override
            protected int getLayoutId() {
                return R.layout.footerforrecycler;
            }
        };
        cityrecyer.setAdapter(cityAdapter);
        cityAdapter.setOnItemClickListener(new ItemClickListener<CityListBean.DataBean.ProvsBean.CitiesBean>() {
            @Override
            public void onItemClick(BaseViewHolder helper, CityListBean.DataBean.ProvsBean.CitiesBean item, int position) {
                // Saves the choice under the lowercase keys "citycode" and "cityname" and then
                // finishes. Nothing is returned through an activity result.
                String cityCode = item.getCityCode();
                String cityName = item.getCityName();
                SpUtils.put(mContext, "citycode", cityCode);
                SpUtils.put(mContext, "cityname", cityName);
                finish();
            }
        });
    }

    /**
     * Signs the three request values. In key order they join as channelId, userId, uuid, and here
     * uuid comes from AppConfig.source. The signature is added afterwards, and the map itself is
     * passed to the service instead of a JSON body.
     */
    private void requestProvinces() {
        //添加map
        CommonUtils.prepareRequest(this);
        String userId = (String) SpUtils.get(this, "userId", "");
        // Signature hmac code
        String value = "";
        TreeMap<String, String> map = new TreeMap<>();
        map.put("userId", userId);
        map.put("channelId", AppConfig.channelId);
        map.put("uuid", AppConfig.source);

        for (String key : map.values()) {
            value += key;
        }
        Log.e("135487：", value);
        String hmac = SignUtils.sign(value, UserModel.getInstance().getSecretKey());
        map.put("signature", hmac);
        Log.e("hmac==", hmac);
        //添加订阅
        showTransparentLoadingDialog();
        ApiClient.getService("https://api.service.example/pjms/").queryProvinces(map)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CityListBean>() {
            @Override
            public void accept(CityListBean bean) {
                dismissTransparentLoadingDialog();
                int status = bean.getStatus();
                // Status 0 refills provinces in place. Status 102 triggers the login-expired
                // handling. Any other status shows the server message and leaves the list as it
                // was.
                if (status == 0) {
                    List<CityListBean.DataBean.ProvsBean> provsBeans = bean.getData().getProvs();
                    provinces.clear();
                    provinces.addAll(provsBeans);
                    provAdapter.refreshData();
                } else if (status == 102) {
                    CommonUtils.handleLoginExpired(ChooseCityActivity.this);
                } else {
                    Toast.makeText(mContext, "" + bean.getMsg(), Toast.LENGTH_SHORT).show();
                }
            }
        }, new Consumer<Throwable>() {
            // A failure only logs the error and hides the dialog, so the province list stays empty
            // on the first load.
            @Override
            public void accept(Throwable throwable) {
                Log.e("失败", throwable.toString());
                dismissTransparentLoadingDialog();
            }
        });

    }

    /**
     * This method currently just delegates, so the first load and any later reload go through the
     * same request.
     */
    private void loadProvinces() {
        requestProvinces();
    }
}
