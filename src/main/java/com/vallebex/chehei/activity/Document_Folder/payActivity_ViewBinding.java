/*
 * Wires the five payActivity view fields to their views in the inflated layout and clears them
 * again on unbind. The constructor looks up each id with ButterKnife's required-view helpers,
 * which throw if a view is missing or has the wrong type; the quoted field name is used in that
 * error message.
 */
package com.vallebex.chehei.activity.Document_Folder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.vallebex.chehei.R;

public class payActivity_ViewBinding implements Unbinder {
  private payActivity target;

  @UiThread
  public payActivity_ViewBinding(payActivity target, View source) {
    this.target = target;

    target.toolbarIcBack = Utils.findRequiredViewAsType(source, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.tvMoney = Utils.findRequiredViewAsType(source, R.id.tv_money, "field 'tvMoney'", TextView.class);
    target.pay = Utils.findRequiredViewAsType(source, R.id.pay, "field 'pay'", Button.class);
    target.totoal = Utils.findRequiredViewAsType(source, R.id.totoal, "field 'totoal'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    payActivity target = this.target;
    // Unbinding is allowed once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // target is cleared before the fields so that a repeated call is detected.
    this.target = null;

    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.tvMoney = null;
    target.pay = null;
    target.totoal = null;
  }
}
