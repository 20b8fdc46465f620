package com.vallebex.chehei.Common.customize;

import android.content.Context;
import android.util.AttributeSet;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

/**
 * RecyclerView measured at its full height, so every row is laid out and a scroll view around it
 * scrolls the whole list.
 */
public class MaxReculeView extends RecyclerView {

    public MaxReculeView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public MaxReculeView(Context context, @Nullable AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected void onMeasure(int widthSpec, int heightSpec) {
        super.onMeasure(widthSpec, MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST));
    }
}
