/*
 * Lists fuel vouchers the user can apply to a recharge amount and lets one be chosen. onCreate
 * wires the views, reads the int amount extra, which is 0 if absent, and sends a signed query for
 * coupons of type "0" at that amount. The reply's data.cardCoupons array replaces the coupons
 * list, which the adapter shares, and each row is drawn as usable or greyed out according to its
 * status. Tapping a usable row stores its amount and id in the OilRechargeInfoBean singleton and
 * closes the screen.
 */
package com.vallebex.chehei.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.CardCouponsCheckAmountRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.OilRechargeInfoBean;
import com.vallebex.chehei.models.requestModels.QueryCardCouponsRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class FKOilCouponActivity extends BaseActivity
        implements View.OnClickListener{

    private ImageButton backButton;
    private TextView titleView;
    private RecyclerView recyclerView;
    private RelativeLayout emptyLayout;

    /**
     * Shared with the adapter through setCoupons in initViews; queryCoupons clears and refills it
     * in place.
     */
    private List<CouponRecord> coupons = new ArrayList<>();
    /**
     * Created along with the activity instance. getItemCount calls coupons.size(), so setCoupons
     * must run before the RecyclerView queries it.
     */
    private CouponAdapter adapter = new CouponAdapter();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fk_oil_coupon_selection);

        initViews();
        loadCoupons();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void loadCoupons() {
        // A missing extra falls back to 0, which is still sent as the amount "0".
        int oilAmount = getIntent().getIntExtra("amount", 0);

        queryCoupons(oilAmount);
    }

    private void initViews() {
        backButton = findViewById(R.id.back_btn);
        titleView = findViewById(R.id.title_name);

        titleView.setText("加油代金券");
        backButton.setOnClickListener(this);

        emptyLayout = findViewById(R.id.empty_layout);
        TextView emptyView = findViewById(R.id.empty_text);

        recyclerView = findViewById(R.id.coupon_recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter.setCoupons(coupons);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Builds the query with type "0" and the amount as a decimal string, so 200 becomes "200". It
     * then shows the loading dialog, and on finish always dismisses it before looking at the
     * result.
     */
    private void queryCoupons(int amount) {
        QueryCardCouponsRequestModel requestModel = new QueryCardCouponsRequestModel();
        requestModel.couponsType = "0";
        requestModel.amount = "" + amount;

        BaseApiRequest request = new CardCouponsCheckAmountRequest(requestModel);
        request.setSignatureEnabled(true);
        showTransparentLoadingDialog();
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {

                dismissTransparentLoadingDialog();

                if (ResponseUtils.isSuccess(request)) {

                    try {
                        // The status must parse to 0; otherwise, or on a failed request, the
                        // connection_error title is shown with the server message. Any exception
                        // while parsing, such as a missing data or cardCoupons key, is caught and
                        // only printed.
                        if (ParseUtils.toInt(request
                                .getResponseJson().get(
                                        "status")) == 0) {

                            JSONObject responseObj = request
                                    .getResponseJson()
                                    .getJSONObject(
                                            "data");

                            // An empty data object shows a toast and returns without touching the
                            // list or its visibility.
                            if (responseObj == null || responseObj.length() == 0) {
                                showSafeToast("数据查询异常");
                                return;
                            }

                            JSONArray responseArray = responseObj.getJSONArray("cardCoupons");

                            // An empty coupon array shows the empty layout in place of the list.
                            if (responseArray.length() == 0) {
                                recyclerView.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            }
                            else {

                                recyclerView.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);

                                // Cleared first so a repeat query replaces old rows instead of
                                // adding to them.
                                coupons.clear();

                                for (int i = 0; i < responseArray.length(); i++) {
                                    CouponRecord record = new CouponRecord();
                                    // String fields default to an empty string when a key is
                                    // missing. amountMoney and status use optInt, so a missing or
                                    // non-numeric value becomes 0, which the adapter treats as
                                    // unusable.
                                    record.cardName = responseArray.getJSONObject(i)
                                            .optString("cardName");
                                    record.couponId = responseArray.getJSONObject(i)
                                            .optString("cardCouponsId");
                                    record.rangeOfUse = responseArray.getJSONObject(i)
                                            .optString("rangeOfUse");
                                    record.startTime = responseArray.getJSONObject(i)
                                            .optString("startTime");
                                    record.endTime = responseArray.getJSONObject(i)
                                            .optString("endTime");
                                    record.effectiveTime = responseArray.getJSONObject(i)
                                            .optString("effectiveTime");
                                    record.amountMoney = responseArray.getJSONObject(i)
                                            .optInt("amountMoney");
                                    record.status = responseArray.getJSONObject(i)
                                            .optInt("status");

                                    coupons.add(record);
                                }

                                // The adapter already holds this list; notifyDataSetChanged makes
                                // the RecyclerView rebind every row.
                                adapter.setCoupons(coupons);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            String tipString = SDApplication.getAppContext()
                                    .getString(R.string.connection_error);
                            errorAlert(tipString, request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {

                    String tipString = SDApplication.getAppContext()
                            .getString(R.string.connection_error);
                    errorAlert(tipString, request.getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.back_btn:
                finish();
                break;
        }
    }

    /**
     * One voucher from cardCoupons. amountMoney is shown as-is in the amount view and handed to
     * OilRechargeInfoBean when the voucher is chosen. A status of 1 alone means usable.
     */
    private class CouponRecord {
        public String cardName;
        public String couponId;
        public String rangeOfUse;
        public String startTime;
        public String endTime;
        public String effectiveTime;
        public int amountMoney;
        public int status;
    }

    class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {

        private List<CouponRecord> coupons;

        public void setCoupons(List<CouponRecord> coupons) {
            this.coupons = coupons;
        }

        @NonNull
        @Override
        public CouponViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // attachToRoot is false so the RecyclerView adds the row to the parent itself.
            return new CouponViewHolder(LayoutInflater.from(FKOilCouponActivity.this)
                    .inflate(R.layout.fk_coupon_item_layout, parent, false));
        }

        @Override
        public void onBindViewHolder(@NonNull CouponViewHolder holder, int position) {
            final CouponRecord coupon = coupons.get(position);

            holder.cardNameView.setText(coupon.cardName);
            holder.amountView.setText("" + coupon.amountMoney);
            holder.rangeView.setText(coupon.rangeOfUse);

            // The validity line uses effectiveTime when it is present. When it is empty it falls
            // back to the start and end times joined by a dash, so startTime A and endTime B give
            // the prefix followed by "A - B".
            if (ResponseUtils.isEmpty(coupon.effectiveTime)) {
                holder.validityView.setText("有效期限：" + coupon.startTime + " - " + coupon.endTime);
            }
            else {
                holder.validityView.setText("有效期限：" + coupon.effectiveTime);
            }

            // Only status 1 gets the active backgrounds. Its tap records the voucher's amount and
            // id in the shared singleton and then finishes this screen.
            if (coupon.status == 1) {
                holder.backgroundView.setBackgroundResource(R.mipmap.coupon_valid_bg);
                holder.actionView.setBackgroundResource(R.mipmap.fk_cuopon_bg);
                holder.statusTextView.setText("使用");
                holder.statusIcon.setVisibility(View.GONE);

                holder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        OilRechargeInfoBean.getInstance().setFkOilCoupon(coupon.amountMoney);
                        OilRechargeInfoBean.getInstance().setCouponId(coupon.couponId);
                        FKOilCouponActivity.this.finish();
                    }
                });
            }
            else {
                // Any other status is greyed out and gets a listener that does nothing. This
                // replaces any select action that a recycled row view may still hold from an
                // earlier usable coupon.
                holder.backgroundView.setBackgroundResource(R.mipmap.gray_coupon_bg);
                holder.actionView.setBackgroundResource(R.mipmap.fk_gray_bg);
                holder.statusTextView.setText("不可用");
                holder.statusIcon.setVisibility(View.GONE);

                holder.actionView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }
        }

        @Override
        public int getItemCount() {
            return coupons.size();
        }

        /**
         * Holds the row's views, looked up once per inflated layout; statusIcon is hidden in both
         * bind branches.
         */
        class CouponViewHolder extends RecyclerView.ViewHolder {

            View backgroundView;
            View actionView;

            TextView amountView;
            TextView cardNameView;
            TextView rangeView;
            TextView validityView;
            TextView statusTextView;

            ImageView statusIcon;

            public CouponViewHolder(View itemView) {
                super(itemView);

                backgroundView = itemView.findViewById(R.id.coupon_bg);
                actionView = itemView.findViewById(R.id.action_view);
                amountView = itemView.findViewById(R.id.amount);
                cardNameView = itemView.findViewById(R.id.card_name);
                rangeView = itemView.findViewById(R.id.usable_range);
                validityView = itemView.findViewById(R.id.validity_view);
                statusTextView = itemView.findViewById(R.id.status_text);

                ImageView couponIcon = itemView.findViewById(R.id.coupon_icon);
                statusIcon = itemView.findViewById(R.id.status_icon);
            }
        }
    }
}
