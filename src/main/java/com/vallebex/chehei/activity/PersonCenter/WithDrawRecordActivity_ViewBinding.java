/*
 * Connects WithDrawRecordActivity's view fields to its layout. The constructor finds each required
 * view by id, casts it and stores it on the activity. The back and subtitle views also get
 * debounced click listeners that call onViewClicked, and those views are kept in private fields.
 * unbind detaches the two listeners and nulls every field, and throws if it is called a second
 * time.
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

public class WithDrawRecordActivity_ViewBinding implements Unbinder {
  /**
   * Cleared by unbind, which uses its null state to reject a repeat call.
   */
  private WithDrawRecordActivity target;

  /**
   * Kept only so that unbind can remove this view's click listener.
   */
  private View view2131297235;

  private View view2131297237;

  @UiThread
  public WithDrawRecordActivity_ViewBinding(final WithDrawRecordActivity target, View source) {
    this.target = target;

    View view;
    // Throws at bind time, with this description in the message, when the id is missing from the
    // layout.
    view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
    target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
    view2131297235 = view;
    // The debounced listener passes one click per frame on to onViewClicked.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Plain lookups: these views have no click handling, so no field is kept to detach them later.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
    target.tv_Nodata = Utils.findRequiredViewAsType(source, R.id.tv_Nodata, "field 'tv_Nodata'", TextView.class);
    view = Utils.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle' and method 'onViewClicked'");
    target.toolbarSubtitle = Utils.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    view2131297237 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbarRightpic = Utils.findRequiredViewAsType(source, R.id.toolbar_rightpic, "field 'toolbarRightpic'", ImageView.class);
    target.llIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'llIndicator'", LinearLayout.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithDrawRecordActivity target = this.target;
    // Guards against a second unbind, since the target is nulled straight after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.recycler = null;
    target.tv_Nodata = null;
    target.toolbarSubtitle = null;
    target.toolbarRightpic = null;
    target.llIndicator = null;
    target.toolbar = null;

    // Listeners are detached so these views stop calling back into the now-unbound activity.
    view2131297235.setOnClickListener(null);
    view2131297235 = null;
    view2131297237.setOnClickListener(null);
    view2131297237 = null;
  }
}
