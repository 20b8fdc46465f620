/*
 * Lays out activity_driver_detail, which holds a toolbar, ItemEditCommon rows for name, card
 * number, car type, two dates and a file number, two images and a confirm button. onCreate binds
 * these views first, then calls initView and loadData in that order, so both can rely on every
 * annotated field being set.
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

public class DriverLicenseDetailActivity extends BaseActivity {

    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.ll_indicator)
    LinearLayout llIndicator;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.name)
    ItemEditCommon name;
    @BindView(R.id.cardNumber)
    ItemEditCommon cardNumber;
    @BindView(R.id.carType)
    ItemEditCommon carType;
    @BindView(R.id.effectiveDate)
    ItemEditCommon effectiveDate;
    @BindView(R.id.invalidDate)
    ItemEditCommon invalidDate;
    @BindView(R.id.fileNumber)
    ItemEditCommon fileNumber;
    @BindView(R.id.imgPositive)
    ImageView imgPositive;
    @BindView(R.id.imgNagative)
    ImageView imgNagative;
    @BindView(R.id.btn_sure)
    Button btnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_driver_detail);
        // Must follow setContentView, since binding looks the views up in the inflated layout and
        // fails on any missing id.
        ButterKnife.bind(this);
        initView();
        loadData();
    }

    /**
     * Called through the debouncing listeners that DriverLicenseDetailActivity_ViewBinding
     * installs on the subtitle, back icon and confirm button; the switch dispatches on the clicked
     * view's id.
     */
    @OnClick({R.id.toolbar_subtitle, R.id.toolbar_ic_back, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_subtitle:
                break;
            case R.id.toolbar_ic_back:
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
