/*
 * Binds MyIntgerActivity's layout views into the activity's fields and sends taps on ten of them
 * to its single onViewClicked handler, following ButterKnife's Unbinder contract. The constructor
 * looks up each id under the source root and casts it to the field's widget type. For each
 * clickable view it also keeps the view in a private field and attaches a debouncing listener.
 * unbind later nulls every activity field the constructor set and detaches every listener it
 * attached. It may run only once, and only after the constructor.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.vallebex.chehei.R;

public class MyIntgerActivity_ViewBinding implements Unbinder {
    /**
     * The bound activity. unbind treats null here as the sign that bindings were already cleared,
     * so a second unbind throws instead of touching stale views.
     */
    private MyIntgerActivity activity;
    /**
     * Each of these View fields holds one clickable view from the constructor, kept only so unbind
     * can detach its listener. They match the ten views wired to onViewClicked.
     */
    private View toolbarSubtitleView;
    private View toolbarIcBackView;
    private View reFristAddcarView;
    private View reQueryQuopriceView;
    private View reFristTravelView;
    private View reFristOrderView;
    private View reFristdriveScoreView;
    private View btnAddiolDiscoutView;
    private View btnNinetyView;
    private View btnFourtyView;

    @UiThread
    public MyIntgerActivity_ViewBinding(final MyIntgerActivity target, View source) {
        this.activity = target;

        // view is reused for each clickable lookup: the view is found once, cast into the activity
        // field, stored for unbind, then given its listener.
        View view;
        view = Utils.findRequiredView(source, R.id.toolbar_subtitle, "field 'toolbarSubtitle' and method 'onViewClicked'");
        target.toolbarSubtitle = Utils.castView(view, R.id.toolbar_subtitle, "field 'toolbarSubtitle'", TextView.class);
        this.toolbarSubtitleView = view;
        // The debouncing listener ignores rapid repeat taps. It forwards the tapped view to
        // onViewClicked, which tells the views apart by id.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Views with no click binding are found and cast in one call and need no private field
        // here, because unbind only has to null the activity's reference to them.
        target.toolbarRightpic = Utils.findRequiredViewAsType(source, R.id.toolbar_right_pic, "field 'toolbarRightpic'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.toolbar_ic_back, "field 'toolbarIcBack' and method 'onViewClicked'");
        target.toolbarIcBack = Utils.castView(view, R.id.toolbar_ic_back, "field 'toolbarIcBack'", ImageView.class);
        this.toolbarIcBackView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.toolbarTitle = Utils.findRequiredViewAsType(source, R.id.toolbar_title, "field 'toolbarTitle'", TextView.class);
        target.llIndicator = Utils.findRequiredViewAsType(source, R.id.ll_indicator, "field 'llIndicator'", LinearLayout.class);
        target.toolbar = Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.imgName = Utils.findRequiredViewAsType(source, R.id.img_name, "field 'imgName'", ImageView.class);
        target.ivAddcarEnd = Utils.findRequiredViewAsType(source, R.id.iv_addcar_end, "field 'ivAddcarEnd'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.re_frist_addcar, "field 'reFristAddcar' and method 'onViewClicked'");
        target.reFristAddcar = Utils.castView(view, R.id.re_frist_addcar, "field 'reFristAddcar'", RelativeLayout.class);
        this.reFristAddcarView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivQueryQuotedpriceEnd = Utils.findRequiredViewAsType(source, R.id.iv_query_quotedprice_end, "field 'ivQueryQuotedpriceEnd'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.re_query_quoteprice, "field 'reQueryQuoteprice' and method 'onViewClicked'");
        target.reQueryQuoteprice = Utils.castView(view, R.id.re_query_quoteprice, "field 'reQueryQuoteprice'", RelativeLayout.class);
        this.reQueryQuopriceView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivStartfristtravelEnd = Utils.findRequiredViewAsType(source, R.id.iv_startfristtravel_end, "field 'ivStartfristtravelEnd'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.re_frist_travel, "field 'reFristTravel' and method 'onViewClicked'");
        target.reFristTravel = Utils.castView(view, R.id.re_frist_travel, "field 'reFristTravel'", RelativeLayout.class);
        this.reFristTravelView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivFristorderEnd = Utils.findRequiredViewAsType(source, R.id.iv_fristorder_end, "field 'ivFristorderEnd'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.re_frist_order, "field 'reFristOrder' and method 'onViewClicked'");
        target.reFristOrder = Utils.castView(view, R.id.re_frist_order, "field 'reFristOrder'", RelativeLayout.class);
        this.reFristOrderView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // The description string only feeds the error message on a failed lookup. It names the
        // field as it is spelled, with underscores, so failures point at the right member.
        view = Utils.findRequiredView(source, R.id.re_fristdrive_score, "field 're_fristdrive_score' and method 'onViewClicked'");
        target.re_fristdrive_score = Utils.castView(view, R.id.re_fristdrive_score, "field 're_fristdrive_score'", RelativeLayout.class);
        this.reFristdriveScoreView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.iv_fristdrive_score = Utils.findRequiredViewAsType(source, R.id.iv_fristdrive_score, "field 'iv_fristdrive_score'", ImageView.class);
        target.ivAddiolDiscout = Utils.findRequiredViewAsType(source, R.id.iv_addiol_discout, "field 'ivAddiolDiscout'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_addiol_discout, "field 'btnAddiolDiscout' and method 'onViewClicked'");
        target.btnAddiolDiscout = Utils.castView(view, R.id.btn_addiol_discout, "field 'btnAddiolDiscout'", Button.class);
        this.btnAddiolDiscoutView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivNinety = Utils.findRequiredViewAsType(source, R.id.iv_ninety, "field 'ivNinety'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_ninety, "field 'btnNinety' and method 'onViewClicked'");
        target.btnNinety = Utils.castView(view, R.id.btn_ninety, "field 'btnNinety'", Button.class);
        this.btnNinetyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivFourty = Utils.findRequiredViewAsType(source, R.id.iv_fourty, "field 'ivFourty'", ImageView.class);
        view = Utils.findRequiredView(source, R.id.btn_fourty, "field 'btnFourty' and method 'onViewClicked'");
        target.btnFourty = Utils.castView(view, R.id.btn_fourty, "field 'btnFourty'", Button.class);
        this.btnFourtyView = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // Last lookup. The order of lookups does not change the result, only which missing id is
        // reported first when several are absent.
        target.tvCurrentIntger = Utils.findRequiredViewAsType(source, R.id.tv_current_intger, "field 'tvCurrentIntger'", TextView.class);
    }

    @Override
    @CallSuper
    public void unbind() {
        MyIntgerActivity target = this.activity;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        } else {
            // Nulling activity before anything else means any later call fails the check above,
            // even if a step below throws.
            this.activity = null;

            // Dropping the activity's view references means the activity no longer holds these
            // views after unbinding.
            target.toolbarSubtitle = null;
            target.toolbarRightpic = null;
            target.toolbarIcBack = null;
            target.toolbarTitle = null;
            target.llIndicator = null;
            target.toolbar = null;
            target.imgName = null;
            target.ivAddcarEnd = null;
            target.reFristAddcar = null;
            target.ivQueryQuotedpriceEnd = null;
            target.reQueryQuoteprice = null;
            target.ivStartfristtravelEnd = null;
            target.reFristTravel = null;
            target.ivFristorderEnd = null;
            target.reFristOrder = null;
            target.re_fristdrive_score = null;
            target.iv_fristdrive_score = null;
            target.ivAddiolDiscout = null;
            target.btnAddiolDiscout = null;
            target.ivNinety = null;
            target.btnNinety = null;
            target.ivFourty = null;
            target.btnFourty = null;
            target.tvCurrentIntger = null;

            // Setting the listener to null removes the anonymous listener that captured target, so
            // the view no longer reaches back to the activity. The stored field is then cleared as
            // well.
            this.toolbarSubtitleView.setOnClickListener((View.OnClickListener)null);
            this.toolbarSubtitleView = null;
            this.toolbarIcBackView.setOnClickListener((View.OnClickListener)null);
            this.toolbarIcBackView = null;
            this.reFristAddcarView.setOnClickListener((View.OnClickListener)null);
            this.reFristAddcarView = null;
            this.reQueryQuopriceView.setOnClickListener((View.OnClickListener)null);
            this.reQueryQuopriceView = null;
            this.reFristTravelView.setOnClickListener((View.OnClickListener)null);
            this.reFristTravelView = null;
            this.reFristOrderView.setOnClickListener((View.OnClickListener)null);
            this.reFristOrderView = null;
            this.reFristdriveScoreView.setOnClickListener((View.OnClickListener)null);
            this.reFristdriveScoreView = null;
            this.btnAddiolDiscoutView.setOnClickListener((View.OnClickListener)null);
            this.btnAddiolDiscoutView = null;
            this.btnNinetyView.setOnClickListener((View.OnClickListener)null);
            this.btnNinetyView = null;
            this.btnFourtyView.setOnClickListener((View.OnClickListener)null);
            this.btnFourtyView = null;
        }
    }
}
