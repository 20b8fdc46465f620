/*
 * Called when a registered child view of a row is tapped, with the holder, item and data index.
 */
package com.vallebex.chehei.adapter.base;

public interface ItemChildClickListener<T> {

    void onItemChildClick(BaseViewHolder holder, T model, int position);
}
