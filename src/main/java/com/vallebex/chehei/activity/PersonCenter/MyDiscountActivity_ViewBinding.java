/*
 * Binds views from a layout root to the fields of a MyDiscountActivity and wires click handling
 * for four of them, then undoes all of it on request. The constructor looks up each view by its
 * resource ID, casts it to the field's widget type and stores it on the target. It attaches a
 * debouncing listener to the back icon, the two unadd buttons and the pay image, and each listener
 * forwards to the target's single onViewClicked method. unbind must run at most once: it nulls
 * every field, detaches the four listeners and then refuses further calls.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.R;

public class MyDiscountActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields this binding fills; it stays set until unbind, and null afterwards is
   * how a second unbind is detected.
   */
  private MyDiscountActivity target;

  /**
   * Each of these four fields keeps the raw view that received a listener, so unbind can detach it
   * even after the matching activity field has been nulled.
   */
  private View viewToolbarIcBack;

  private View viewBtnDriverUnadd;

  private View viewBtnCardUnadd;

  private View viewImgPay;

  /**
   * Every lookup is a required one: a missing view or a view of another widget type fails here,
   * and the quoted description names the field in that error. The whole screen therefore binds in
   * full or not at all.
   */
  @UiThread
  public MyDiscountActivity_ViewBinding(final MyDiscountActivity target, View source) {
    this.target = target;

    View view;
    target.toolbarSubtitle = Utils.findRequiredViewAsType(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
    target.toolbarRightpic = Utils.findRequiredViewAsType(source, R.id.toolbar_rightpic, "field 'toolbarRightpic'", ImageView.class);
    // A single lookup serves both the field and the click handler, which is why the description
    // names both the field and onViewClicked.
    view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
    target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
    viewToolbarIcBack = view;
    // The debouncing listener drops clicks that arrive in quick succession, so a double tap does
    // not run onViewClicked twice. All four listeners call the same method, which must tell the
    // views apart by the ID of the clicked view.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.discountrecycler = Utils.findRequiredViewAsType(source, R.id.discount_recycler, "field 'discountrecycler'", RecyclerView.class);
    // Same pattern as the back icon: one lookup, one cast, the view saved for unbind and a
    // listener routed to onViewClicked.
    view = Utils.findRequiredView(source, R.id.btn_driver_unadd, "field 'btnDriverUnadd' and method 'onViewClicked'");
    target.btnDriverUnadd = Utils.castView(view, R.id.btn_driver_unadd, "field 'btnDriverUnadd'", Button.class);
    viewBtnDriverUnadd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvDrivercardnumber = Utils.findRequiredViewAsType(source, R.id.tv_drivercardnumber, "field 'tvDrivercardnumber'", TextView.class);
    target.tvDriverOwerName = Utils.findRequiredViewAsType(source, R.id.tv_driverOwerName, "field 'tvDriverOwerName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.btn_card_unadd, "field 'btnCardUnadd' and method 'onViewClicked'");
    target.btnCardUnadd = Utils.castView(view, R.id.btn_card_unadd, "field 'btnCardUnadd'", Button.class);
    viewBtnCardUnadd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    target.tvCardnumber = Utils.findRequiredViewAsType(source, R.id.tv_cardnumber, "field 'tvCardnumber'", TextView.class);
    target.tvCardOwerName = Utils.findRequiredViewAsType(source, R.id.tv_cardOwerName, "field 'tvCardOwerName'", TextView.class);
    view = Utils.findRequiredView(source, R.id.img_Pay, "field 'img_Pay' and method 'onViewClicked'");
    target.img_Pay = Utils.castView(view, R.id.img_Pay, "field 'img_Pay'", ImageView.class);
    viewImgPay = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View clickedView) {
        target.onViewClicked(clickedView);
      }
    });
    // From here on, views are only assigned to fields and get no listener. For example,
    // btnDrivingUnadd and btnPasaportUnadd are bound as Buttons but receive no click handling from
    // this binding.
    target.rdDiscoment = Utils.findRequiredViewAsType(source, R.id.rd_discoment, "field 'rdDiscoment'", RadioButton.class);
    target.rdFolder = Utils.findRequiredViewAsType(source, R.id.rd_folder, "field 'rdFolder'", RadioButton.class);
    target.mainRadiogroup = Utils.findRequiredViewAsType(source, R.id.main_radiogroup, "field 'mainRadiogroup'", RadioGroup.class);
    target.tvReceive = Utils.findRequiredViewAsType(source, R.id.tv_receive, "field 'tvReceive'", TextView.class);
    target.tvDicount = Utils.findRequiredViewAsType(source, R.id.tv_dicount, "field 'tvDicount'", TextView.class);
    target.reExplain = Utils.findRequiredViewAsType(source, R.id.re_explain, "field 'reExplain'", RelativeLayout.class);
    target.btnDrivingUnadd = Utils.findRequiredViewAsType(source, R.id.btn_driving_unadd, "field 'btnDrivingUnadd'", Button.class);
    target.tvDrivingcardnumber = Utils.findRequiredViewAsType(source, R.id.tv_drivingcardnumber, "field 'tvDrivingcardnumber'", TextView.class);
    target.tvDrivingOwerName = Utils.findRequiredViewAsType(source, R.id.tv_drivingOwerName, "field 'tvDrivingOwerName'", TextView.class);
    target.btnPasaportUnadd = Utils.findRequiredViewAsType(source, R.id.btn_pasaport_unadd, "field 'btnPasaportUnadd'", Button.class);
    target.tvPassportnumber = Utils.findRequiredViewAsType(source, R.id.tv_passportnumber, "field 'tvPassportnumber'", TextView.class);
    target.tvPossportOwerName = Utils.findRequiredViewAsType(source, R.id.tv_possportOwerName, "field 'tvPossportOwerName'", TextView.class);
    target.tvLipei = Utils.findRequiredViewAsType(source, R.id.tv_lipei, "field 'tvLipei'", TextView.class);
    target.llDocument = Utils.findRequiredViewAsType(source, R.id.ll_document, "field 'llDocument'", LinearLayout.class);
    target.scrollView = Utils.findRequiredViewAsType(source, R.id.scrollView, "field 'scrollView'", ScrollView.class);
    target.reDrivingExplan = Utils.findRequiredViewAsType(source, R.id.re_driving_explan, "field 'reDrivingExplan'", RelativeLayout.class);
    target.reCardExplan = Utils.findRequiredViewAsType(source, R.id.re_card_explan, "field 'reCardExplan'", RelativeLayout.class);
    target.reDriverExplan = Utils.findRequiredViewAsType(source, R.id.re_driver_explan, "field 'reDriverExplan'", RelativeLayout.class);
    target.lldriving = Utils.findRequiredViewAsType(source, R.id.lldriving, "field 'lldriving'", LinearLayout.class);
    target.llcard = Utils.findRequiredViewAsType(source, R.id.llcard, "field 'llcard'", LinearLayout.class);
    target.lldriver = Utils.findRequiredViewAsType(source, R.id.lldriver, "field 'lldriver'", LinearLayout.class);
    target.llpasswort = Utils.findRequiredViewAsType(source, R.id.llpasswort, "field 'llpasswort'", LinearLayout.class);
  }

  /**
   * Overrides must call this method, because it alone clears the fields and listeners set up by
   * the constructor.
   */
  @Override
  @CallSuper
  public void unbind() {
    MyDiscountActivity target = this.target;
    // A second call fails here, so an owner must unbind each binding exactly once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The binding is marked cleared before the fields are touched, so the rest of the method works
    // only on the local copy.
    this.target = null;

    target.toolbarSubtitle = null;
    target.toolbarRightpic = null;
    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.discountrecycler = null;
    target.btnDriverUnadd = null;
    target.tvDrivercardnumber = null;
    target.tvDriverOwerName = null;
    target.btnCardUnadd = null;
    target.tvCardnumber = null;
    target.tvCardOwerName = null;
    target.img_Pay = null;
    target.rdDiscoment = null;
    target.rdFolder = null;
    target.mainRadiogroup = null;
    target.tvReceive = null;
    target.tvDicount = null;
    target.reExplain = null;
    target.btnDrivingUnadd = null;
    target.tvDrivingcardnumber = null;
    target.tvDrivingOwerName = null;
    target.btnPasaportUnadd = null;
    target.tvPassportnumber = null;
    target.tvPossportOwerName = null;
    target.tvLipei = null;
    target.llDocument = null;
    target.scrollView = null;
    target.reDrivingExplan = null;
    target.reCardExplan = null;
    target.reDriverExplan = null;
    target.lldriving = null;
    target.llcard = null;
    target.lldriver = null;
    target.llpasswort = null;

    // The listeners are removed through the saved views rather than the activity fields, which are
    // already null at this point. This drops the anonymous listeners, which hold a reference to
    // the activity.
    viewToolbarIcBack.setOnClickListener(null);
    viewToolbarIcBack = null;
    viewBtnDriverUnadd.setOnClickListener(null);
    viewBtnDriverUnadd = null;
    viewBtnCardUnadd.setOnClickListener(null);
    viewBtnCardUnadd = null;
    viewImgPay.setOnClickListener(null);
    viewImgPay = null;
  }
}
