/*
 * Adapter for a city chooser list whose entries carry a city name and a first letter. Each row
 * shows the city name, falling back to the first letter when the name is empty. Tapping a row
 * stores the whole entry in the shared AppConfig.cityChoose and finishes the hosting activity, so
 * the caller reads the result from there.
 */
package com.vallebex.chehei.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.CityChooseBean;

import java.util.ArrayList;

public class CityChooseAdapter extends BaseAdapter {

    private Activity activity;
    private ArrayList<CityChooseBean> cities;
    private LayoutInflater inflater;

    public CityChooseAdapter(Activity activity, ArrayList<CityChooseBean> cities) {
        this.activity = activity;
        this.cities = cities;

    }


    @Override
    public int getCount() {
        return cities == null ? 0 : cities.size();
    }

    @Override
    public Object getItem(int position) {
        return cities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CityChooseViewHolder holder;
        // A new row caches its name label and clickable view in a holder tag, and recycled rows
        // reuse it.
        if (convertView == null) {
            holder = new CityChooseViewHolder();
            inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.item_list_city_choose, null);
            holder.cityNameView = (TextView) convertView.findViewById(R.id.city_name);
            // Only the view with id divider receives the click listener, not the whole row.
            holder.itemView = (View) convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (CityChooseViewHolder) convertView.getTag();
        }

        // When ResponseUtils reports the name empty, the row shows getCityFirstLetter instead. For
        // example, an entry with no name and the letter B displays B.
        if (ResponseUtils.isEmpty(cities.get(position).getCityName())) {
            holder.cityNameView.setText(cities.get(position).getCityFirstLetter());
        } else {
            holder.cityNameView.setText(cities.get(position).getCityName());
        }
        // The listener is set again on each bind so it refers to this call's position. It is
        // attached to every row, whichever text was shown.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppConfig.cityChoose = cities.get(position);

                activity.finish();

            }
        });


        return convertView;
    }

    public final class CityChooseViewHolder {
        public TextView cityNameView;
        public View itemView;

    }
}
