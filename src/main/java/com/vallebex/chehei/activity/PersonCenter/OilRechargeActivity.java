/*
 * Sets up a recharge screen: it inflates its layout, binds the toolbar, buttons, text views and
 * four ItemEditImagCommon rows into fields, and handles the two toolbar taps. The subtitle opens
 * OilRechargeRecordActivity and the back icon finishes the activity.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;

public class OilRechargeActivity extends BaseActivity {
    @BindView(R.id.img_name)
    ImageView imgIsAgree;
    @BindView(R.id.tvTermsService)
    TextView tvTermsService;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.tvReduce)
    TextView tvReduce;
    @BindView(R.id.tvAdd)
    TextView tvAdd;
    @BindView(R.id.tvContent)
    TextView tvContent;
    @BindView(R.id.recharge)
    TextView recharge;
    @BindView(R.id.btnImmediatelyRecharge)
    Button btnImmediatelyRecharge;
    @BindView(R.id.btnTotal)
    Button btnTotal;
    @BindView(R.id.oilCardType)
    ItemEditImagCommon oilCardType;
    @BindView(R.id.cardNumber)
    ItemEditImagCommon cardNumber;
    @BindView(R.id.phone)
    ItemEditImagCommon phone;
    @BindView(R.id.coupon)
    ItemEditImagCommon coupon;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_oilrecharge);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    @OnClick({R.id.toolbar_subtitle, R.id.toolbar_ic_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_subtitle:
                startActivity(new Intent(mContext, OilRechargeRecordActivity.class));
                break;
            case R.id.toolbar_ic_back:
                finish();
                break;
        }
    }

    private void initViews() {

    }

    private void initData() {

    }
}
