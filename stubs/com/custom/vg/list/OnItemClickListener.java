package com.custom.vg.list;

import android.view.View;
import android.widget.AdapterView;

/**
 * Stand-in for the com.custom.vg.list library, which no registry serves: told which item of a
 * CustomListView was clicked. A CustomListView is no AdapterView, so parent is null; id is the
 * position.
 */
public interface OnItemClickListener {
    void onItemClick(AdapterView<?> parent, View view, int position, long id);
}
