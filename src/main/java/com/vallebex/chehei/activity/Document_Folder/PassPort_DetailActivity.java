/*
 * Lays out activity_passport_detail, which holds a toolbar, ItemEditCommon rows for name, card
 * number, surname and an expiration date, two images and a confirm button, and binds them by id
 * with Butter Knife. onCreate binds before calling initView and then loadData, so both run with
 * every annotated field already set.
 */
package com.vallebex.chehei.activity.Document_Folder;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.Common.layout.ItemEditCommon;
import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;

public class PassPort_DetailActivity extends BaseActivity {

    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.toolbar_rightpic)
    ImageView toolbarRightpic;
    @BindView(R.id.ll_indicator)
    LinearLayout llIndicator;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.name)
    ItemEditCommon name;
    @BindView(R.id.cardNumber)
    ItemEditCommon cardNumber;
    @BindView(R.id.imgPositive)
    ImageView imgPositive;
    @BindView(R.id.surname)
    ItemEditCommon surname;
    @BindView(R.id.expirationdate)
    ItemEditCommon expirationdate;
    @BindView(R.id.imgNagative)
    ImageView imgNagative;
    @BindView(R.id.btn_sure)
    Button btnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_passport_detail);
        // Any annotated id missing from the inflated layout makes this call fail before initView
        // runs.
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    /**
     * The annotation covers the back icon, subtitle and confirm button, so clicks on all three
     * arrive here; the switch separates them by the clicked view's id.
     */
    @OnClick({R.id.toolbar_ic_back, R.id.toolbar_subtitle, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_ic_back:
                break;
            case R.id.toolbar_subtitle:
                break;
            case R.id.btn_sure:
                break;
        }
    }

    private void loadData() {
    }

    private void initView() {
    }
}
