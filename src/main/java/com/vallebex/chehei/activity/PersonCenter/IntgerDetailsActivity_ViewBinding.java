/*
 * Binds IntgerDetailsActivity's annotated fields to views by id and sends clicks on ibLeft and
 * ll_choose to its onViewClicked(View). The two clickable views are also kept here so unbind,
 * which may run only once, can remove their listeners after it has set every activity field to
 * null.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.R;

public class IntgerDetailsActivity_ViewBinding implements Unbinder {
  private IntgerDetailsActivity target;

  /**
   * Stored apart from the activity fields so their listeners can still be detached once those
   * fields are null.
   */
  private View viewIbLeft;

  private View viewLlChoose;

  /**
   * Every lookup is required: a missing id or a view of another class under source throws, naming
   * the field in the message, and fields assigned before that point stay set.
   */
  @UiThread
  public IntgerDetailsActivity_ViewBinding(IntgerDetailsActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.ibLeft, "field 'ibLeft' and method 'onViewClicked'");
    target.ibLeft = Utils.castView(view, R.id.ibLeft, "field 'ibLeft'", ImageButton.class);
    viewIbLeft = view;
    // Both listeners call the same onViewClicked, which switches on the clicked view's id; rapid
    // repeat clicks are dropped by the debouncing base class.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.txtTitle = Utils.findRequiredViewAsType(source, R.id.txtTitle, "field 'txtTitle'", TextView.class);
    target.imgbtnText = Utils.findRequiredViewAsType(source, R.id.imgbtnText, "field 'imgbtnText'", ImageButton.class);
    target.tvPointsExplain = Utils.findRequiredViewAsType(source, R.id.tv_points_explain, "field 'tvPointsExplain'", TextView.class);
    target.presentTextviewMoney = Utils.findRequiredViewAsType(source, R.id.present_textview_money, "field 'presentTextviewMoney'", TextView.class);
    target.r0 = Utils.findRequiredViewAsType(source, R.id.r0, "field 'r0'", RelativeLayout.class);
    target.tvPointType = Utils.findRequiredViewAsType(source, R.id.tv_point_type, "field 'tvPointType'", TextView.class);
    target.ivPoint = Utils.findRequiredViewAsType(source, R.id.iv_point, "field 'ivPoint'", ImageView.class);
    view = Utils.findRequiredView(source, R.id.ll_choose, "field 'llChoose' and method 'onViewClicked'");
    target.llChoose = Utils.castView(view, R.id.ll_choose, "field 'llChoose'", LinearLayout.class);
    viewLlChoose = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.rlPointDetail = Utils.findRequiredViewAsType(source, R.id.rl_point_detail, "field 'rlPointDetail'", RelativeLayout.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycler, "field 'recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IntgerDetailsActivity target = this.target;
    // A null target means unbind already ran, so calling it twice throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.ibLeft = null;
    target.txtTitle = null;
    target.imgbtnText = null;
    target.tvPointsExplain = null;
    target.presentTextviewMoney = null;
    target.r0 = null;
    target.tvPointType = null;
    target.ivPoint = null;
    target.llChoose = null;
    target.rlPointDetail = null;
    target.recycler = null;

    // Removing the listeners drops the anonymous classes that captured the activity, so the views
    // no longer keep it reachable.
    viewIbLeft.setOnClickListener(null);
    viewIbLeft = null;
    viewLlChoose.setOnClickListener(null);
    viewLlChoose = null;
  }
}
