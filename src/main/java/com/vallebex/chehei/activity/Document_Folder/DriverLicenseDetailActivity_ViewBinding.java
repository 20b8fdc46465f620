/*
 * Binds a DriverLicenseDetailActivity to views found under source: each required view is looked up
 * by id, cast to the declared class and stored in the activity's field, and a missing id or wrong
 * type fails with a message naming the field. The subtitle, back icon and confirm button also get
 * a DebouncingOnClickListener that forwards to the activity's onViewClicked. Those three views are
 * kept in fields so unbind can remove the listeners. unbind clears the activity's fields, detaches
 * the listeners and may run only once.
 */
package com.vallebex.chehei.activity.Document_Folder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.Common.layout.ItemEditCommon;
import com.vallebex.chehei.R;

public class DriverLicenseDetailActivity_ViewBinding implements Unbinder {
  /**
   * Non-null only between construction and the first unbind.
   */
  private DriverLicenseDetailActivity target;

  /**
   * Kept apart from target.toolbarSubtitle because unbind nulls the activity's field before it
   * detaches this view's listener.
   */
  private View toolbarSubtitleView;

  private View toolbarIcBackView;

  private View btnSureView;

  @UiThread
  public DriverLicenseDetailActivity_ViewBinding(final DriverLicenseDetailActivity target,
      View source) {
    this.target = target;

    View view;
    // Clickable views use findRequiredView plus castView because the untyped View is also needed
    // for the listener; non-clickable views go straight through findRequiredViewAsType.
    view = Utils.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle' and method 'onViewClicked'");
    target.toolbarSubtitle = Utils.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    toolbarSubtitleView = view;
    // Calls the captured constructor parameter, not this.target, which unbind later sets to null;
    // detaching the listener in unbind is what stops further calls.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
    target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
    toolbarIcBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.llIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'llIndicator'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // Six ItemEditCommon fields follow; a layout whose view at one of these ids has another class
    // fails the cast here.
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", ItemEditCommon.class);
    target.cardNumber = Utils.findRequiredViewAsType(source, R.id.cardNumber, "field 'cardNumber'", ItemEditCommon.class);
    target.carType = Utils.findRequiredViewAsType(source, R.id.carType, "field 'carType'", ItemEditCommon.class);
    target.effectiveDate = Utils.findRequiredViewAsType(source, R.id.effectiveDate, "field 'effectiveDate'", ItemEditCommon.class);
    target.invalidDate = Utils.findRequiredViewAsType(source, R.id.invalidDate, "field 'invalidDate'", ItemEditCommon.class);
    target.fileNumber = Utils.findRequiredViewAsType(source, R.id.fileNumber, "field 'fileNumber'", ItemEditCommon.class);
    target.imgPositive = Utils.findRequiredViewAsType(source, R.id.imgPositive, "field 'imgPositive'", ImageView.class);
    target.imgNagative = Utils.findRequiredViewAsType(source, R.id.imgNagative, "field 'imgNagative'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.btn_sure, "field 'btnSure' and method 'onViewClicked'");
    target.btnSure = Utils.castView(view, R.id.btn_sure, "field 'btnSure'", Button.class);
    btnSureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    DriverLicenseDetailActivity target = this.target;
    // Fields are nulled on the activity first, then each stored view's listener is set to null and
    // its reference dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSubtitle = null;
    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.llIndicator = null;
    target.toolbar = null;
    target.name = null;
    target.cardNumber = null;
    target.carType = null;
    target.effectiveDate = null;
    target.invalidDate = null;
    target.fileNumber = null;
    target.imgPositive = null;
    target.imgNagative = null;
    target.btnSure = null;

    toolbarSubtitleView.setOnClickListener(null);
    toolbarSubtitleView = null;
    toolbarIcBackView.setOnClickListener(null);
    toolbarIcBackView = null;
    btnSureView.setOnClickListener(null);
    btnSureView = null;
  }
}
