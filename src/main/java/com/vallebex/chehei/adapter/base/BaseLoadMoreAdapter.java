/*
 * Base RecyclerView adapter that shows optional header views, then the data rows, then one
 * load-more footer row, or a single empty or error row in place of all of these when the data list
 * is empty. Headers come first, data items are shifted by the header count, and the footer takes
 * the last position. A scroll listener added on attach watches the last visible position, and at
 * the end of the list it either calls the LoadMoreListener or shows the load-more view inside a
 * reused RelativeLayout footer. Subclasses supply item view types.
 */
package com.vallebex.chehei.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import androidx.collection.SparseArrayCompat;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseLoadMoreAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * These are reserved view type codes. A subclass item type must differ from all four and stay
     * below ITEM_TYPE_DEFAULT_START, or isNormalViewType treats it as special.
     */
    private static final int TYPE_LOAD_MORE = 100002;
    private static final int TYPE_EMPTY_VIEW = 100003;
    private static final int TYPE_HEADER = 100004;
    private static final int TYPE_ERROR_VIEW = 100005;
    private static final int ITEM_TYPE_DEFAULT_START = 200000;
    /**
     * Keys are the view types reported for headers: getItemViewType returns the key at a header's
     * position, and onCreateBaseViewHolder looks the view up by that key.
     */
    private SparseArrayCompat<View> headerViews = new SparseArrayCompat<>();
    private List<T> data;
    protected Context context;
    private LoadMoreListener loadMoreListener;
    private View customLoadMoreView;
    private boolean autoLoadMore;
    private boolean headerEnabled = true;
    private boolean loadMoreEnabled;
    /**
     * Set once the listener has been called, and while it is true triggerLoadMore does not call
     * the listener again.
     */
    private boolean loadTriggered;
    private boolean loadEnded;
    /**
     * The scroll listener sets this once the footer has been shown or the list has scrolled away
     * from the end. The idle-state check tries a load only while it is true.
     */
    private boolean loadingMore;
    private RelativeLayout footerLayout;
    private View emptyView;
    private View errorView;
    private View loadingView;

    public BaseLoadMoreAdapter(Context context, List<T> data) {
        this.context = context;
        // A null list is replaced by an empty one, so counting and type checks can call isEmpty
        // without a null test.
        this.data = data == null ? new ArrayList<T>() : data;
        this.loadMoreEnabled = true;
    }

    private void triggerLoadMore() {
        if (loadEnded) return;

        // Loads only when the footer currently shows loadingView and no call is pending, so
        // repeated scroll callbacks do not call the listener twice. footerLayout must already
        // exist here.
        if (footerLayout.getChildAt(0) == loadingView && !loadTriggered) {
            if (loadMoreListener != null) {
                loadTriggered = true;
                loadMoreListener.onLoadMore(false);
            }
        }
    }

    private boolean isLoadMorePosition(int position) {
        // The footer is the last position: with 2 headers and 5 items, getItemCount is 8 and
        // position 7 is the footer. Only the position is checked, so when one placeholder row is
        // shown, position 0 also matches.
        return loadMoreEnabled && position >= getItemCount() - 1;
    }

    private boolean isHeaderPosition(int position) {
        return position < getHeaderCount();
    }

    private void removeFooterViews() {
        footerLayout.removeAllViews();
    }

    protected int getHeaderCount() {
        // Disabling headers removes them from the count without clearing headerViews.
        if (!headerEnabled) return 0;
        return headerViews.size();
    }

    public void showLoadMoreView() {
        // Without a custom view, the footer gets a blank plain View.
        if (customLoadMoreView != null) {
            setFooterView(customLoadMoreView);
        } else {
            setFooterView(new View(context));
        }
    }

    public BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        BaseViewHolder holder = null;
        // Header types are checked first because their keys are arbitrary ints taken from
        // headerViews.
        if (headerEnabled && headerViews.get(viewType) != null) {
            holder = BaseViewHolder.createFromView(headerViews.get(viewType));
            return holder;
        }
        switch (viewType) {
            case TYPE_LOAD_MORE:
                // The footer layout is created once and kept, so setFooterView can later swap its
                // child while the same holder stays in use.
                if (footerLayout == null) {
                    footerLayout = new RelativeLayout(context);
                }
                holder = BaseViewHolder.createFromView(footerLayout);
                break;
            case TYPE_EMPTY_VIEW:
                holder = BaseViewHolder.createFromView(emptyView);
                break;
            case TYPE_HEADER:
                holder = BaseViewHolder.createFromView(new View(context));
                break;
            case TYPE_ERROR_VIEW:
                holder = BaseViewHolder.createFromView(errorView);
                break;
        }
        // Null is returned for any type not handled here; subclasses create holders for normal
        // item types before falling back to this method.
        return holder;
    }

    protected List<T> getData() {
        return data;
    }

    public int getLoadMoreCount() {
        // The footer row is counted only when there is data, so an empty list never shows it.
        return (loadMoreEnabled && !data.isEmpty()) ? 1 : 0;
    }

    @Override
    public int getItemCount() {
        // An empty list with an empty or error view shows exactly one row, with no headers or
        // footer. Otherwise, for example, 1 header, 3 items and load more enabled give 3 + 1 + 1 =
        // 5.
        if (data.isEmpty() && (emptyView != null || errorView != null))
            return 1;
        return data.size() + getLoadMoreCount() + getHeaderCount();
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        // Only GridLayoutManager needs a span lookup; staggered grids are made full width per view
        // in onViewAttachedToWindow.
        if (layoutManager instanceof GridLayoutManager) {
            final GridLayoutManager gridLayoutManager = ((GridLayoutManager) layoutManager);
            // load-more footer and headers span the whole row
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                @Override
                public int getSpanSize(int position) {
                    if (isLoadMorePosition(position) || isHeaderPosition(position)) {
                        return gridLayoutManager.getSpanCount();
                    }
                    return 1;
                }
            });
        }
        // The scroll listener is added only here, so load more and the listener must be set before
        // the adapter is attached.
        setupLoadMore(recyclerView, layoutManager);
    }

    protected abstract int getItemType(int position, T item);

    protected boolean isNormalViewType(int viewType) {
        // Any type that is not a reserved code and is below ITEM_TYPE_DEFAULT_START counts as a
        // normal data row.
        return viewType != TYPE_EMPTY_VIEW && viewType != TYPE_LOAD_MORE
                && viewType != TYPE_HEADER && viewType != TYPE_ERROR_VIEW
                && viewType < ITEM_TYPE_DEFAULT_START;
    }

    @Override
    public int getItemViewType(int position) {
        // For an empty list the empty view takes priority over the error view.
        if (data.isEmpty()) {
            if (emptyView != null) {
                return TYPE_EMPTY_VIEW;
            }
            if (errorView != null) {
                return TYPE_ERROR_VIEW;
            }
            // With no placeholder views, a non-header position in an empty list gets TYPE_HEADER,
            // which creates a blank View.
            if (!headerEnabled || !isHeaderPosition(position)) {
                return TYPE_HEADER;
            }
        }

        if (headerEnabled && isHeaderPosition(position)) {
            // Header position p uses the p-th key of headerViews, and SparseArrayCompat keeps its
            // keys in ascending order.
            return headerViews.keyAt(position);
        }

        if (isLoadMorePosition(position)) {
            return TYPE_LOAD_MORE;
        }

        // Data rows are shifted back by the header count, so with 2 headers, position 2 is data
        // item 0.
        return getItemType(position - getHeaderCount(), data.get(position - getHeaderCount()));
    }


    private void setupLoadMore(RecyclerView recyclerView, final RecyclerView.LayoutManager layoutManager) {
        if (loadMoreEnabled && loadMoreListener != null) {
            recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                    // When scrolling stops with the end on screen and loadingMore set, a load is
                    // tried. This catches the case where autoLoadMore is off and the footer was
                    // only shown while scrolling.
                    if (newState == RecyclerView.SCROLL_STATE_IDLE && loadingMore) {
                        int lastVisiblePosition = findLastVisiblePosition(layoutManager);
                        if (lastVisiblePosition + 1 == getItemCount()) {
                            triggerLoadMore();
                        }
                    }
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int newState, int newScrollY) {
                    super.onScrolled(recyclerView, newState, newScrollY);
                    int lastVisiblePosition = findLastVisiblePosition(layoutManager);

                    // The sum equals the count only when the final row, which is the footer when
                    // present, is visible. For example, 10 rows with last visible position 9 gives
                    // 10.
                    if (lastVisiblePosition + 1 == getItemCount()) {

                        // Because && binds tighter than ||, this returns when a placeholder view
                        // exists, or when headers are shown over an empty list. In both cases no
                        // footer is shown and no load is started.
                        if (emptyView != null || errorView != null
                                || headerViews.size() > 0 && headerEnabled && data.isEmpty()) {
                            return;
                        }

                        // With autoLoadMore, reaching the end loads at once. Otherwise the footer
                        // view is shown and loadingMore is set, so the next idle stop at the end
                        // triggers the load.
                        if (autoLoadMore && !loadingMore) {
                            triggerLoadMore();
                        } else {
                            if (!loadingMore) {
                                showLoadMoreView();
                                loadingMore = true;
                            }
                        }
                    } else {
                        // Scrolling anywhere short of the end also sets loadingMore, so a later
                        // idle stop at the end will try to load.
                        loadingMore = true;
                    }
                }
            });
        }
    }

    private int findLastVisiblePosition(RecyclerView.LayoutManager layoutManager) {
        int lastVisibleItemPosition = -1;
        // GridLayoutManager extends LinearLayoutManager, so grids take this branch too. Other
        // layout managers leave the result at -1.
        if (layoutManager instanceof LinearLayoutManager) {
            lastVisibleItemPosition = ((LinearLayoutManager) layoutManager).findLastVisibleItemPosition();
        } else if (layoutManager instanceof StaggeredGridLayoutManager) {
            int[] lastVisibleItemPositions = ((StaggeredGridLayoutManager) layoutManager).findLastVisibleItemPositions(null);
            // Staggered grids report one last position per span, and the largest of them is the
            // row furthest along in adapter order.
            lastVisibleItemPosition = ArrayUtils.max(lastVisibleItemPositions);
        }
        return lastVisibleItemPosition;
    }

    private void setFooterView(View view) {
        if (view == null) return;
        if (footerLayout == null) {
            footerLayout = new RelativeLayout(context);
        }
        // The footer holds one child at a time, so the old child is removed before the new
        // full-width one is added.
        removeFooterViews();
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,
                RelativeLayout.LayoutParams.WRAP_CONTENT);
        footerLayout.addView(view, layoutParams);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        int position = holder.getLayoutPosition();
        // Staggered grids have no span lookup, so headers and the footer are made full span on
        // each view as it is attached.
        if (isLoadMorePosition(position) || isHeaderPosition(position)) {
            ViewGroup.LayoutParams lp = holder.itemView.getLayoutParams();
            if (lp != null && lp instanceof StaggeredGridLayoutManager.LayoutParams) {
                StaggeredGridLayoutManager.LayoutParams p = (StaggeredGridLayoutManager.LayoutParams) lp;
                p.setFullSpan(true);
            }
        }
    }
}
