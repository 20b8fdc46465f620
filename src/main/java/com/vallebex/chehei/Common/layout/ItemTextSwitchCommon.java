/*
 * Row widget that inflates a title and a Switch into itself and exposes both. setTitle only sets
 * the label, so callers read or listen to the switch through the public switchView field.
 */
package com.vallebex.chehei.Common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vallebex.chehei.R;

public class ItemTextSwitchCommon extends LinearLayout {
    private View rootView;
    public TextView titleView;
    public Switch switchView;

    public ItemTextSwitchCommon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.component_item_textswitch_common, this, true);
        titleView = rootView.findViewById(R.id.title);
        switchView = rootView.findViewById(R.id.switch_button);

    }

    /**
     * Changes the label text only; the switch state is untouched.
     */
    public void setTitle(String title){
        titleView.setText(title);
    }
}
