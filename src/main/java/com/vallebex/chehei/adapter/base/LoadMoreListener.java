/*
 * Called when the list needs more data; the load-more base always passes retry as false.
 */
package com.vallebex.chehei.adapter.base;

public interface LoadMoreListener {
    void onLoadMore(boolean retry);
}
