/*
 * Called when a whole row is tapped, with its holder, item and data index.
 */
package com.vallebex.chehei.adapter.base;

public interface ItemClickListener<T> {

    void onItemClick(BaseViewHolder holder, T model, int position);
}
