/*
 * Binds MyWalletActivity's layout views into its fields and sends taps on five of them to
 * onViewClicked, following ButterKnife's Unbinder contract. The constructor looks up each id under
 * the source root and casts it to the field's type. For each clickable view it stores the view and
 * attaches a debouncing listener. unbind nulls the activity's fields and detaches those listeners,
 * and it may run only once: it clears activity and throws when it finds it already null.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.R;

public class MyWalletActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; a null value marks the bindings as already cleared.
     */
    private MyWalletActivity activity;
    /**
     * The clickable views, kept only so unbind can remove their listeners.
     */
    private View toolbarSubtitleView;
    private View toolbarIcBackView;
    private View currentView;
    private View llWithdrawView;
    private View uncurrentView;

    @UiThread
    public MyWalletActivity_ViewBinding(final MyWalletActivity target, View source) {
        this.activity = target;

        View view;
        view = Utils.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle' and method 'onViewClicked'");
        target.toolbarSubtitle = Utils.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
        this.toolbarSubtitleView = view;
        // Each listener forwards the tapped view to onViewClicked, which tells the views apart by
        // id. Rapid repeat taps are debounced.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tv_amountToEnter = Utils.findRequiredViewAsType(source, R.id.tv_amountToEnter, "field 'tv_amountToEnter'", TextView.class);
        view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
        target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
        this.toolbarIcBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        view = Utils.findRequiredView(source, R.id.current, "field 'current' and method 'onViewClicked'");
        target.current = Utils.castView(view, R.id.current, "field 'current'", LinearLayout.class);
        this.currentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
        target.tv_Nodata = Utils.findRequiredViewAsType(source, R.id.tv_Nodata, "field 'tv_Nodata'", TextView.class);
        view = Utils.findRequiredView(source, R.id.ll_withdraw, "field 'llWithdraw' and method 'onViewClicked'");
        target.llWithdraw = Utils.castView(view, R.id.ll_withdraw, "field 'llWithdraw'", LinearLayout.class);
        this.llWithdrawView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.uncurrent, "field 'uncurrent' and method 'onViewClicked'");
        target.uncurrent = Utils.castView(view, R.id.uncurrent, "field 'uncurrent'", LinearLayout.class);
        this.uncurrentView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // recycler has no click binding, so it is only found and cast.
        target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        // Nulls the activity reference first, then every bound field, then detaches and drops each
        // stored listener. A second call throws.
        MyWalletActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            this.activity = null;

            target.toolbarSubtitle = null;
            target.tv_amountToEnter = null;
            target.toolbarIcBack = null;
            target.toolbar = null;
            target.current = null;
            target.tvName = null;
            target.tv_Nodata = null;
            target.llWithdraw = null;
            target.uncurrent = null;
            target.recycler = null;

            // Removing the listeners drops the anonymous objects that captured the activity, so
            // the views no longer hold a path back to it.
            this.toolbarSubtitleView.setOnClickListener((View.OnClickListener)null);
            this.toolbarSubtitleView = null;
            this.toolbarIcBackView.setOnClickListener((View.OnClickListener)null);
            this.toolbarIcBackView = null;
            this.currentView.setOnClickListener((View.OnClickListener)null);
            this.currentView = null;
            this.llWithdrawView.setOnClickListener((View.OnClickListener)null);
            this.llWithdrawView = null;
            this.uncurrentView.setOnClickListener((View.OnClickListener)null);
            this.uncurrentView = null;
        }
    }
}
