/*
 * Lists the top-level entries of the city data and lets the user pick one. It uses the copy in
 * CityCache when there is one, and otherwise fetches the data with a CommonApiRequest, parses it
 * with Gson and stores it in the cache for later visits. A tapped entry that has sub-entries is
 * stored in CityCache.resultBean. WeizhangCitySelectTwoActivity then reads it from there, and this
 * screen finishes.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.google.gson.Gson;
import com.vallebex.chehei.R;
import com.vallebex.chehei.adapter.ProvinceAdapter;
import com.vallebex.chehei.application.CityCache;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.CommonApiRequest;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.Citybean;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;

import java.util.ArrayList;
import java.util.List;

public class WeizhangCitySelectActivity extends BaseActivity implements View.OnClickListener {
    ImageButton backButton;
    private ListView listView;
    /**
     * Starts empty so initViews can attach an adapter before any data exists. Loading replaces
     * this reference rather than filling the list, which is why a new adapter is set each time.
     */
    List<Citybean.DataBean.ResultBean> cities = new ArrayList<>();
    ProvinceAdapter adapter;
    private Citybean cityData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weizhang_cityselect);

        initViews();

        // The cache is shared across activities, so only the first visit that finds it empty goes
        // to the network.
        if (CityCache.getInstance().cityBean != null){
            cityData = CityCache.getInstance().cityBean;
            cities = cityData.data.result;
            adapter = new ProvinceAdapter(WeizhangCitySelectActivity.this, cities);
            listView.setDivider(new ColorDrawable(Color.parseColor("#f6f6f6")));
            listView.setDividerHeight(2);
            listView.setAdapter(adapter);
        }else {
            loadCitiesFromServer();
        }
    }

    private void loadCitiesFromServer() {
        // The loading dialog is dismissed at the top of the listener, whatever the outcome.
        showTransparentLoadingDialog();
        CommonRequestModel requestModel = new CommonRequestModel();
        BaseApiRequest request = new CommonApiRequest(
                requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest finishedRequest) {
                dismissTransparentLoadingDialog();
                // There are three outcomes: an invalid response shows a network toast, a non-zero
                // status shows the server's message, and status 0 parses and shows the list.
                if (ResponseUtils.isResponseValid(finishedRequest)) {// 接口请求成功
                    if (finishedRequest.getStatus() == 0) {
                        try {
                            Gson gson = new Gson();
                            // If Gson throws, the exception is caught before the cache or the list
                            // is touched, so both keep their old values.
                            cityData = gson.fromJson(finishedRequest.getResponseBody(), Citybean.class);
                            CityCache.getInstance().cityBean = cityData;
                            cities = cityData.data.result;
                            // A new adapter is needed because cities now points to a different
                            // list from the one the old adapter was given.
                            adapter = new ProvinceAdapter(WeizhangCitySelectActivity.this, cities);
                            listView.setDivider(new ColorDrawable(Color.parseColor("#f6f6f6")));
                            listView.setDividerHeight(2);
                            listView.setAdapter(adapter);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    } else {
                        errorAlert(SDApplication.getAppContext().getString(R.string.hint), finishedRequest.getMessage());
                    }
                } else {
                    showSafeToast("服务器连接异常，请检查您的网络");
                }
            }
        });
        request.execute(this);
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_wenzhangcityselect_back);
        backButton.setOnClickListener(this);
        listView = (ListView) findViewById(R.id.listview_cityselect);
        // The click listener reads the cities field at click time, so it sees whichever list was
        // loaded last, not the empty one this adapter was built with.
        adapter = new ProvinceAdapter(WeizhangCitySelectActivity.this, cities);
        listView.setDivider(new ColorDrawable(Color.parseColor("#f6f6f6")));
        listView.setDividerHeight(2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Citybean.DataBean.ResultBean resultBean = cities.get(position);
                // Entries with an empty citys list are ignored, and tapping them does nothing.
                if (resultBean != null && resultBean.citys.size() > 0){
                    CityCache.getInstance().resultBean = resultBean;
                    Intent intent = new Intent(WeizhangCitySelectActivity.this,WeizhangCitySelectTwoActivity.class);
                    startActivity(intent);
                    // This screen finishes, so backing out of the second-level screen does not
                    // return here.
                    finish();
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_wenzhangcityselect_back:
                finish();
                break;
            default:
                break;
        }
    }
}
