/*
 * Attaches an OilRechargeActivity to its views. The constructor looks up each widget by id under
 * the source view and stores it in the matching activity field. It also routes clicks on the
 * toolbar subtitle and back icon to the activity's onViewClicked(View). unbind undoes all of this
 * exactly once, clearing every field and both click listeners. The constructor must run on the UI
 * thread once the layout exists.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
import com.vallebex.chehei.R;

public class OilRechargeActivity_ViewBinding implements Unbinder {
    /**
     * Set in the constructor and nulled by unbind; a null value here is what marks the bindings as
     * already cleared.
     */
    private OilRechargeActivity target;

    /**
     * Kept only so unbind can remove the listener set on the subtitle view.
     */
    private View viewToolbarSubtitle;

    private View viewToolbarIcBack;

    @UiThread
    public OilRechargeActivity_ViewBinding(final OilRechargeActivity target, View source) {
        this.target = target;

        View view;
        // findRequiredView throws if no view with this id exists under source, and the description
        // string names the field and method in that error message; castView then checks that the
        // view really is a TextView.
        view = Utils.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle' and method 'onViewClicked'");
        target.toolbarSubtitle = Utils.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
        viewToolbarSubtitle = view;
        // Both clickable views pass themselves to the same onViewClicked, so the activity must
        // branch on the view's id; the debouncing listener ignores a repeat click that arrives
        // before the first has been handled.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
        target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
        viewToolbarIcBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // The remaining views need no listener, so lookup and type check happen in one call and no
        // extra reference is kept.
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.oilCardType = Utils.findRequiredViewAsType(source, R.id.oil_card_type, "field 'oilCardType'", ItemEditImagCommon.class);
        target.cardNumber = Utils.findRequiredViewAsType(source, R.id.card_number, "field 'cardNumber'", ItemEditImagCommon.class);
        target.phone = Utils.findRequiredViewAsType(source, R.id.phone, "field 'phone'", ItemEditImagCommon.class);
        target.recharge = Utils.findRequiredViewAsType(source, R.id.recharge, "field 'recharge'", TextView.class);
        target.tvReduce = Utils.findRequiredViewAsType(source, R.id.tv_reduce, "field 'tvReduce'", TextView.class);
        target.tvContent = Utils.findRequiredViewAsType(source, R.id.tv_content, "field 'tvContent'", TextView.class);
        target.tvAdd = Utils.findRequiredViewAsType(source, R.id.tv_add, "field 'tvAdd'", TextView.class);
        target.coupon = Utils.findRequiredViewAsType(source, R.id.coupon, "field 'coupon'", ItemEditImagCommon.class);
        target.imgIsAgree = Utils.findRequiredViewAsType(source, R.id.img_is_agree, "field 'imgIsAgree'", ImageView.class);
        target.tvTermsService = Utils.findRequiredViewAsType(source, R.id.tv_terms_service, "field 'tvTermsService'", TextView.class);
        target.btnTotal = Utils.findRequiredViewAsType(source, R.id.btn_total, "field 'btnTotal'", Button.class);
        target.btnImmediatelyRecharge = Utils.findRequiredViewAsType(source, R.id.btn_immediately_recharge, "field 'btnImmediatelyRecharge'", Button.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        OilRechargeActivity target = this.target;
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        // Nulling the target before clearing anything is what makes a repeated unbind throw at the
        // check above.
        this.target = null;

        target.toolbarSubtitle = null;
        target.toolbarIcBack = null;
        target.toolbarTitle = null;
        target.toolbar = null;
        target.oilCardType = null;
        target.cardNumber = null;
        target.phone = null;
        target.recharge = null;
        target.tvReduce = null;
        target.tvContent = null;
        target.tvAdd = null;
        target.coupon = null;
        target.imgIsAgree = null;
        target.tvTermsService = null;
        target.btnTotal = null;
        target.btnImmediatelyRecharge = null;

        // The listeners capture the activity, so removing them stops the views from keeping it
        // reachable after unbind.
        viewToolbarSubtitle.setOnClickListener(null);
        viewToolbarSubtitle = null;
        viewToolbarIcBack.setOnClickListener(null);
        viewToolbarIcBack = null;
    }
}
