package com.vallebex.chehei.ui_elements;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * ListView measured at its full height, so inside a ScrollView every row shows and the ScrollView
 * does the scrolling.
 */
public class MyListView extends ListView {

    public MyListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
