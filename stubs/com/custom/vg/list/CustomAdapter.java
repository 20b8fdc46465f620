package com.custom.vg.list;

import android.view.View;
import android.view.ViewGroup;

/**
 * Stand-in for the com.custom.vg.list library, which no registry serves: the adapter a
 * CustomListView takes its items from.
 */
public abstract class CustomAdapter {
    public abstract int getCount();

    public abstract View getView(int position, View convertView, ViewGroup parent);
}
