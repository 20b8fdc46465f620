/*
 * Called when a view inside a row's footer is tapped, with the row's holder, item and data index.
 */
package com.vallebex.chehei.adapter.base;

public interface GroupChildClickListener<T> {
    void onGroupChildClick(BaseViewHolder holder, T model, int position);
}
