/*
 * Shows the sub-entries of the entry stored in CityCache.resultBean, reusing the first screen's
 * layout and back-button id. A tap writes the chosen item to CityCache.citysBean and finishes. The
 * caller gets the choice from the cache, since no result is set.
 */
package com.vallebex.chehei.activity;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ListView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.adapter.CityAdapter;
import com.vallebex.chehei.application.CityCache;
import com.vallebex.chehei.models.Citybean;

import java.util.ArrayList;
import java.util.List;

public class WeizhangCitySelectTwoActivity extends BaseActivity implements View.OnClickListener {
    CityAdapter adapter;
    ImageButton backButton;
    private ListView listView;
    List<Citybean.DataBean.ResultBean.CitysBean> cities = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weizhang_cityselect);
        initViews();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.ib_wenzhangcityselect_back);
        backButton.setOnClickListener(this);
        // If the cache holds no usable entry, the list stays empty, so the adapter still gets a
        // non-null list.
        if (CityCache.getInstance() != null && CityCache.getInstance().resultBean != null &&
                CityCache.getInstance().resultBean.citys != null) {
            cities = CityCache.getInstance().resultBean.citys;
        }
        listView = (ListView) findViewById(R.id.listview_cityselect);
        adapter = new CityAdapter(WeizhangCitySelectTwoActivity.this, cities);
        listView.setDivider(new ColorDrawable(Color.parseColor("#f6f6f6")));
        listView.setDividerHeight(2);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                Citybean.DataBean.ResultBean.CitysBean citysBean = cities.get(position);
                // The selection is passed on only through the shared cache, and nothing is
                // returned with the finished activity.
                CityCache.getInstance().citysBean = citysBean;
                finish();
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
