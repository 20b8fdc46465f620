/*
 * Adapter that lists province names from a parsed city response, using the same all_vehicles_model
 * row layout and check image as CityAdapter. Rows are recycled through a holder tag.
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

public class ProvinceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private Context context;
    List<Citybean.DataBean.ResultBean> provinces;


    public ProvinceAdapter(Context context, List<Citybean.DataBean.ResultBean> provinces) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.provinces = provinces;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows instead of an exception.
        return provinces == null ? 0 : provinces.size();
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final ProvinceViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.all_vehicles_model, null);
            holder = new ProvinceViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.vehicle_type);
            holder.checkView = (ImageView) convertView.findViewById(R.id.choose);
            convertView.setTag(holder);
        } else {
            holder = (ProvinceViewHolder) convertView.getTag();
        }

        // Each row shows only the entry's province field.
        String name = provinces.get(position).province;

        holder.nameView.setText(name);
        // No selection state is kept, so every row shows the check image.
        holder.checkView.setVisibility(View.VISIBLE);
        return convertView;
    }

    /**
     * Returns null here, and getItemId returns 0 for every position, so a click handler has to
     * look up the province in the provinces list by position.
     */
    @Override
    public Object getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    public class ProvinceViewHolder {
        private TextView nameView;
        private ImageView checkView;

    }
}
