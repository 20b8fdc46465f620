/*
 * Connects ServiceOrderActivity's views to its fields by id and sends clicks from the toolbar
 * subtitle and back arrow to its onViewClicked method. The constructor binds every field the
 * activity declares with @BindView and keeps the two clickable views in private fields. unbind
 * clears the activity's fields first and then detaches both listeners; it may run only once.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.R;

public class ServiceOrderActivity_ViewBinding implements Unbinder {
  /**
   * Nulled by unbind, and used there to detect a second call.
   */
  private ServiceOrderActivity target;

  /**
   * Held only so unbind can remove this view's listener; the activity's typed field is cleared
   * separately.
   */
  private View toolbarSubtitleView;

  private View toolbarIcBackView;

  /**
   * Must run on the UI thread. Each required lookup fails when its id is missing from source, with
   * the field named in the error message.
   */
  @UiThread
  public ServiceOrderActivity_ViewBinding(final ServiceOrderActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle' and method 'onViewClicked'");
    target.toolbarSubtitle = Utils.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    toolbarSubtitleView = view;
    // The listener captures the activity, so the view keeps the activity reachable until unbind
    // detaches it.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Bound by typed lookup only, with no click handling attached.
    target.toolbarRightpic = Utils.findRequiredViewAsType(source, R.id.toolbar_rightpic, "field 'toolbarRightpic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
    target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
    toolbarIcBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.llIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'llIndicator'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.topview = Utils.findRequiredView(source, R.id.topview, "field 'topview'");
    target.rdPay = Utils.findRequiredViewAsType(source, R.id.rd_pay, "field 'rdPay'", RadioButton.class);
    target.rdUnpay = Utils.findRequiredViewAsType(source, R.id.rd_unpay, "field 'rdUnpay'", RadioButton.class);
    target.rdFailure = Utils.findRequiredViewAsType(source, R.id.rd_failure, "field 'rdFailure'", RadioButton.class);
    target.mainRadiogroup = Utils.findRequiredViewAsType(source, R.id.main_radiogroup, "field 'mainRadiogroup'", RadioGroup.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ServiceOrderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSubtitle = null;
    target.toolbarRightpic = null;
    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.llIndicator = null;
    target.toolbar = null;
    target.topview = null;
    target.rdPay = null;
    target.rdUnpay = null;
    target.rdFailure = null;
    target.mainRadiogroup = null;
    target.recycler = null;
    target.tv_nodata = null;

    // Detaching the listeners through the kept views removes the layout's last references back to
    // the activity.
    toolbarSubtitleView.setOnClickListener(null);
    toolbarSubtitleView = null;
    toolbarIcBackView.setOnClickListener(null);
    toolbarIcBackView = null;
  }
}
