/*
 * Wires InsuredInfoActivity's fields to views in its layout and routes clicks on eighteen of those
 * views to the activity's single onViewClicked(View) method. The constructor looks up each view by
 * id under the given source view, checks it against the field's declared type, and stores it
 * straight into the activity's field. The clickable views are also kept in this object's own view
 * fields so unbind can detach their listeners later. unbind must come after the constructor and
 * only once: it clears the activity's fields, then removes each stored listener, and a second call
 * throws.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
import com.vallebex.chehei.R;

/**
 * Holds the two kinds of state unbind needs: the activity being bound, which doubles as the
 * already-unbound flag, and each view that received a click listener.
 */
public class InsuredInfoActivity_ViewBinding implements Unbinder {
  /**
   * Non-null from construction until the first unbind call; unbind reads it, sets it to null, and
   * treats a null here as a repeated call.
   */
  private InsuredInfoActivity target;

  /**
   * Each view field keeps the clickable view for one onViewClicked binding, separate from the
   * activity's field, so the listener can still be removed after the activity's field has been set
   * to null.
   */
  private View viewToolbarIcBack;

  private View viewReCarName;

  private View viewOwnerCardDeadLine;

  private View viewOwnerCardStatr;

  private View viewOwnerCardEnd;

  private View viewReInsuredName;

  private View viewInsuredCardDeadLine;

  private View viewInsuredCardStatr;

  private View viewInsuredCardEnd;

  private View viewReBeInsuredName;

  private View viewRBeInsuredCardDeadLine;

  private View viewRBeInsuredCardStatr;

  private View viewRBeInsuredCardEnd;

  private View viewReCarInfo;

  private View viewFirstDate;

  private View viewBrandQuery;

  private View viewBrandCar;

  private View viewReSava;

