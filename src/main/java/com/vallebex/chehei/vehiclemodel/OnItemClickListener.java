/*
 * Callback that receives the clicked row's view and its adapter position.
 */
package com.vallebex.chehei.vehiclemodel;

import android.view.View;

// 列表项点击回调
public interface OnItemClickListener {

    void onItemClick(View view , int pos);
}
