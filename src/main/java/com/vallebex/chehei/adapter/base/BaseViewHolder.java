/*
 * Wraps one item view and caches child lookups by id in a SparseArray, so repeated findView calls
 * for the same id search the view tree only once. Instances are created either by inflating a
 * layout or by wrapping an existing view.
 */
package com.vallebex.chehei.adapter.base;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;
    private View itemView;

    private BaseViewHolder(View itemView) {
        super(itemView);
        this.itemView = itemView;
        views = new SparseArray<>();
    }

    public static BaseViewHolder create(Context context, int layoutId, ViewGroup parent) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseViewHolder(itemView);
    }

    public View getItemView() {
        return itemView;
    }

    public View getFooterView() {
        ViewGroup parent = (ViewGroup) itemView;
        // The second child counts as the footer only when the item root has exactly two children;
        // otherwise the result is null. The cast requires itemView to be a ViewGroup.
        if (parent.getChildCount() == 2) {
            return parent.getChildAt(1);
        }
        return null;
    }

    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            // An id that is not found caches null, so the view tree is searched again on the next
            // call.
            views.put(viewId, view);
        }
        // This is an unchecked cast: the type the caller expects must match the real view, or a
        // ClassCastException is thrown at the call site.
        return (T) view;
    }

    public static BaseViewHolder createFromView(View view) {
        return new BaseViewHolder(view);
    }

    public void setText2(int cityView, String s) {
        TextView view = findView(cityView);
        view.setText(s);
    }

    public void setText(int viewId, String s) {
        setText2(viewId, s);
    }
}
