/*
 * Connects the views of a YinSiActivity layout to the activity's fields and routes taps on three
 * of them to its onViewClicked method. The constructor looks up each view by id in the source view
 * and stores it on the target. For each clickable view it also keeps a private reference and
 * installs a debouncing listener. unbind later undoes both halves and may run only once.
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

public class YinSiActivity_ViewBinding implements Unbinder {
    private YinSiActivity target;

    /**
     * Kept only so unbind can detach the click listeners; each holds the same view object that is
     * stored in the matching target field.
     */
    private View view2131297235;
    private View view2131297183;
    private View view2131296904;

    @UiThread
    public YinSiActivity_ViewBinding(final YinSiActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws with this description if the layout lacks the id, so a missing
        // view fails at bind time rather than later.
        view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
        target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
        view2131297235 = view;
        // The listener captures target, so the view keeps the activity reachable until unbind
        // removes the listener.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        view = Utils.findRequiredView(source, R.id.specification, "field 'specification' and method 'onViewClicked'");
        target.specification = Utils.castView(view, R.id.specification, "field 'specification'", TextView.class);
        view2131297183 = view;
        // All three listeners call the same onViewClicked and pass it the tapped view.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.personInfoProtect, "field 'personInfoProtect' and method 'onViewClicked'");
        target.personInfoProtect = Utils.castView(view, R.id.personInfoProtect, "field 'personInfoProtect'", TextView.class);
        view2131296904 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    @CallSuper
    public void unbind() {
        YinSiActivity target = this.target;
        // Because target is cleared right after this check, a second unbind call fails here
        // instead of touching released views.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbarIcBack = null;
        target.toolbarTitle = null;
        target.specification = null;
        target.personInfoProtect = null;

        view2131297235.setOnClickListener(null);
        view2131297235 = null;
        view2131297183.setOnClickListener(null);
        view2131297183 = null;
        view2131296904.setOnClickListener(null);
        view2131296904 = null;
    }
}
