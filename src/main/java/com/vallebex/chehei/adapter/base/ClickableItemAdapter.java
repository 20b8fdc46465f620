/*
 * Adapter base for lists whose normal rows all use one layout, built on the load-more base. Each
 * normal row is filled by the subclass's convert and then gets click handlers: one for the whole
 * row, one for each registered child id found in it, and handlers on the footer child of the row
 * root when footer ids and listeners exist. Headers, the load-more footer and placeholder rows are
 * left to the base class and get no binding.
 */
package com.vallebex.chehei.adapter.base;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class ClickableItemAdapter<T> extends BaseLoadMoreAdapter<T> {
    /**
     * childClickIds pairs with childClickListeners and groupChildClickIds pairs with
     * itemChildClickListeners, each matched by index.
     */
    private ArrayList<Integer> childClickIds = new ArrayList<>();
    private ArrayList<GroupChildClickListener<T>> childClickListeners = new ArrayList<>();
    private ArrayList<Integer> groupChildClickIds = new ArrayList<>();
    private ArrayList<ItemChildClickListener<T>> itemChildClickListeners = new ArrayList<>();
    private ItemClickListener<T> itemClickListener;

    public ClickableItemAdapter(Context context, List<T> data) {
        super(context, data);
    }

    // layout resource used for normal items
    protected abstract int getLayoutId();

    protected abstract void convert(BaseViewHolder holder, T model, int position);

    private void bindItemClick(RecyclerView.ViewHolder viewHolder, int position) {
        final BaseViewHolder holder = (BaseViewHolder) viewHolder;
        // position is already the data index, because onBindViewHolder removes the header count
        // first.
        convert(holder, getData().get(position), position);
        // The handler reads the list when the click happens using the bound index, so it reports
        // whatever item is at that index at that moment.
        holder.getItemView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(holder, getData().get(position), position);
                }
            }
        });

        for (int i = 0; i < groupChildClickIds.size(); i++) {
            // Ids missing from this row's layout are skipped, so a registered id can apply to only
            // some rows.
            if (holder.getItemView().findViewById(groupChildClickIds.get(i)) == null) continue;
            final int itemI = i;
            holder.getItemView().findViewById(groupChildClickIds.get(i)).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    itemChildClickListeners.get(itemI).onItemChildClick(holder, getData().get(position), position);
                }
            });
        }

        // Footer handlers are attached only when the row root has exactly two children, the second
        // of which is treated as the footer.
        if (childClickIds.size() > 0 && childClickListeners.size() > 0
                && holder.getFooterView() != null) {
            ViewGroup footerView = (ViewGroup) holder.getFooterView();
            for (int i = 0; i < childClickIds.size(); i++) {
                final int itemI = i;
                // Every footer id must be found in the footer view, because the lookup result is
                // used without a null check.
                footerView.findViewById(childClickIds.get(i)).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        childClickListeners.get(itemI).onGroupChildClick(holder, getData().get(position), position);
                    }
                });
            }
        }
    }

    /**
     * The list is shared with the screen, so a changed list only needs redrawing.
     */
    public void refresh() {
        notifyDataSetChanged();
    }

    public void refreshData() {
        refresh();
    }

    public void notifyDataChanged() {
        refresh();
    }

    public void setOnItemClickListener(ItemClickListener<T> listener) {
        this.itemClickListener = listener;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return onCreateBaseViewHolder(parent, viewType);
    }

    /**
     * Each id is stored with its listener at the same index, which is how bindItemClick pairs
     * them. If the same id is registered twice, the later handler replaces the earlier one on the
     * view.
     */
    public void addItemChildClickListener(int id, ItemChildClickListener<T> listener) {
        this.groupChildClickIds.add(id);
        this.itemChildClickListeners.add(listener);
    }

    @Override
    public BaseViewHolder onCreateBaseViewHolder(ViewGroup parent, int viewType) {
        // Every normal type inflates the layout from getLayoutId; all other types are handled by
        // the base class.
        if (isNormalViewType(viewType)) {
            return BaseViewHolder.create(context, getLayoutId(), parent);
        }
        return super.onCreateBaseViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        int viewType = viewHolder.getItemViewType();
        if (isNormalViewType(viewType)) {
            // Only normal rows are bound, and the header count is subtracted to get the data
            // index, so with 1 header, position 3 is item 2.
            bindItemClick(viewHolder, position - getHeaderCount());
        }
    }

    @Override
    protected int getItemType(int position, T item) {
        // This value is not a reserved code and is below ITEM_TYPE_DEFAULT_START, so every data
        // row counts as a normal type.
        return 100001;
    }
}
