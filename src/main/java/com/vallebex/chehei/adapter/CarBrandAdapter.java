/*
 * Adapter for a brand list that mixes letter headers with brand rows. Each entry binds its letter,
 * name and logo; an entry with a null logoUrl is shown as a letter header, and any other entry as
 * a brand row. Tapping a brand row stores its logoUrl and brandName in the shared
 * AppConfig.carInfo. It then opens LoveCarChooseSeriesActivity and finishes the hosting activity.
 */
package com.vallebex.chehei.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.LoveCarChooseSeriesActivity;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.CarBrandBean;

import java.util.ArrayList;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class CarBrandAdapter extends BaseAdapter {


    private Activity activity;
    private ArrayList<CarBrandBean> brands;
    private LayoutInflater inflater;
    private ImageOptions imageOptions;

    public CarBrandAdapter(Activity activity, ArrayList<CarBrandBean> brands) {
        this.activity = activity;
        this.brands = brands;

        // Built once and reused for every logo: fit-centred, non-square, corner radius 15, with
        // bg_default shown if loading fails.
        imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setSquare(false)
                .setRadius(15)
                .setFailureDrawableId(R.drawable.bg_default)
                .build();
    }


    @Override
    public int getCount() {
        // A null list reads as empty instead of throwing.
        return brands == null ? 0 : brands.size();
    }

    @Override
    public Object getItem(int position) {
        return brands.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CarBrandViewHolder holder;
        // A new row gets its views looked up once and stored in a holder tag. A recycled row
        // reuses that holder, so every view state below has to be set again on each bind.
        if (convertView == null) {
            holder = new CarBrandViewHolder();
            inflater = LayoutInflater.from(activity);
            convertView = inflater.inflate(R.layout.item_list_car_brand, null);
            holder.letterView = (TextView) convertView.findViewById(R.id.letter);
            holder.brandNameView = (TextView) convertView.findViewById(R.id.text_one);
            holder.logoView = (ImageView) convertView.findViewById(R.id.logo);
            holder.dividerView = convertView.findViewById(R.id.divider);
            convertView.setTag(holder);
        } else {
            holder = (CarBrandViewHolder) convertView.getTag();
        }

        holder.letterView.setText(brands.get(position).firstLetter);
        holder.brandNameView.setText(brands.get(position).brandName);
        // The logo is bound for every entry, header entries included.
        x.image().bind(holder.logoView, brands.get(position).logoUrl, imageOptions);

        // Both views are toggled together, so a recycled row never shows the header and the brand
        // row at once. For example, an entry with a null logoUrl shows only its letter.
        if (brands.get(position).logoUrl == null) {
            holder.dividerView.setVisibility(View.GONE);
            holder.letterView.setVisibility(View.VISIBLE);
        } else {
            holder.dividerView.setVisibility(View.VISIBLE);
            holder.letterView.setVisibility(View.GONE);
        }

        // The listener is set again on every bind, so it captures this call's position rather than
        // the position the recycled row was built for. Only the divider view is clickable, and it
        // is hidden on header rows.
        holder.dividerView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent intent = new Intent(activity, LoveCarChooseSeriesActivity.class);
                // Both values go into the shared AppConfig.carInfo, with logoUrl stored as
                // carType.
                AppConfig.carInfo.carType = brands.get(position).logoUrl;
                AppConfig.carInfo.carBand = brands.get(position).brandName;

                activity.startActivity(intent);
                // Finishing removes the brand list from the back stack, so pressing back on the
                // series screen does not return to it.
                activity.finish();


            }
        });


        return convertView;
    }

    public final class CarBrandViewHolder {
        public TextView brandNameView;
        public TextView letterView;
        public ImageView logoView;
        public android.view.View dividerView;
    }
}
