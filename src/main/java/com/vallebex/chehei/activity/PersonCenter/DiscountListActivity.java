/*
 * Shows the signed-in user's coupons as a vertical list. onCreate binds views, builds an adapter
 * over discountList and then requests coupons. The request puts userId, channel, source and a
 * status filter of "0" into a TreeMap, HMAC-signs the values with the user's secret key and posts
 * the map as JSON. On a status-0 reply the shared discountList is refilled in place and the
 * adapter refreshed, so the adapter must exist before the request runs. The toolbar subtitle opens
 * UnDiscountActivity and the back icon closes the screen.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.adapter.base.BaseViewHolder;
import com.vallebex.chehei.adapter.base.ClickableItemAdapter;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.PerSon.DiscountBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class DiscountListActivity extends BaseActivity {

    /**
     * The adapter holds this same instance, so it is cleared and refilled rather than reassigned;
     * a new list would not reach the adapter.
     */
    private List<DiscountBean.DataBean> discountList = new ArrayList<>();
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.toolbar_rightpic)
    ImageView toolbarRightpic;
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.ll_indicator)
    LinearLayout llIndicator;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    @BindView(R.id.discountrecycler)
    RecyclerView discountrecycler;
    /**
     * Built in initRecycler; the success callback calls refresh on it, so initRecycler has to run
     * before requestDiscounts.
     */
    private ClickableItemAdapter<DiscountBean.DataBean> adapter;

    /**
     * The Disposable returned by subscribe is not kept, hence the suppressed CheckResult lint.
     */
    @SuppressLint("CheckResult")
    private void requestDiscounts() {
        // These texts replace the title set in initRecycler, because onCreate calls initRecycler
        // before loadData.
        toolbarSubtitle.setText("失效劵");
        toolbarSubtitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("劵");
        CommonUtils.beforeRequest(mContext);
        // Falls back to an empty string when no userId is stored.
        String userId = (String) SpUtils.get(mContext, "userId", "");
        //组装参数
        String signature="";
        // A TreeMap sorts its keys (channelId, couponStatus, userId, uuid), which fixes the order
        // in which the values are joined for signing.
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("userId", userId);
        treeMap.put("channelId", AppConfig.channelId);
        treeMap.put("uuid", AppConfig.source);
        treeMap.put("couponStatus", "0");

        //按key顺序拼接参数值后签名
        Collection<String> keyset = treeMap.values();

        // Values are joined in key order with no separator; for example channelId "A",
        // couponStatus "0", userId "u1" and uuid "s" give "A0u1s".
        Iterator<String> iter = keyset.iterator();
        while (iter.hasNext()) {
            String str = iter.next();
            signature += str;
        }
        signature = SignUtils.hmac(signature, UserModel.getInstance().getSecretKey());
        // The signature is added after signing, so it is not part of the signed string but is sent
        // in the JSON body.
        treeMap.put("signature", signature);
        Log.e("hmac==", signature);
        JSONObject jsonParams = new JSONObject(treeMap);
        String jsonString = jsonParams.toString();
        okhttp3.RequestBody requestBody = okhttp3.RequestBody.create(okhttp3.MediaType.parse("application/json; charset=utf-8"), jsonString);
        ApiClient.getService("https://service.example/pjms/").getCouponList(requestBody)
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(new io.reactivex.functions.Consumer<DiscountBean>() {
                    @Override
                    public void accept(DiscountBean discountBean) {
                        // Status 0 means success, 102 means the login has expired, and any other
                        // status shows the server message.
                        int status = discountBean.getStatus();
                        switch (status) {
                            case 0:
                                List<DiscountBean.DataBean> data = discountBean.getData();
                                // Clearing first replaces the old list rather than appending to
                                // it.
                                discountList.clear();
                                discountList.addAll(data);
                                adapter.refresh();
                                break;
                            case 102:
                                CommonUtils.handleLoginExpired(DiscountListActivity.this);
                                break;
                            default:
                                // Concatenating with "" turns a null message into the text "null"
                                // instead of passing null to makeText.
                                Toast.makeText(mContext, "" + discountBean.getMsg(), Toast.LENGTH_SHORT).show();
                                break;
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // The error path only logs the failure and closes the transparent loading
                        // dialog; the list is left unchanged.
                        Log.e("失败", throwable.toString());
                        dismissTransparentLoadingDialog();
                    }
                });
    }

    private void loadData() {
        requestDiscounts();
    }

    private void initRecycler() {
        toolbarTitle.setText("卡券");
        // Uses the application context, so the layout manager does not hold a reference to this
        // activity.
        LinearLayoutManager manager = new LinearLayoutManager(SDApplication.appContext, RecyclerView.VERTICAL, false);
        discountrecycler.setLayoutManager(manager);
        adapter = new ClickableItemAdapter<DiscountBean.DataBean>(SDApplication.appContext, discountList) {
            @Override
            protected int getLayoutId() {
                return R.layout.item_recycler_discount;
            }

            @Override
            protected void convert(BaseViewHolder holder, DiscountBean.DataBean dataBean, int position) {
                // Fills one row per coupon: amount, name, minimum spend and validity range, each
                // built by string concatenation.
                holder.setText2(R.id.tv_money, dataBean.getOfferAmount() + "元");
                holder.setText2(R.id.tv_coupon_name, dataBean.getCouponName());
                holder.setText2(R.id.tv_limit_money, "满" + dataBean.getOfferCondition() + "元可用");
                holder.setText2(R.id.tvdateStart, "限" + dataBean.getStartTime() + "至" + dataBean.getEndTime() + "使用");
                // The strip background is chosen by substring: a name containing both words gets
                // the first branch, and a name containing neither keeps the layout's own
                // background.
                if (dataBean.getCouponName().contains("加油")){
                    holder.findView(R.id.lllimitmoney).setBackground(getResources().getDrawable(R.mipmap.bg_card_bottom));
                }else if (dataBean.getCouponName().contains("平台")){
                    holder.findView(R.id.lllimitmoney).setBackground(getResources().getDrawable(R.mipmap.oply_card_bottom));

                }
            }
        };
        discountrecycler.setAdapter(adapter);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setContentView must come before bind so the ids exist, and initRecycler must come before
        // loadData so the adapter exists when data arrives.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_discount);
        ButterKnife.bind(this);
        initRecycler();
        loadData();
    }

    @OnClick({R.id.toolbar_subtitle, R.id.toolbar_ic_back})
    public void onViewClicked(View view) {
        // Both clickable ids bound by @OnClick arrive here and are split by view id.
        switch (view.getId()) {
            case R.id.toolbar_ic_back:
                finish();
                break;
            case R.id.toolbar_subtitle:
                startActivity(new Intent(mContext, UnDiscountActivity.class));
                break;
            default:
                break;
        }
    }
}
