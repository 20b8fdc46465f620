/*
 * Binds the back button, title and coupon list of UnDiscountActivity and routes back-button clicks
 * to its no-argument onViewClicked. unbind reverses this once and throws if it is called again.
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

public class UnDiscountActivity_ViewBinding implements Unbinder {
  private UnDiscountActivity target;

  /**
   * Kept only so that unbind can remove the listener set on the back button.
   */
  private View toolbarIcBackView;

  @UiThread
  public UnDiscountActivity_ViewBinding(final UnDiscountActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
    target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
    toolbarIcBackView = view;
    // The clicked view is not passed on, because the target's handler takes no arguments.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.discountrecycler = Utils.findRequiredViewAsType(source, R.id.discountrecycler, "field 'discountrecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UnDiscountActivity target = this.target;
    // Nulling this.target before clearing anything makes a repeat call fail at once with
    // IllegalStateException.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.discountrecycler = null;

    toolbarIcBackView.setOnClickListener(null);
    toolbarIcBackView = null;
  }
}
