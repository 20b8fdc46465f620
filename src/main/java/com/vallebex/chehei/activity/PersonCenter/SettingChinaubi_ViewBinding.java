/*
 * Connects the SettingChinaubi views to its fields and wires every clickable one to onViewClicked,
 * then undoes both in unbind. The constructor looks up each id in the source view and fails
 * through ButterKnife's Utils if a required view is missing or has the wrong type. Every view that
 * gets a listener is also kept here, so unbind can clear the target's fields and remove those
 * listeners; unbind works only once.
 */
package com.vallebex.chehei.activity.PersonCenter;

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
import com.vallebex.chehei.Common.layout.ItemTextImageCommon;

/**
 * Holds the target only between construction and unbind; the eight View fields exist so that
 * unbind can remove the click listeners installed here.
 */
public class SettingChinaubi_ViewBinding implements Unbinder {
  private SettingChinaubi target;

  private View toolbarIcBackView;
  private View loginView;
  private View adressView;
  private View yinsiView;
  private View zhuxiaoView;
  private View myCarView;
  private View aboutView;
  private View btnExitView;

  @UiThread
  public SettingChinaubi_ViewBinding(SettingChinaubi target, View source) {
    this.target = target;

    // findRequiredViewAsType looks up and casts in one step; its description string goes into the
    // error thrown when the view is absent.
    target.toolbarRightpic = Utils.findRequiredViewAsType(source, R.id.toolbar_rightpic, "field 'toolbarRightpic'", ImageView.class);
    View view;
    // Each clickable view is looked up first as a plain View, kept in a field for unbind, then
    // cast for the target's field; both steps name the field and the method in their error text.
    view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
    target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
    toolbarIcBackView = view;
    // ButterKnife's DebouncingOnClickListener suppresses repeated clicks in quick succession and
    // passes the rest to onViewClicked with the clicked view, so the handler can switch on its id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.login, "field 'login' and method 'onViewClicked'");
    target.login = Utils.castView(view, R.id.login, "field 'login'", ItemTextImageCommon.class);
    loginView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.adress, "field 'adress' and method 'onViewClicked'");
    target.adress = Utils.castView(view, R.id.adress, "field 'adress'", ItemTextImageCommon.class);
    adressView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.yinsi, "field 'yinsi' and method 'onViewClicked'");
    target.yinsi = Utils.castView(view, R.id.yinsi, "field 'yinsi'", ItemTextImageCommon.class);
    yinsiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.zhuxiao, "field 'zhuxiao' and method 'onViewClicked'");
    target.zhuxiao = Utils.castView(view, R.id.zhuxiao, "field 'zhuxiao'", ItemTextImageCommon.class);
    zhuxiaoView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.my_car, "field 'myCar' and method 'onViewClicked'");
    target.myCar = Utils.castView(view, R.id.my_car, "field 'myCar'", ItemTextImageCommon.class);
    myCarView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.about, "field 'about' and method 'onViewClicked'");
    target.about = Utils.castView(view, R.id.about, "field 'about'", ItemTextImageCommon.class);
    aboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.btn_exit, "field 'btn_exit' and method 'onViewClicked'");
    target.btn_exit = Utils.castView(view, R.id.btn_exit, "field 'btn_exit'", Button.class);
    btnExitView = view;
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
    // Reading target into a local and nulling the field before anything else makes a second unbind
    // throw IllegalStateException instead of clearing twice.
    SettingChinaubi target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Releases the view references held by the activity; any activity code that touches these
    // fields afterwards sees null.
    target.toolbarRightpic = null;
    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.login = null;
    target.adress = null;
    target.yinsi = null;
    target.zhuxiao = null;
    target.myCar = null;
    target.about = null;
    target.btn_exit = null;

    // The listeners capture target, so each is removed from its retained view before that
    // reference is dropped.
    toolbarIcBackView.setOnClickListener(null);
    toolbarIcBackView = null;
    loginView.setOnClickListener(null);
    loginView = null;
    adressView.setOnClickListener(null);
    adressView = null;
    yinsiView.setOnClickListener(null);
    yinsiView = null;
    zhuxiaoView.setOnClickListener(null);
    zhuxiaoView = null;
    myCarView.setOnClickListener(null);
    myCarView = null;
    aboutView.setOnClickListener(null);
    aboutView = null;
    btnExitView.setOnClickListener(null);
    btnExitView = null;
  }
}
