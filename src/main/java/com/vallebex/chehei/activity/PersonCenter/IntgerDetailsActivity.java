/*
 * Shows a screen whose back button closes it and whose ll_choose row opens a drop-down of three
 * options, each writing a fixed label into tvPointType. onCreate sets the layout, binds the
 * annotated fields with ButterKnife, and only then builds the popup, so tvPointType is filled
 * before any popup listener can use it.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;

public class IntgerDetailsActivity extends BaseActivity {

    /**
     * Each annotated field is filled by ButterKnife.bind in onCreate; only tvPointType is read by
     * this class's own code.
     */
    @BindView(R.id.ibLeft)
    ImageButton ibLeft;
    @BindView(R.id.txtTitle)
    TextView txtTitle;
    @BindView(R.id.imgbtnText)
    ImageButton imgbtnText;
    @BindView(R.id.tv_points_explain)
    TextView tvPointsExplain;
    @BindView(R.id.present_textview_money)
    TextView presentTextviewMoney;
    @BindView(R.id.r0)
    RelativeLayout r0;
    @BindView(R.id.tv_point_type)
    TextView tvPointType;
    @BindView(R.id.iv_point)
    ImageView ivPoint;
    @BindView(R.id.ll_choose)
    LinearLayout llChoose;
    @BindView(R.id.rl_point_detail)
    RelativeLayout rlPointDetail;
    @BindView(R.id.recycler)
    RecyclerView recycler;

    /**
     * Created once in initPointTypePopup and reused for every open; onViewClicked relies on it
     * already being built.
     */
    private PopupWindow typePopup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intger_details);
        ButterKnife.bind(this);
        initViews();
        initData();
    }

    private void initData() {

    }

    private void initViews() {
        initPointTypePopup();
    }

    /**
     * Builds the popup with wrap-content size, a fully transparent background and focus enabled,
     * and attaches three option listeners to its inflated content.
     */
    private void initPointTypePopup() {
        typePopup = new PopupWindow(this);
        typePopup.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        typePopup.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        View view = LayoutInflater.from(this).inflate(R.layout.layout_select_points_type, null);
        typePopup.setContentView(view);
        typePopup.setBackgroundDrawable(new ColorDrawable(0));
        typePopup.setOutsideTouchable(false);
        typePopup.setFocusable(true);
        TextView tvAll = (TextView) view.findViewById(R.id.tv_all);
        TextView tvGet = (TextView) view.findViewById(R.id.tv_get);
        TextView tvCost = (TextView) view.findViewById(R.id.tv_cost);
        // Each option dismisses the popup first and then sets the label; only the label text
        // changes, and nothing here touches the recycler.
        tvAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePopup.dismiss();
                tvPointType.setText("全部");
            }
        });
        tvGet.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePopup.dismiss();
                tvPointType.setText("获取");
            }
        });
        tvCost.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                typePopup.dismiss();
                tvPointType.setText("消耗");
            }
        });
    }

    @OnClick({R.id.ibLeft, R.id.ll_choose})
    public void onViewClicked(View view) {
        // Ids other than the two below fall through and do nothing.
        switch (view.getId()) {
            case R.id.ibLeft:
                finish();
                break;
            case R.id.ll_choose:
                // Anchors the popup below the label view rather than below the clicked row.
                typePopup.showAsDropDown(tvPointType);
                break;
        }
    }
}