  /**
   * Must run on the main thread, as the annotation marks, since it attaches listeners to views.
   * source is the root to search, and every lookup is required, so a layout missing any of these
   * ids, or holding one of a different class, makes the constructor throw and leaves the activity
   * partly bound.
   */
  @UiThread
  public InsuredInfoActivity_ViewBinding(InsuredInfoActivity target, View source) {
    this.target = target;

    // Reused for each clickable view: it carries the looked-up view from findRequiredView to the
    // cast, the stored field and the listener.
    View view;
    // The description string only appears in the exception message when the id is absent; here it
    // names both the field and the click method that depend on this view.
    view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
    // castView checks the view against ImageView before assignment, so a mismatch fails here with
    // a message naming the field rather than as a ClassCastException later.
    target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
    viewToolbarIcBack = view;
    // Every click listener in this constructor calls the same onViewClicked(View), so the activity
    // must tell the source apart by the view's id. The debouncing base class drops clicks that
    // arrive in quick succession, across all views bound this way, so a fast double tap calls
    // onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Views with no click binding are assigned directly with findRequiredViewAsType, which
    // combines the lookup and the type check and keeps no reference in this object.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    // Clickable RelativeLayout row; like every clickable view here it is both stored in the
    // activity and remembered in viewReCarName for unbind.
    view = Utils.findRequiredView(source, R.id.re_car_name, "field 'reCarName' and method 'onViewClicked'");
    target.reCarName = Utils.castView(view, R.id.re_car_name, "field 'reCarName'", RelativeLayout.class);
    viewReCarName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The owner* fields are all of the project's ItemEditImagCommon type; the cast fails if the
    // layout declares a different view class for any of these ids.
    target.ownerName = Utils.findRequiredViewAsType(source, R.id.owner_name, "field 'ownerName'", ItemEditImagCommon.class);
    target.ownerCardModel = Utils.findRequiredViewAsType(source, R.id.owner_card_model, "field 'ownerCardModel'", ItemEditImagCommon.class);
    target.ownerCardNumber = Utils.findRequiredViewAsType(source, R.id.owner_card_number, "field 'ownerCardNumber'", ItemEditImagCommon.class);
    target.ownerNnation = Utils.findRequiredViewAsType(source, R.id.owner_nnation, "field 'ownerNnation'", ItemEditImagCommon.class);
    target.ownerCardSource = Utils.findRequiredViewAsType(source, R.id.owner_card_source, "field 'ownerCardSource'", ItemEditImagCommon.class);
    // The three owner card views deadLine, statr and end are the only clickable items in this
    // group, each wired to onViewClicked with its own stored view.
    view = Utils.findRequiredView(source, R.id.owner_card_deadLine, "field 'ownerCardDeadLine' and method 'onViewClicked'");
    target.ownerCardDeadLine = Utils.castView(view, R.id.owner_card_deadLine, "field 'ownerCardDeadLine'", ItemEditImagCommon.class);
    viewOwnerCardDeadLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.owner_card_statr, "field 'ownerCardStatr' and method 'onViewClicked'");
    target.ownerCardStatr = Utils.castView(view, R.id.owner_card_statr, "field 'ownerCardStatr'", ItemEditImagCommon.class);
    viewOwnerCardStatr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.owner_card_end, "field 'ownerCardEnd' and method 'onViewClicked'");
    target.ownerCardEnd = Utils.castView(view, R.id.owner_card_end, "field 'ownerCardEnd'", ItemEditImagCommon.class);
    viewOwnerCardEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.ownerAdress = Utils.findRequiredViewAsType(source, R.id.owner_adress, "field 'ownerAdress'", ItemEditImagCommon.class);
    target.ownerPhone = Utils.findRequiredViewAsType(source, R.id.owner_phone, "field 'ownerPhone'", ItemEditImagCommon.class);
    // llInsureds is a LinearLayout with no listener, assigned only for the activity's own use.
    target.llInsureds = Utils.findRequiredViewAsType(source, R.id.ll_insureds, "field 'llInsureds'", LinearLayout.class);
    // The owner group's pattern repeats for the insured* views: a clickable name row, plain
    // fields, then three clickable card views.
    view = Utils.findRequiredView(source, R.id.re_insured_name, "field 'reInsuredName' and method 'onViewClicked'");
    target.reInsuredName = Utils.castView(view, R.id.re_insured_name, "field 'reInsuredName'", RelativeLayout.class);
    viewReInsuredName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.insuredName = Utils.findRequiredViewAsType(source, R.id.insured_name, "field 'insuredName'", ItemEditImagCommon.class);
    target.insuredCardModel = Utils.findRequiredViewAsType(source, R.id.insured_card_model, "field 'insuredCardModel'", ItemEditImagCommon.class);
    target.insuredCardNumber = Utils.findRequiredViewAsType(source, R.id.insured_card_number, "field 'insuredCardNumber'", ItemEditImagCommon.class);
    target.insuredNnation = Utils.findRequiredViewAsType(source, R.id.insured_nnation, "field 'insuredNnation'", ItemEditImagCommon.class);
    target.insuredCardSource = Utils.findRequiredViewAsType(source, R.id.insured_card_source, "field 'insuredCardSource'", ItemEditImagCommon.class);
    view = Utils.findRequiredView(source, R.id.insured_card_deadLine, "field 'insuredCardDeadLine' and method 'onViewClicked'");
    target.insuredCardDeadLine = Utils.castView(view, R.id.insured_card_deadLine, "field 'insuredCardDeadLine'", ItemEditImagCommon.class);
    viewInsuredCardDeadLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.insured_card_statr, "field 'insuredCardStatr' and method 'onViewClicked'");
    target.insuredCardStatr = Utils.castView(view, R.id.insured_card_statr, "field 'insuredCardStatr'", ItemEditImagCommon.class);
    viewInsuredCardStatr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.insured_card_end, "field 'insuredCardEnd' and method 'onViewClicked'");
    target.insuredCardEnd = Utils.castView(view, R.id.insured_card_end, "field 'insuredCardEnd'", ItemEditImagCommon.class);
    viewInsuredCardEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.insuredAdress = Utils.findRequiredViewAsType(source, R.id.insured_adress, "field 'insuredAdress'", ItemEditImagCommon.class);
    target.insuredPhone = Utils.findRequiredViewAsType(source, R.id.insured_phone, "field 'insuredPhone'", ItemEditImagCommon.class);
    target.llBeInsured = Utils.findRequiredViewAsType(source, R.id.ll_be_insured, "field 'llBeInsured'", LinearLayout.class);
    // The beInsured group follows the same pattern, though some of its fields and ids carry an r
    // prefix; the ids, field names and stored views must stay paired exactly as written, since
    // unbind clears them by these names.
    view = Utils.findRequiredView(source, R.id.re_be_insured_name, "field 'reBeInsuredName' and method 'onViewClicked'");
    target.reBeInsuredName = Utils.castView(view, R.id.re_be_insured_name, "field 'reBeInsuredName'", RelativeLayout.class);
    viewReBeInsuredName = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.beInsuredName = Utils.findRequiredViewAsType(source, R.id.be_insured_name, "field 'beInsuredName'", ItemEditImagCommon.class);
    target.beInsuredCardModel = Utils.findRequiredViewAsType(source, R.id.be_insured_card_model, "field 'beInsuredCardModel'", ItemEditImagCommon.class);
    target.beInsuredCardNumber = Utils.findRequiredViewAsType(source, R.id.be_insured_card_number, "field 'beInsuredCardNumber'", ItemEditImagCommon.class);
    target.rBeInsuredNnation = Utils.findRequiredViewAsType(source, R.id.r_be_insured_nnation, "field 'rBeInsuredNnation'", ItemEditImagCommon.class);
    target.rBeInsuredCardSource = Utils.findRequiredViewAsType(source, R.id.r_be_insured_card_source, "field 'rBeInsuredCardSource'", ItemEditImagCommon.class);
    view = Utils.findRequiredView(source, R.id.r_be_insured_card_deadLine, "field 'rBeInsuredCardDeadLine' and method 'onViewClicked'");
    target.rBeInsuredCardDeadLine = Utils.castView(view, R.id.r_be_insured_card_deadLine, "field 'rBeInsuredCardDeadLine'", ItemEditImagCommon.class);
    viewRBeInsuredCardDeadLine = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.r_be_insured_card_statr, "field 'rBeInsuredCardStatr' and method 'onViewClicked'");
    target.rBeInsuredCardStatr = Utils.castView(view, R.id.r_be_insured_card_statr, "field 'rBeInsuredCardStatr'", ItemEditImagCommon.class);
    viewRBeInsuredCardStatr = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.r_be_insured_card_end, "field 'rBeInsuredCardEnd' and method 'onViewClicked'");
    target.rBeInsuredCardEnd = Utils.castView(view, R.id.r_be_insured_card_end, "field 'rBeInsuredCardEnd'", ItemEditImagCommon.class);
    viewRBeInsuredCardEnd = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.beInsuredAdress = Utils.findRequiredViewAsType(source, R.id.be_insured_adress, "field 'beInsuredAdress'", ItemEditImagCommon.class);
    target.beInsuredPhone = Utils.findRequiredViewAsType(source, R.id.be_insured_phone, "field 'beInsuredPhone'", ItemEditImagCommon.class);
    // The car section: the clickable reCarInfo row, plain carNumber, frame and engine fields, then
    // firstDate, brandQuery and brandCar, which are clickable.
    view = Utils.findRequiredView(source, R.id.re_car_info, "field 'reCarInfo' and method 'onViewClicked'");
    target.reCarInfo = Utils.castView(view, R.id.re_car_info, "field 'reCarInfo'", RelativeLayout.class);
    viewReCarInfo = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    target.carNumber = Utils.findRequiredViewAsType(source, R.id.car_number, "field 'carNumber'", ItemEditImagCommon.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", ItemEditImagCommon.class);
    target.engine = Utils.findRequiredViewAsType(source, R.id.engine, "field 'engine'", ItemEditImagCommon.class);
    view = Utils.findRequiredView(source, R.id.first_date, "field 'firstDate' and method 'onViewClicked'");
    target.firstDate = Utils.castView(view, R.id.first_date, "field 'firstDate'", ItemEditImagCommon.class);
    viewFirstDate = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_query, "field 'brandQuery' and method 'onViewClicked'");
    target.brandQuery = Utils.castView(view, R.id.brand_query, "field 'brandQuery'", ItemEditImagCommon.class);
    viewBrandQuery = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    view = Utils.findRequiredView(source, R.id.brand_car, "field 'brandCar' and method 'onViewClicked'");
    target.brandCar = Utils.castView(view, R.id.brand_car, "field 'brandCar'", ItemEditImagCommon.class);
    viewBrandCar = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // Plain fields with no listener, so unbind only sets them to null.
    target.numberSeats = Utils.findRequiredViewAsType(source, R.id.number_seats, "field 'numberSeats'", ItemEditImagCommon.class);
    target.useNature = Utils.findRequiredViewAsType(source, R.id.use_nature, "field 'useNature'", ItemEditImagCommon.class);
    target.vehicleNature = Utils.findRequiredViewAsType(source, R.id.vehicle_nature, "field 'vehicleNature'", ItemEditImagCommon.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.tv_name, "field 'tvName'", TextView.class);
    // reSava is the last clickable view; adding or removing a click binding means changing the
    // matching view field, this block and the listener removal in unbind together.
    view = Utils.findRequiredView(source, R.id.re_sava, "field 'reSava' and method 'onViewClicked'");
    target.reSava = Utils.castView(view, R.id.re_sava, "field 'reSava'", RelativeLayout.class);
    viewReSava = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View v) {
        target.onViewClicked(v);
      }
    });
    // The last six lookups pair three LinearLayouts with three ImageViews; they are assigned only,
    // with no listener.
    target.llInsured = Utils.findRequiredViewAsType(source, R.id.ll_insured, "field 'llInsured'", LinearLayout.class);
    target.imgInsuredChoose = Utils.findRequiredViewAsType(source, R.id.img_insured_choose, "field 'imgInsuredChoose'", ImageView.class);
    target.ll_beinresured_likeinresured = Utils.findRequiredViewAsType(source, R.id.ll_beinresured_likeinresured, "field 'll_beinresured_likeinresured'", LinearLayout.class);
    target.imgLikeresured = Utils.findRequiredViewAsType(source, R.id.img_likeresured, "field 'imgLikeresured'", ImageView.class);
    // The field name llbeinsured_likecar differs from its id ll_beinsured_likecar; the id is what
    // the lookup uses, the field name is what the activity declares.
    target.llbeinsured_likecar = Utils.findRequiredViewAsType(source, R.id.ll_beinsured_likecar, "field 'llbeinsured_likecar'", LinearLayout.class);
    target.imgLikecar = Utils.findRequiredViewAsType(source, R.id.img_likecar, "field 'imgLikecar'", ImageView.class);
  }

  /**
   * Releases the activity's view references and click listeners so the views no longer reach the
   * activity. Subclasses that override it must call super, per the annotation.
   */
  @Override
  @CallSuper
  public void unbind() {
    InsuredInfoActivity target = this.target;
    // A second call finds target already null and throws, so each binding can be unbound once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before any other work, so even if a later step throws, the next call still reports
    // the bindings as cleared.
    this.target = null;

    // Every field the constructor assigned is set to null, including those that had listeners; the
    // listeners themselves are reached through this object's view fields below.
    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.reCarName = null;
    target.ownerName = null;
    target.ownerCardModel = null;
    target.ownerCardNumber = null;
    target.ownerNnation = null;
    target.ownerCardSource = null;
    target.ownerCardDeadLine = null;
    target.ownerCardStatr = null;
    target.ownerCardEnd = null;
    target.ownerAdress = null;
    target.ownerPhone = null;
    target.llInsureds = null;
    target.reInsuredName = null;
    target.insuredName = null;
    target.insuredCardModel = null;
    target.insuredCardNumber = null;
    target.insuredNnation = null;
    target.insuredCardSource = null;
    target.insuredCardDeadLine = null;
    target.insuredCardStatr = null;
    target.insuredCardEnd = null;
    target.insuredAdress = null;
    target.insuredPhone = null;
    target.llBeInsured = null;
    target.reBeInsuredName = null;
    target.beInsuredName = null;
    target.beInsuredCardModel = null;
    target.beInsuredCardNumber = null;
    target.rBeInsuredNnation = null;
    target.rBeInsuredCardSource = null;
    target.rBeInsuredCardDeadLine = null;
    target.rBeInsuredCardStatr = null;
    target.rBeInsuredCardEnd = null;
    target.beInsuredAdress = null;
    target.beInsuredPhone = null;
    target.reCarInfo = null;
    target.carNumber = null;
    target.frame = null;
    target.engine = null;
    target.firstDate = null;
    target.brandQuery = null;
    target.brandCar = null;
    target.numberSeats = null;
    target.useNature = null;
    target.vehicleNature = null;
    target.tvName = null;
    target.reSava = null;
    target.llInsured = null;
    target.imgInsuredChoose = null;
    target.ll_beinresured_likeinresured = null;
    target.imgLikeresured = null;
    target.llbeinsured_likecar = null;
    target.imgLikecar = null;

    // Detaching the listener removes the anonymous class, whose captured target would otherwise
    // keep the activity reachable from the view; each view field is then nulled.
    viewToolbarIcBack.setOnClickListener(null);
    viewToolbarIcBack = null;
    viewReCarName.setOnClickListener(null);
    viewReCarName = null;
    viewOwnerCardDeadLine.setOnClickListener(null);
    viewOwnerCardDeadLine = null;
    viewOwnerCardStatr.setOnClickListener(null);
    viewOwnerCardStatr = null;
    viewOwnerCardEnd.setOnClickListener(null);
    viewOwnerCardEnd = null;
    viewReInsuredName.setOnClickListener(null);
    viewReInsuredName = null;
    viewInsuredCardDeadLine.setOnClickListener(null);
    viewInsuredCardDeadLine = null;
    viewInsuredCardStatr.setOnClickListener(null);
    viewInsuredCardStatr = null;
    viewInsuredCardEnd.setOnClickListener(null);
    viewInsuredCardEnd = null;
    viewReBeInsuredName.setOnClickListener(null);
    viewReBeInsuredName = null;
    viewRBeInsuredCardDeadLine.setOnClickListener(null);
    viewRBeInsuredCardDeadLine = null;
    viewRBeInsuredCardStatr.setOnClickListener(null);
    viewRBeInsuredCardStatr = null;
    viewRBeInsuredCardEnd.setOnClickListener(null);
    viewRBeInsuredCardEnd = null;
    viewReCarInfo.setOnClickListener(null);
    viewReCarInfo = null;
    viewFirstDate.setOnClickListener(null);
    viewFirstDate = null;
    viewBrandQuery.setOnClickListener(null);
    viewBrandQuery = null;
    viewBrandCar.setOnClickListener(null);
    viewBrandCar = null;
    // reSava is the last of the eighteen stored views; after this the object holds no view or
    // activity references.
    viewReSava.setOnClickListener(null);
    viewReSava = null;
  }
}
