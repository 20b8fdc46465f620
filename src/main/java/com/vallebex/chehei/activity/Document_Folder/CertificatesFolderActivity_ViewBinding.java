/*
 * Connects a CertificatesFolderActivity to its layout: the constructor looks up each required view
 * by id under source, casts it to the declared widget type and stores it in the activity's field.
 * For the subtitle, back icon and confirm button it also installs a DebouncingOnClickListener that
 * forwards to target.onViewClicked. Those three clickable views are kept here so unbind can detach
 * their listeners after the activity's fields are cleared. unbind may run only once; a second call
 * finds target null and throws.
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

public class CertificatesFolderActivity_ViewBinding implements Unbinder {
  /**
   * Set in the constructor and cleared first in unbind; a null value afterwards marks the binding
   * as already released.
   */
  private CertificatesFolderActivity target;

  private View toolbarSubtitleView;

  private View toolbarIcBackView;

  private View btnSureView;

  @UiThread
  public CertificatesFolderActivity_ViewBinding(final CertificatesFolderActivity target,
      View source) {
    this.target = target;

    View view;
    // The description string only feeds the error Butter Knife raises when the id is absent from
    // source, so a layout without this view fails here at bind time.
    view = Utils.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle' and method 'onViewClicked'");
    target.toolbarSubtitle = Utils.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    toolbarSubtitleView = view;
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
    CertificatesFolderActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.toolbarSubtitle = null;
    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.btnSure = null;

    toolbarSubtitleView.setOnClickListener(null);
    toolbarSubtitleView = null;
    toolbarIcBackView.setOnClickListener(null);
    toolbarIcBackView = null;
    btnSureView.setOnClickListener(null);
    btnSureView = null;
  }
}
