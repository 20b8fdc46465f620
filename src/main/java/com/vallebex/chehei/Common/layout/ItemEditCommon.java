/*
 * Compound row that inflates a title label and an edit field into itself and exposes both as
 * public fields. The two setters pair the title with either initial text or a hint.
 */
package com.vallebex.chehei.Common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vallebex.chehei.R;

public class ItemEditCommon extends LinearLayout {
    public View rootView;
    public TextView titleView;
    public EditText editView;

    public ItemEditCommon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // With attachToRoot true, the inflated layout is added as children of this LinearLayout
        // and the call returns this view itself, so rootView and this are the same object.
        rootView = inflater.inflate(R.layout.component_item_edit_common, this, true);
        titleView = rootView.findViewById(R.id.title);
        editView = rootView.findViewById(R.id.edit);

    }

    /**
     * Sets real text in the field, unlike setTitleAndHint, which leaves the field's text as it
     * was.
     */
    public void setTitleAndText(String title, String text){
        titleView.setText(title);
        editView.setText(text);
    }

    public void setTitleAndHint(String title, String hint){
        titleView.setText(title);
        editView.setHint(hint);
    }
}
