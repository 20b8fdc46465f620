/*
 * Looks up the about screen's back icon and title in the source view, stores them on the activity
 * and makes back-icon taps call onViewClicked; unbind releases them once.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.R;

public class aboutChinaubi_ViewBinding implements Unbinder {
    private aboutChinaubi target;

    private View view2131297235;

    @UiThread
    public aboutChinaubi_ViewBinding(final aboutChinaubi target, View source) {
        this.target = target;

        View view;
        // Throws with this description if the layout has no such id, so a mismatch surfaces when
        // binding.
        view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
        target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
        view2131297235 = view;
        // The debouncing listener lets rapid repeated taps reach onViewClicked only once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        aboutChinaubi target = this.target;
        // A second unbind call fails here, because the first one already set target to null.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarIcBack = null;
        target.toolbarTitle = null;

        view2131297235.setOnClickListener(null);
        view2131297235 = null;
    }
}
