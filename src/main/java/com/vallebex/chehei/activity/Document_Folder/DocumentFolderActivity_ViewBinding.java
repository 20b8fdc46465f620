/*
 * Binds a DocumentFolderActivity to its layout: each required view is found by id under source,
 * cast to its declared type and written into the activity's field. Only the subtitle and back icon
 * get a DebouncingOnClickListener forwarding to target.onViewClicked, and only those two views are
 * kept so unbind can clear their listeners. btn_ok, imgName, the title and the right-hand picture
 * are bound as plain fields; btn_ok's click handling comes from the activity's initView.
 */
package com.vallebex.chehei.activity.Document_Folder;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.R;

public class DocumentFolderActivity_ViewBinding implements Unbinder {
  private DocumentFolderActivity target;

  private View toolbarSubtitleView;

  private View toolbarIcBackView;

  @UiThread
  public DocumentFolderActivity_ViewBinding(final DocumentFolderActivity target, View source) {
    this.target = target;

    View view;
    view = Utils.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle' and method 'onViewClicked'");
    target.toolbarSubtitle = Utils.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    toolbarSubtitleView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.toolbarRightpic = Utils.findRequiredViewAsType(source, R.id.toolbar_rightpic, "field 'toolbarRightpic'", ImageView.class);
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
    target.imgName = Utils.findRequiredViewAsType(source, R.id.imgName, "field 'imgName'", ImageView.class);
    // Assigned before the activity's initView runs, because ButterKnife.bind in onCreate comes
    // first and initView sets this button's text and listener.
    target.btn_ok = Utils.findRequiredViewAsType(source, R.id.btn_ok, "field 'btn_ok'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DocumentFolderActivity target = this.target;
    // A second unbind throws because the first one nulled target; the activity's fields are
    // cleared, then the two listeners are detached and the view references dropped.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSubtitle = null;
    target.toolbarRightpic = null;
    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.imgName = null;
    target.btn_ok = null;

    toolbarSubtitleView.setOnClickListener(null);
    toolbarSubtitleView = null;
    toolbarIcBackView.setOnClickListener(null);
    toolbarIcBackView = null;
  }
}
