/*
 * Looks up each of DiscountListActivity's view fields by id in a source view and sends clicks on
 * the subtitle and back icon to onViewClicked. The constructor fills all seven fields and keeps
 * the two clickable views so their listeners can be detached later. unbind nulls every field and
 * listener, and a second call throws because target is already null.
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

public class DiscountListActivity_ViewBinding implements Unbinder {
  /**
   * Also serves as the bound flag: null once unbind has run.
   */
  private DiscountListActivity target;

  /**
   * Kept only so unbind can remove its click listener.
   */
  private View subtitleView;

  private View backView;

  @UiThread
  public DiscountListActivity_ViewBinding(final DiscountListActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView throws when the id is absent, and its message names both the field and the
    // click method.
    view = Utils.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle' and method 'onViewClicked'");
    target.toolbarSubtitle = Utils.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    subtitleView = view;
    // DebouncingOnClickListener drops rapid repeated clicks before forwarding to doClick.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolbarRightpic = Utils.findRequiredViewAsType(source, R.id.toolbar_rightpic, "field 'toolbarRightpic'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
    target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
    backView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.llIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'llIndicator'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.discountrecycler = Utils.findRequiredViewAsType(source, R.id.discountrecycler, "field 'discountrecycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DiscountListActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before anything else, so any later unbind call fails at the null check.
    this.target = null;

    target.toolbarSubtitle = null;
    target.toolbarRightpic = null;
    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.llIndicator = null;
    target.toolbar = null;
    target.discountrecycler = null;

    // Detaching the listeners stops the views from holding on to the activity through these
    // callbacks.
    subtitleView.setOnClickListener(null);
    subtitleView = null;
    backView.setOnClickListener(null);
    backView = null;
  }
}
