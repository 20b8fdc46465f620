/*
 * Shows a list of strings in a RecyclerView where at most one entry is selected: the selected one
 * gets green text and the selected background, and the others get grey text and the deselected
 * background. Selection lives in a list of booleans that parallels the items and is rebuilt by
 * setItems, which selects the first entry. A tap clears every flag, sets the tapped one, redraws
 * all rows and then reports the tap to the registered listener.
 */
package com.vallebex.chehei.adapter;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;

import java.util.ArrayList;
import java.util.List;

public class SingleSelectAdapter extends RecyclerView.Adapter<SingleSelectAdapter.ItemViewHolder> {
    private List<String> items;
    /**
     * Parallel to items, so index i is true when item i is selected. It must be the same size as
     * items because onBindViewHolder indexes both by position.
     */
    private List<Boolean> selected;
    private ItemSelectListener selectListener = null;

    /**
     * Click handlers are attached during binding only when a listener is set, so rows bound before
     * this call get no handler until they are bound again.
     */
    public void setItemSelectListener(ItemSelectListener listener) {
        this.selectListener = listener;
    }

    public void setItems(List<String> items) {
        this.items = items;
        // The existing list is cleared and reused, so selection always restarts from the first
        // item for the new items.
        if (selected == null)
            selected = new ArrayList<>();
        else
            selected.clear();
        for (int i = 0; i < items.size(); i++) {
            if (i == 0)
                selected.add(true);
            else
                selected.add(false);
        }
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates with the application context and takes the parent's layout params without
        // adding the view to the parent, because RecyclerView attaches it itself.
        return new ItemViewHolder(LayoutInflater.from(SDApplication.appContext).inflate(R.layout.view_selector_item, parent, false));
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(final ItemViewHolder holder, final int position) {
        holder.label.setText(items.get(position));
        if (selected.get(position)) {//有颜色的选中状态
            holder.label.setTextColor(Color.parseColor("#64C787"));
            holder.label.setBackground(ResourcesCompat.getDrawable(SDApplication.appContext.getResources(), R.drawable.bg_selected, null));
        } else {
            holder.label.setTextColor(Color.parseColor("#4A4A4A"));
            holder.label.setBackground(ResourcesCompat.getDrawable(SDApplication.appContext.getResources(), R.drawable.bg_deselected, null));
        }
        if (selectListener != null) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Clearing every flag before setting the tapped one keeps a single selection.
                    // notifyDataSetChanged then rebinds all rows, so the old selection loses its
                    // highlight.
                    for (int i = 0; i < selected.size(); i++) {
                        selected.set(i, false);
                    }
                    selected.set(position, true);
                    notifyDataSetChanged();
                    selectListener.onSelected(holder.itemView, holder.label, position);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    class ItemViewHolder extends RecyclerView.ViewHolder {
        TextView label;

        public ItemViewHolder(View itemView) {
            super(itemView);
            label = (TextView) itemView.findViewById(R.id.label);
        }
    }

    public interface ItemSelectListener {
        void onSelected(View view, TextView label, int position);
    }
}
