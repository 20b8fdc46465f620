/*
 * Binds PersonBindCarInfoActivity's twelve annotated fields to views found under the source view,
 * and routes clicks on the back icon and exit button to the activity's onViewClicked(View). unbind
 * nulls every field and detaches both listeners; a second call throws because the target is
 * cleared first.
 */
package com.vallebex.chehei.activity.PersonCenter;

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

import com.vallebex.chehei.Common.layout.ItemTextImageCommon;
import com.vallebex.chehei.R;

public class PersonBindCarInfoActivity_ViewBinding implements Unbinder {
  private PersonBindCarInfoActivity target;

  /**
   * The two clickable views are kept so unbind can remove their listeners.
   */
  private View viewToolbarIcBack;

  private View viewBtnExit;

  @UiThread
  public PersonBindCarInfoActivity_ViewBinding(final PersonBindCarInfoActivity target,
      View source) {
    this.target = target;

    View view;
    target.toolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
    target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
    viewToolbarIcBack = view;
    // Both listeners pass the clicked view, and the activity's switch on its id decides between
    // finishing and deleting the binding; debouncing ignores a repeat click until the first is
    // handled.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.owercarName = Utils.findRequiredViewAsType(source, R.id.owercarName, "field 'owercarName'", ItemTextImageCommon.class);
    target.owercarNumber = Utils.findRequiredViewAsType(source, R.id.owercarNumber, "field 'owercarNumber'", ItemTextImageCommon.class);
    target.adress = Utils.findRequiredViewAsType(source, R.id.adress, "field 'adress'", ItemTextImageCommon.class);
    target.time = Utils.findRequiredViewAsType(source, R.id.time, "field 'time'", ItemTextImageCommon.class);
    // btn_exit gets the same lookup, cast and listener as the back icon, and is stored in
    // viewBtnExit.
    view = Utils.findRequiredView(source, R.id.btn_exit, "field 'btnExit' and method 'onViewClicked'");
    target.btnExit = Utils.castView(view, R.id.btn_exit, "field 'btnExit'", Button.class);
    viewBtnExit = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolbarRightpic = Utils.findRequiredViewAsType(source, R.id.toolbar_rightpic, "field 'toolbarRightpic'", ImageView.class);
    target.llIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'llIndicator'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    // topview is declared as a plain View, so it is looked up without a type check.
    target.topview = Utils.findRequiredView(source, R.id.topview, "field 'topview'");
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonBindCarInfoActivity target = this.target;
    // Throws on a second call, because this.target is nulled just below.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSubtitle = null;
    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.owercarName = null;
    target.owercarNumber = null;
    target.adress = null;
    target.time = null;
    target.btnExit = null;
    target.toolbarRightpic = null;
    target.llIndicator = null;
    target.toolbar = null;
    target.topview = null;

    // Detaching the listeners drops their captured reference to the activity. Both fields are
    // non-null here, because the constructor either sets them or throws.
    viewToolbarIcBack.setOnClickListener(null);
    viewToolbarIcBack = null;
    viewBtnExit.setOnClickListener(null);
    viewBtnExit = null;
  }
}
