/*
 * Binds OilRechargeRecordActivity's back icon, title and recycler to its fields, and routes
 * back-icon clicks to the no-argument onViewClicked; unbind clears all three fields and the
 * listener, and may run only once.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.R;

public class OilRechargeRecordActivity_ViewBinding implements Unbinder {
  private OilRechargeRecordActivity target;

  private View viewToolbarIcBack;

  @UiThread
  public OilRechargeRecordActivity_ViewBinding(final OilRechargeRecordActivity target,
      View source) {
    this.target = target;

    View view;
    // Throws if toolbar_ic_back is absent from source or is not an ImageView; the view is also
    // kept so unbind can detach its listener.
    view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
    target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
    viewToolbarIcBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked();
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    OilRechargeRecordActivity target = this.target;
    // A second unbind finds the target already nulled below and throws instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.recycler = null;

    // Removing the listener drops its captured reference to the activity.
    viewToolbarIcBack.setOnClickListener(null);
    viewToolbarIcBack = null;
  }
}
