/*
 * Shows the recharge record screen: onCreate sets the content view, binds the back icon, title and
 * recycler list through ButterKnife, then sets the title text.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;

public class OilRechargeRecordActivity extends BaseActivity {

    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The content view must be set before ButterKnife.bind, since binding looks up the
        // annotated ids in it and fails if any is missing.
        setContentView(2131492965);
        ButterKnife.bind(this);
        initView();
        setRecordTitle();
    }

    private void initView() {

    }

    private void setRecordTitle() {
        toolbarTitle.setText("充值记录");
    }

    @OnClick(R.id.toolbar_ic_back)
    public void onViewClicked() {
    }
}
