/*
 * Row widget showing a title with optional subtitle and explanation lines, all inflated into
 * itself. The subtitle and explanation are made visible by their own setters, while setTitle only
 * changes text.
 */
package com.vallebex.chehei.Common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vallebex.chehei.R;

public class ItemTextImageCommon extends LinearLayout {
    private View rootView;

    public TextView titleView;
    public TextView subTitleView;
    public TextView explainView;

    public ItemTextImageCommon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.component_item_textimg_common, this, true);
        titleView = (TextView) rootView.findViewById(R.id.title);
        ImageView middleView = (ImageView) rootView.findViewById(R.id.image);
        subTitleView = (TextView) rootView.findViewById(R.id.sub_title);
        explainView = (TextView) rootView.findViewById(R.id.explain);

    }

    /**
     * Returns the same view as the public titleView field.
     */
    public TextView getTextview() {
        return titleView;
    }


    /**
     * Makes the explanation visible before setting its text. Nothing here hides it again, so
     * passing an empty string still leaves the view shown.
     */
    public void setExplain(String text) {
        explainView.setVisibility(VISIBLE);
        explainView.setText(text);
    }

    /**
     * Works like setExplain but for the subtitle, with the text set before the view is made
     * visible.
     */
    public void setSubTitle(String text) {
        subTitleView.setText(text);
        subTitleView.setVisibility(VISIBLE);
    }

    /**
     * Leaves the subtitle and explanation visibility unchanged.
     */
    public void setTitle(String title) {
        titleView.setText(title);
    }

}
