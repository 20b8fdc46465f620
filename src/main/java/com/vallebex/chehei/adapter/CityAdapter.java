/*
 * Adapter that lists city names from a parsed city response, reusing the all_vehicles_model row
 * layout with its check image forced visible. Rows are recycled through a holder tag.
 */
package com.vallebex.chehei.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.models.Citybean;

import java.util.List;

public class CityAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    List<Citybean.DataBean.ResultBean.CitysBean> cities;

    public CityAdapter(Context context, List<Citybean.DataBean.ResultBean.CitysBean> cities) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.cities = cities;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty.
        return cities == null ? 0 : cities.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CityViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.all_vehicles_model, null);
            holder = new CityViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.vehicle_type);
            holder.checkView = (ImageView) convertView.findViewById(R.id.choose);
            convertView.setTag(holder);
        } else {
            holder = (CityViewHolder) convertView.getTag();
        }

        // Each row shows only the entry's city_name field.
        String name = cities.get(position).city_name;

        holder.nameView.setText(name);
        // No selection state is tracked, so every row shows the check image.
        holder.checkView.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Always returns null, and getItemId always returns 0. Callers therefore have to look up the
     * chosen city in the cities list by position, not through the adapter.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class CityViewHolder {
        private TextView nameView;
        private ImageView checkView;

    }
}
