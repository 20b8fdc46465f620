/*
 * Adapter over a fixed pair of insurance entries, each an icon drawable and a name kept in two
 * parallel lists that share an index. Rows reuse the share_item layout through a holder tag.
 * getItem returns the position itself, so callers map a click to an entry by index.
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
import com.vallebex.chehei.util.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

public class InsuranceAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    List<Integer> iconIds;
    List<String> names;

    /**
     * Icons and names must be added in the same order, because getView reads both lists at one
     * position and getCount uses only the icon list's size.
     */
    public InsuranceAdapter(Context context) {
        inflater = LayoutInflater.from(context);
        iconIds = new ArrayList<>();
        names = new ArrayList<>();
        iconIds.add(R.drawable.logo_taipingyang);
        iconIds.add(R.drawable.logo_additional);
        names.add("太平洋保险");
        names.add("其他保险");
    }

    @Override
    public int getCount() {
        return iconIds == null ? 0 : iconIds.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        InsuranceViewHolder holder;
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.share_item, null);
            holder = new InsuranceViewHolder();

            holder.iconView = (ImageView) convertView.findViewById(R.id.vehicles_button);
            holder.nameView = (TextView) convertView.findViewById(R.id.vehicles_name);

            convertView.setTag(holder);
        } else {
            holder = (InsuranceViewHolder) convertView.getTag();
        }

        // The row is filled only when ResponseUtils reports neither the icon id's string form nor
        // the name empty. Otherwise a recycled row keeps its previous content.
        if (!ResponseUtils.isEmpty(iconIds.get(position).toString())
                && !ResponseUtils.isEmpty(names.get(position))) {
            holder.iconView.setImageResource(iconIds.get(position));
            holder.nameView.setText(names.get(position));
        }

        return convertView;
    }

    public class InsuranceViewHolder {
        private ImageView iconView;
        private TextView nameView;

    }
}
