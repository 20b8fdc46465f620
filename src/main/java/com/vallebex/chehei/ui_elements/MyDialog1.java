package com.vallebex.chehei.ui_elements;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

import com.vallebex.chehei.R;

/**
 * Centred dialog showing the given layout at 4/5 of the screen width. A click on any of the listed
 * views closes the dialog and then reaches the OnCenterItemClickListener with that view.
 */
public class MyDialog1 extends Dialog implements View.OnClickListener {

    public interface OnCenterItemClickListener {
        void OnCenterItemClick(MyDialog1 dialog, View view);
    }

    private int layoutResID;
    private int[] listenedItems;
    private OnCenterItemClickListener listener;

    public MyDialog1(Context context, int layoutResID, int[] listenedItems) {
        super(context, R.style.MyDialog1Theme);
        this.layoutResID = layoutResID;
        this.listenedItems = listenedItems;
    }

    public void setOnCenterItemClickListener(OnCenterItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(layoutResID);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        params.width = getContext().getResources().getDisplayMetrics().widthPixels * 4 / 5;
        getWindow().setAttributes(params);
        for (int id : listenedItems) {
            findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View view) {
        dismiss();
        listener.OnCenterItemClick(this, view);
    }
}
