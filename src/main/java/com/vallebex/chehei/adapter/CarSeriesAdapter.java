/*
 * Adapter for a car series list in which each row's header either selects the series directly or
 * expands a nested list of car names. Either way, the selection is written to the shared
 * AppConfig.carInfo.carSerious and the hosting activity finishes. Rows are inflated fresh each
 * time, and the child list is rebuilt from the entry's carName list.
 */
package com.vallebex.chehei.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.CarSeriesBean;

import java.util.ArrayList;

public class CarSeriesAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<CarSeriesBean> seriesList;
    private LayoutInflater inflater;

    public CarSeriesAdapter(Activity activity, ArrayList<CarSeriesBean> seriesList) {
        this.activity = activity;
        this.seriesList = seriesList;
    }


    @Override
    public int getCount() {
        return seriesList == null ? 0 : seriesList.size();
    }

    @Override
    public Object getItem(int position) {
        return seriesList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // convertView is ignored and a new row is inflated on every call. The loop below appends
        // children with addView, so a reused row would pile another entry's children onto its own.
        // A fresh row also starts with the container at its layout-default visibility, so an
        // expanded section does not stay expanded after scrolling away.
        CarSeriesViewHolder holder = new CarSeriesViewHolder();
        inflater = LayoutInflater.from(activity);
        convertView = inflater.inflate(R.layout.item_list_car_series, null);
        holder.headerView = (RelativeLayout) convertView.findViewById(R.id.header);
        holder.childContainer = (LinearLayout) convertView.findViewById(R.id.child_container);
        ImageView logoView = (ImageView) convertView.findViewById(R.id.logo);
        holder.seriesView = (TextView) convertView.findViewById(R.id.series);
        convertView.setTag(holder);

        holder.seriesView.setText(seriesList.get(position).carSeries);

        // 获取子布局
        final LinearLayout childContainer = holder.childContainer;

        holder.headerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A series with no car names (a null or empty list) has nothing to expand, so the
                // header itself selects the series.
                if (seriesList.get(position).carName == null || seriesList.get(position).carName.size() == 0) {
                    AppConfig.carInfo.carSerious = seriesList.get(position).carSeries;
                    activity.finish();
                } else {
                    // Otherwise the header toggles the nested list between shown and hidden.
                    if (childContainer.getVisibility() == View.VISIBLE) {
                        childContainer.setVisibility(View.GONE);
                    } else {
                        childContainer.setVisibility(View.VISIBLE);
                    }
                }

            }
        });

        // 设置子条目
        if (seriesList.get(position).carName != null) {
            for (int i = 0; i < seriesList.get(position).carName.size(); i++) {
                View childView = inflater.inflate(R.layout.item_list_car_series_child, null);
                TextView carNameView = (TextView) childView.findViewById(R.id.car_name);

                // Captured as final so each child's listener stores its own name. For example,
                // with names [A, B], tapping the second child writes B.
                final String seriesName = seriesList.get(position).carName.get(i);

                carNameView.setText(seriesName);

                childView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        AppConfig.carInfo.carSerious = seriesName;
                        activity.finish();
                    }
                });

                // holder.childContainer is the same view as the childContainer local above.
                holder.childContainer.addView(childView);
            }
        }

        return convertView;
    }

    public final class CarSeriesViewHolder {
        public TextView seriesView;
        public RelativeLayout headerView;
        public LinearLayout childContainer;

    }
}
