/*
 * Connects WithDrawActivity's view fields to its layout and sends its clicks to onViewClicked. The
 * constructor looks up each required view by id, casts it to the field's type and stores it on the
 * activity. For each clickable view it also installs a DebouncingOnClickListener and keeps the
 * view in a private field. unbind later uses those fields to detach the listeners, then clears
 * every reference. It may run only once per instance.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
import com.vallebex.chehei.R;

public class WithDrawActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind; a second unbind finds it null and throws.
   */
  private WithDrawActivity target;

  /**
   * Each of these view fields is kept only so that unbind can remove the click listener set on
   * that view.
   */
  private View view2131297237;

  private View view2131297235;

  private View view2131296326;

  private View view2131297003;

  private View view2131296399;

  @UiThread
  public WithDrawActivity_ViewBinding(final WithDrawActivity target, View source) {
    this.target = target;

    View view;
    // findRequiredView fails with an exception that quotes this description when the id is absent
    // from the layout, so a missing view shows up at bind time.
    view = Utils.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle' and method 'onViewClicked'");
    target.toolbarSubtitle = Utils.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    view2131297237 = view;
    // The debouncing listener drops further clicks until it re-enables itself on the next
    // main-thread frame, so a rapid double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
    target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
    view2131297235 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are only looked up and cast; no listener field is kept for
    // them.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.edMoney = Utils.findRequiredViewAsType(source, R.id.ed_money, "field 'edMoney'", EditText.class);
    target.tvPrompt = Utils.findRequiredViewAsType(source, R.id.tv_prompt, "field 'tvPrompt'", TextView.class);
    // Uses butterknife.R, matching the id in the activity's annotation.
    target.title = Utils.findRequiredViewAsType(source, butterknife.R.id.title, "field 'title'", TextView.class);
    target.imgName = Utils.findRequiredViewAsType(source, R.id.img_name, "field 'imgName'", ImageView.class);
    target.tvType = Utils.findRequiredViewAsType(source, R.id.tv_type, "field 'tvType'", TextView.class);
    target.imgMore = Utils.findRequiredViewAsType(source, R.id.img_more, "field 'imgMore'", ImageView.class);
    // The alipay and real_name rows get listeners as well, even though the activity takes no
    // action for their ids.
    view = Utils.findRequiredView(source, R.id.alipay, "field 'alipay' and method 'onViewClicked'");
    target.alipay = Utils.castView(view, R.id.alipay, "field 'alipay'", ItemEditImagCommon.class);
    view2131296326 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.real_name, "field 'realName' and method 'onViewClicked'");
    target.realName = Utils.castView(view, R.id.real_name, "field 'realName'", ItemEditImagCommon.class);
    view2131297003 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_commit, "field 'btnCommit' and method 'onViewClicked'");
    target.btnCommit = Utils.castView(view, R.id.btn_commit, "field 'btnCommit'", Button.class);
    view2131296399 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  @CallSuper
  public void unbind() {
    WithDrawActivity target = this.target;
    // Guards against unbinding twice; the target is cleared straight after.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the fields leaves the activity holding no view references after unbind.
    target.toolbarSubtitle = null;
    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.edMoney = null;
    target.tvPrompt = null;
    target.title = null;
    target.imgName = null;
    target.tvType = null;
    target.imgMore = null;
    target.alipay = null;
    target.realName = null;
    target.btnCommit = null;

    // Each listener is removed before its field is cleared, so the views no longer call back into
    // the activity.
    view2131297237.setOnClickListener(null);
    view2131297237 = null;
    view2131297235.setOnClickListener(null);
    view2131297235 = null;
    view2131296326.setOnClickListener(null);
    view2131296326 = null;
    view2131297003.setOnClickListener(null);
    view2131297003 = null;
    view2131296399.setOnClickListener(null);
    view2131296399 = null;
  }
}
