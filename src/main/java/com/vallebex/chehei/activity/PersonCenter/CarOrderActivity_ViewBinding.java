/*
 * Connects CarOrderActivity's annotated fields to views found by id in a source view, and routes
 * clicks on the toolbar back and right-picture views to onViewClicked. The constructor fills every
 * field and installs both click listeners; unbind reverses both and may run only once.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.R;

public class CarOrderActivity_ViewBinding implements Unbinder {
  private CarOrderActivity target;

  /**
   * Kept so unbind can remove the click listener from the same view object.
   */
  private View viewToolbarRightpic;

  private View viewToolbarIcBack;

  @UiThread
  public CarOrderActivity_ViewBinding(final CarOrderActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    // Looked up as a plain View first because the same object also receives the click listener
    // after it is cast into the field.
    view = Utils.findRequiredView(source, R.id.toolbar_rightpic, "field 'toolbarRightpic' and method 'onViewClicked'");
    target.toolbarRightpic = Utils.castView(view, R.id.toolbar_rightpic, "field 'toolbarRightpic'", ImageView.class);
    viewToolbarRightpic = view;
    // The debouncing listener drops clicks that follow too closely after an accepted one, so a
    // fast double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
    target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
    viewToolbarIcBack = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.rdEnd = Utils.findRequiredViewAsType(source, R.id.rd_end, "field 'rdEnd'", RadioButton.class);
    target.rdUnpay = Utils.findRequiredViewAsType(source, R.id.rd_unpay, "field 'rdUnpay'", RadioButton.class);
    target.rdFailure = Utils.findRequiredViewAsType(source, R.id.rd_failure, "field 'rdFailure'", RadioButton.class);
    target.mainRadiogroup = Utils.findRequiredViewAsType(source, R.id.main_radiogroup, "field 'mainRadiogroup'", RadioGroup.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.reNoData = Utils.findRequiredViewAsType(source, R.id.re_no_data, "field 'reNoData'", RelativeLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CarOrderActivity target = this.target;
    // A second unbind throws because the first call already nulled target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSubtitle = null;
    target.toolbarRightpic = null;
    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.rdEnd = null;
    target.rdUnpay = null;
    target.rdFailure = null;
    target.mainRadiogroup = null;
    target.recycler = null;
    target.reNoData = null;

    // Clearing the listeners removes the views' reference to the anonymous classes that hold the
    // activity.
    viewToolbarRightpic.setOnClickListener(null);
    viewToolbarRightpic = null;
    viewToolbarIcBack.setOnClickListener(null);
    viewToolbarIcBack = null;
  }
}
