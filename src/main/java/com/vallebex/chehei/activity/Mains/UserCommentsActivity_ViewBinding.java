/*
 * Binds seven UserCommentsActivity view fields from the inflated layout and routes clicks on
 * tv_back to onViewClicked. The back view's listener is a ButterKnife DebouncingOnClickListener,
 * which drops a repeat click that arrives before the previous one has been handled. unbind clears
 * every field, detaches that listener and can run only once.
 */
package com.vallebex.chehei.activity.Mains;

import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.R;

public class UserCommentsActivity_ViewBinding implements Unbinder {
  private UserCommentsActivity target;

  /**
   * Kept so that unbind can remove the click listener from the back view.
   */
  private View tvBackView;

  @UiThread
  public UserCommentsActivity_ViewBinding(final UserCommentsActivity target, View source) {
    this.target = target;

    View view;
    target.mainRadiogroup = Utils.findRequiredViewAsType(source, R.id.main_radiogroup, "field 'mainRadiogroup'", RadioGroup.class);
    target.rdAll = Utils.findRequiredViewAsType(source, R.id.rd_all, "field 'rdAll'", RadioButton.class);
    target.rdGood = Utils.findRequiredViewAsType(source, R.id.rd_good, "field 'rdGood'", RadioButton.class);
    target.rdBad = Utils.findRequiredViewAsType(source, R.id.rd_bad, "field 'rdBad'", RadioButton.class);
    // The view is looked up and cast in separate steps because it needs both the field and the
    // click listener; the message names both for the missing-view error.
    view = Utils.findRequiredView(source, R.id.tv_back, "field 'tv_back' and method 'onViewClicked'");
    target.tv_back = Utils.castView(view, R.id.tv_back, "field 'tv_back'", TextView.class);
    tvBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        // The listener captures target, which is why unbind must detach it.
        target.onViewClicked(clickedView);
      }
    });
    target.tv_nodata = Utils.findRequiredViewAsType(source, R.id.tv_nodata, "field 'tv_nodata'", TextView.class);
    target.recycler = Utils.findRequiredViewAsType(source, R.id.recycle, "field 'recycler'", RecyclerView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    UserCommentsActivity target = this.target;
    // Unbinding is allowed once; a second call finds target null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mainRadiogroup = null;
    target.rdAll = null;
    target.rdGood = null;
    target.rdBad = null;
    target.tv_back = null;
    target.tv_nodata = null;
    target.recycler = null;

    // Removing the listener drops its captured reference to the activity, and clearing tvBackView
    // releases the view itself.
    tvBackView.setOnClickListener(null);
    tvBackView = null;
  }
}
