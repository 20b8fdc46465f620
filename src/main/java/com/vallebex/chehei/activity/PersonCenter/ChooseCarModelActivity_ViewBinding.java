/*
 * Butter Knife binding for ChooseCarModelActivity. The constructor finds each required view by id,
 * casts it, and stores it in the activity's package-visible fields. It also wires the back icon
 * and the search button to onViewClicked. unbind reverses all of this, and it must be called at
 * most once.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.lodz.android.imageloader.R;

public class ChooseCarModelActivity_ViewBinding implements Unbinder {
    private ChooseCarModelActivity target;

    private View toolbarIcBackView;
    private View tvSearchView;

    @UiThread
    public ChooseCarModelActivity_ViewBinding(final ChooseCarModelActivity target, View source) {
        this.target = target;

        View view;
        view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
        target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
        toolbarIcBackView = view;
        // The debouncing listener drops rapid repeat taps before it forwards a click to
        // onViewClicked. The same wrapping is used for the search button.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.content = Utils.findRequiredViewAsType(source, R.id.content, "field 'content'", EditText.class);
        view = Utils.findRequiredView(source, R.id.tv_search, "field 'tvSearch' and method 'onViewClicked'");
        target.tvSearch = Utils.castView(view, R.id.tv_search, "field 'tvSearch'", TextView.class);
        tvSearchView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // findRequiredViewAsType throws if the layout lacks this id or the view has another type.
        // The message strings name the field in that error.
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.mRecyclerView, "field 'mRecyclerView'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        ChooseCarModelActivity target = this.target;
        // A second unbind throws because target was already cleared. After that the activity
        // fields and both click listeners are set to null, so the binding holds no views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarIcBack = null;
        target.toolbarTitle = null;
        target.content = null;
        target.tvSearch = null;
        target.mRecyclerView = null;

        toolbarIcBackView.setOnClickListener(null);
        toolbarIcBackView = null;
        tvSearchView.setOnClickListener(null);
        tvSearchView = null;
    }
}
