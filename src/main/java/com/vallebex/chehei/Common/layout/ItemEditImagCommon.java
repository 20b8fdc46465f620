/*
 * Row widget holding a title, an edit field, a read-only content label, an arrow and an optional
 * right icon, all inflated into itself. setTitleAndContent switches the row to display-only by
 * hiding the edit field and showing the content label. The hint and text setters fill the edit
 * field instead. Each three-argument setter also sets the arrow's visibility from its flag.
 */
package com.vallebex.chehei.Common.layout;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.vallebex.chehei.R;

public class ItemEditImagCommon extends LinearLayout {
    public View rootView;
    public TextView titleView,contentView;
    public EditText editView;
    public ImageView arrowView,iconView;

    public ItemEditImagCommon(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = (LayoutInflater) context
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        rootView = inflater.inflate(R.layout.component_item_editimage_common, this, true);
        titleView = rootView.findViewById(R.id.title);
        editView = rootView.findViewById(R.id.edit);
        contentView = rootView.findViewById(R.id.content);
        arrowView = rootView.findViewById(R.id.arrow);
        iconView = rootView.findViewById(R.id.item_right);
    }

    /**
     * Only makes the icon visible; nothing in this class hides it again.
     */
    public void showIcon(){
        iconView.setVisibility(VISIBLE);
    }

    /**
     * The edit field stays GONE after this call, because none of the other setters make it visible
     * again.
     */
    public void setTitleAndContent(String title, String content,boolean isShowArrow){
        titleView.setText(title);
        editView.setVisibility(GONE);
        contentView.setVisibility(VISIBLE);
        contentView.setText(content);
        if (isShowArrow){
            arrowView.setVisibility(VISIBLE);
        }else {
            // INVISIBLE rather than GONE, so a hidden arrow still takes up its space in the
            // layout.
            arrowView.setVisibility(INVISIBLE);
        }
    }

    public void setTitleAndHint(String title, String hint,boolean isShowArrow){
        titleView.setText(title);
        editView.setHint(hint);
        if (isShowArrow){
            arrowView.setVisibility(VISIBLE);
        }else {
            arrowView.setVisibility(INVISIBLE);
        }
    }

    /**
     * Changes the content text only, leaving all visibilities as they are.
     */
    public void setContent(String  content) {contentView.setText(content);}

    /**
     * Unlike setTitleAndContent, this touches neither the edit field's nor the content label's
     * visibility.
     */
    public void setTitleAndText(String title, String text,boolean isShowArrow){
        titleView.setText(title);
        editView.setText(text);
        if (isShowArrow){
            arrowView.setVisibility(VISIBLE);
        }else {
            arrowView.setVisibility(INVISIBLE);
        }
    }
}
