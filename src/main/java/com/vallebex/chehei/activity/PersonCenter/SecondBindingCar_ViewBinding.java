/*
 * Wires the SecondBindingCar screen's views into its fields and sends clicks on eight of them to
 * its single onViewClicked handler, then undoes all of it on unbind. The constructor looks up each
 * view under the source root and casts it where the field needs a specific type. For clickable
 * views it also keeps the raw View in a private field, so unbind can detach the listener later.
 * unbind may run only once: it clears the target's fields, removes each stored listener and nulls
 * the stored views, and a second call throws.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
import com.vallebex.chehei.R;

public class SecondBindingCar_ViewBinding implements Unbinder {
  /**
   * Screen whose fields are filled here; unbind sets this to null, and a later unbind call detects
   * the repeat by finding null.
   */
  private SecondBindingCar target;

  /**
   * Clickable views are kept in fields like this one, apart from the typed target fields, so
   * unbind can still reach them to remove listeners after the target's fields are cleared.
   */
  private View toolbarRightpicView;

  private View toolbarIcBackView;

  private View reEntryInformationView;

  private View carNatureView;

  private View vehicleNatureView;

  private View firstDateView;

  private View reCarNameView;

  private View reSavaView;

  /**
   * Must run on the UI thread. Each required lookup fails when its id is missing from source, and
   * the description string names the field and method in that error, so the layout must contain
   * every id listed here.
   */
  @UiThread
  public SecondBindingCar_ViewBinding(final SecondBindingCar target, View source) {
    this.target = target;

    View view;
    // A clickable view is looked up once as a plain View and then cast for the field, so the same
    // object feeds the field, the kept reference and the listener.
    view = Utils.findRequiredView(source, R.id.toolbar_rightpic, "field 'toolbarRightpic' and method 'onViewClicked'");
    target.toolbarRightpic = Utils.castView(view, R.id.toolbar_rightpic, "field 'toolbarRightpic'", ImageView.class);
    toolbarRightpicView = view;
    // DebouncingOnClickListener drops rapid repeat taps. Every handler passes the clicked view, so
    // onViewClicked must tell the sources apart by id.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
    target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
    toolbarIcBackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without click handling are bound by a single typed lookup and are not kept in this
    // class.
    target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
    target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
    target.topview = Utils.findRequiredView(source, R.id.topview, "field 'topview'");
    view = Utils.findRequiredView(source, R.id.re_entry_information, "field 'reEntryInformation' and method 'onViewClicked'");
    target.reEntryInformation = Utils.castView(view, R.id.re_entry_information, "field 'reEntryInformation'", RelativeLayout.class);
    reEntryInformationView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.carNumber = Utils.findRequiredViewAsType(source, R.id.car_number, "field 'carNumber'", ItemEditImagCommon.class);
    target.frame = Utils.findRequiredViewAsType(source, R.id.frame, "field 'frame'", ItemEditImagCommon.class);
    target.engine = Utils.findRequiredViewAsType(source, R.id.engine, "field 'engine'", ItemEditImagCommon.class);
    target.brand = Utils.findRequiredViewAsType(source, R.id.brand, "field 'brand'", ItemEditImagCommon.class);
    target.numberSeats = Utils.findRequiredViewAsType(source, R.id.number_seats, "field 'numberSeats'", ItemEditImagCommon.class);
    // carNature, vehicleNature and firstDate are ItemEditImagCommon rows that also take clicks,
    // unlike the carNumber to numberSeats rows above, which are bound without listeners.
    view = Utils.findRequiredView(source, R.id.car_nature, "field 'carNature' and method 'onViewClicked'");
    target.carNature = Utils.castView(view, R.id.car_nature, "field 'carNature'", ItemEditImagCommon.class);
    carNatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.vehicle_nature, "field 'vehicleNature' and method 'onViewClicked'");
    target.vehicleNature = Utils.castView(view, R.id.vehicle_nature, "field 'vehicleNature'", ItemEditImagCommon.class);
    vehicleNatureView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.first_date, "field 'firstDate' and method 'onViewClicked'");
    target.firstDate = Utils.castView(view, R.id.first_date, "field 'firstDate'", ItemEditImagCommon.class);
    firstDateView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.re_car_name, "field 'reCarName' and method 'onViewClicked'");
    target.reCarName = Utils.castView(view, R.id.re_car_name, "field 'reCarName'", RelativeLayout.class);
    reCarNameView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.name = Utils.findRequiredViewAsType(source, R.id.name, "field 'name'", ItemEditImagCommon.class);
    target.cardNumber = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'cardNumber'", ItemEditImagCommon.class);
    target.adress = Utils.findRequiredViewAsType(source, R.id.adress, "field 'adress'", ItemEditImagCommon.class);
    target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", ItemEditImagCommon.class);
    // reSava is the last clickable binding; its View goes into reSavaView so unbind can detach its
    // listener.
    view = Utils.findRequiredView(source, R.id.re_sava, "field 'reSava' and method 'onViewClicked'");
    target.reSava = Utils.castView(view, R.id.re_sava, "field 'reSava'", RelativeLayout.class);
    reSavaView = view;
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
    SecondBindingCar target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing the target's fields drops its references to the layout's views.
    target.toolbarRightpic = null;
    target.toolbarIcBack = null;
    target.toolbarTitle = null;
    target.toolbar = null;
    target.topview = null;
    target.reEntryInformation = null;
    target.carNumber = null;
    target.frame = null;
    target.engine = null;
    target.brand = null;
    target.numberSeats = null;
    target.carNature = null;
    target.vehicleNature = null;
    target.firstDate = null;
    target.reCarName = null;
    target.name = null;
    target.cardNumber = null;
    target.adress = null;
    target.phone = null;
    target.reSava = null;

    // The anonymous listeners capture the target, so detaching them through the kept views
    // releases the target from the view tree.
    toolbarRightpicView.setOnClickListener(null);
    toolbarRightpicView = null;
    toolbarIcBackView.setOnClickListener(null);
    toolbarIcBackView = null;
    reEntryInformationView.setOnClickListener(null);
    reEntryInformationView = null;
    carNatureView.setOnClickListener(null);
    carNatureView = null;
    vehicleNatureView.setOnClickListener(null);
    vehicleNatureView = null;
    firstDateView.setOnClickListener(null);
    firstDateView = null;
    reCarNameView.setOnClickListener(null);
    reCarNameView = null;
    reSavaView.setOnClickListener(null);
    reSavaView = null;
  }
}
