/*
 * Shows one fuel card order, passed in through the launching Intent's string extras, together with
 * a timeline of its delivery progress. onCreate runs initViews before initData, because initData
 * writes into the views that initViews looks up. Depending on the status extra, initData offers a
 * payment dialog, queries the delivery trace with a signed LogisticsTraceRequest, or closes the
 * screen. The traces list backs TraceAdapter: queryLogistics and showOrderPlaced refill it in
 * place and notify the adapter, which draws the first entry in green and the rest in gray.
 */
package com.vallebex.chehei.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.LogisticsTraceRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.QueryCardShipperRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FKOilCardTransactDetailsActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleText;

    /**
     * Order values copied from the Intent extras in initData; each is null when its extra is
     * absent, because getStringExtra returns null for a missing key.
     */
    private String cardType;
    private String cardNo;
    private String oriPrice;
    private String discountPrice;
    private String status;
    private String orderTime;
    private String orderId;
    /**
     * Backing list shared by reference with traceAdapter: created empty in initViews, refilled by
     * queryLogistics or showOrderPlaced, and cleared and set to null in onDestroy.
     */
    private List<TraceItem> traces;

    private RecyclerView recyclerView;
    private TraceAdapter traceAdapter;

    private TextView orderTimeText;
    private TextView orderIdText;
    private TextView addressText;
    private TextView recipientText;
    private TextView telText;
    private ImageView cardIcon;
    private TextView priceText;
    private TextView cardNumberText;
    private TextView discountText;

    /**
     * Carrier code and tracking number for the trace query; initData starts the query only when
     * both are non-empty.
     */
    private String logisticsName;
    private String logisticsNum;
    private String address;
    private String recipientName;
    private String tel;

    /**
     * Must run after setContentView and before initData. The adapter receives the empty traces
     * list here, so getItemCount has a list to read before any data arrives.
     */
    private void initViews() {
        traces = new ArrayList<>();
        backButton = findViewById(R.id.imgBtnGobackNoneRightTitlebar);
        titleText = findViewById(R.id.tvTitleBarNoneRightTitlebar);
        titleText.setText("加油卡办理状态");
        backButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.rvTraceState);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        traceAdapter = new TraceAdapter();
        traceAdapter.setItems(traces);
        recyclerView.setAdapter(traceAdapter);

        cardIcon = findViewById(R.id.imgCard);
        priceText = findViewById(R.id.tvOilCardPrice);
        cardNumberText = findViewById(R.id.tvOilCardNo);
        discountText = findViewById(R.id.tvPrice);
        TextView ratioText = (TextView) findViewById(R.id.tvDiscountOf1000);
        orderTimeText = findViewById(R.id.tvOrderTime);
        orderIdText = findViewById(R.id.tvOrderId);
        addressText = findViewById(R.id.tvAdress);
        recipientText = findViewById(R.id.tvRecipient);
        telText = findViewById(R.id.tvMobile);
    }

    @Override
    public void onClick(View view) {
        // Only the title bar back button is registered with this listener, and it closes the
        // screen.
        switch (view.getId()) {
            case R.id.imgBtnGobackNoneRightTitlebar:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fkoil_card_transact_details);
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Empties the list that traceAdapter still references before the field is released.
        traces.clear();
        traces = null;
    }

    /**
     * Sends the tracking number as logisticCode and the carrier code as shipperCode, with request
     * signing turned on. On success the listener rebuilds traces from data.Traces, using each
     * entry's AcceptStation and AcceptTime. An empty data object, a false Success flag or an empty
     * Traces array falls back to showOrderPlaced. A failed request or a nonzero status shows an
     * error dialog with the request's message. A JSONException is only printed, and the list keeps
     * its earlier contents.
     */
    private void queryLogistics(String logisticsName, String logisticsNum) {
        QueryCardShipperRequestModel requestModel = new QueryCardShipperRequestModel();
        requestModel.logisticCode = logisticsNum;
        requestModel.shipperCode = logisticsName;
        BaseApiRequest request = new LogisticsTraceRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccessful(request)) {
                    try {
                        // Only status 0 goes on to read the data object; any other value is
                        // reported through the error dialog.
                        if (ParseUtils.toInt(request.getResponseJson().get("status")) == 0) {
                            JSONObject responseJson = request.getResponseJson().getJSONObject("data");
                            if (responseJson.length() != 0 && responseJson != null) {
                                if (responseJson.optBoolean("Success")) {
                                    JSONArray tracesJson = responseJson.getJSONArray("Traces");
                                    if (tracesJson.length() != 0 && tracesJson != null) {
                                        // Clearing first replaces the earlier entries instead of
                                        // appending to them, so a Traces array of three entries
                                        // yields exactly three rows, kept in response order.
                                        traces.clear();
                                        for (int i = 0; i < tracesJson.length(); i++) {
                                            FKOilCardTransactDetailsActivity.TraceItem traceItem = new FKOilCardTransactDetailsActivity.TraceItem();
                                            traceItem.station = tracesJson.getJSONObject(i).optString("AcceptStation");
                                            traceItem.time = tracesJson.getJSONObject(i).optString("AcceptTime");
                                            traces.add(traceItem);
                                        }
                                        // setItems is handed the same list again;
                                        // notifyDataSetChanged makes the RecyclerView rebind its
                                        // rows, so the current first entry gets the green styling.
                                        traceAdapter.setItems(traces);
                                        traceAdapter.notifyDataSetChanged();
                                    } else {
                                        showOrderPlaced();
                                    }
                                } else {
                                    showOrderPlaced();
                                }
                            } else {
                                showOrderPlaced();
                            }
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.requet_failed), request.getMessage());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.requet_failed), request.getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);
    }

    // Shows a single "order placed" entry when no logistics traces are available.
    private void showOrderPlaced() {
        // Recreates the list if it is null, as it is after onDestroy, so the clear and add below
        // have a list to work on.
        if (traces == null) {
            traces = new ArrayList<>();
        }
        traces.clear();
        TraceItem traceItem = new TraceItem();
        traceItem.station = "已下单";
        // The only entry takes its time from the orderTime extra, so its time text is empty when
        // that extra was missing.
        traceItem.time = orderTime;
        traces.add(traceItem);
        traceAdapter.setItems(traces);
        traceAdapter.notifyDataSetChanged();
    }

    /**
     * Reads every order extra, fills the header views, and then picks a path by status. The try
     * covers only the reading of extras; the view updates after it always run.
     */
    private void initData() {
        Intent intent = getIntent();
        try {
            cardType = intent.getStringExtra("cardType");
            cardNo = intent.getStringExtra("cardNo");
            oriPrice = intent.getStringExtra("oriPrice");
            discountPrice = intent.getStringExtra("discountPrice");
            logisticsName = intent.getStringExtra("logisticsName");
            logisticsNum = intent.getStringExtra("logisticsNum");
            status = intent.getStringExtra("status");
            orderTime = intent.getStringExtra("orderTime");
            orderId = intent.getStringExtra("orderId");
            address = intent.getStringExtra("address");
            recipientName = intent.getStringExtra("recipientName");
            tel = intent.getStringExtra("tel");
        } catch (Exception e) {
            e.printStackTrace();
        }
        orderTimeText.setText(orderTime);
        orderIdText.setText(orderId);
        addressText.setText(address);
        recipientText.setText(recipientName);
        telText.setText(tel);
        // A cardType of "0" selects one icon and brand label, and any other value selects the
        // other. For example, cardType "0" with oriPrice "1000" shows the first brand label
        // followed by 1000元.
        cardIcon.setImageResource(cardType.equals("0") ? R.drawable.image_ofcsy : R.drawable.image_ofcsh);
        priceText.setText(cardType.equals("0") ? "中国石油" + oriPrice + "元" : "中国石化" + oriPrice + "元");
        // An empty card number shows a placeholder label instead of the number.
        cardNumberText.setText(ResponseUtils.isEmpty(cardNo) ? "卡号：暂无" : "卡号：" + cardNo);
        discountText.setText(discountPrice + "元");

        // "0" means the order is not paid yet; "1" to "3" have logistics to query.
        if (status.equals("0")) {
            // The positive button opens OnlinePaymentActivity with the order id and finishes this
            // screen, but only when orderId is non-empty; otherwise it only dismisses the dialog.
            // The negative button keeps the screen open and shows the order-placed entry.
            confirmAlert("您的订单暂未支付", "前往支付页面", "取消", "去支付", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (!ResponseUtils.isEmpty(orderId)) {
                        Intent intent = new Intent(FKOilCardTransactDetailsActivity.this, OnlinePaymentActivity.class);
                        intent.putExtra("orderId", orderId);
                        startActivity(intent);
                        finish();
                    }
                    dialog.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    showOrderPlaced();
                    dialog.dismiss();
                }
            });
            // Returning here stops the status 0 path from reaching the finish call at the end of
            // the method.
            return;
        }

        // Statuses 1, 2 and 3 show a timeline; any other value closes the screen.
        if (status.equals("1") || status.equals("2") || status.equals("3")) {
            // Without both a carrier code and a tracking number there is nothing to query, so only
            // the order-placed entry is shown.
            if (!ResponseUtils.isEmpty(logisticsName) && !ResponseUtils.isEmpty(logisticsNum)) {
                queryLogistics(logisticsName, logisticsNum);
            } else {
                showOrderPlaced();
            }
        } else
            finish();
    }

    /**
     * Reads directly from the list passed to setItems and keeps no copy, so callers must notify
     * the adapter after changing that list.
     */
    class TraceAdapter extends RecyclerView.Adapter<TraceAdapter.TraceViewHolder> {
        private List<TraceItem> items;

        public void setItems(List<TraceItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(TraceViewHolder traceViewHolder, int position) {
            TraceItem traceItem = items.get(position);
            // When the list holds one entry, that row's connector line is hidden.
            if (items.size() == 1)
                traceViewHolder.lineView.setVisibility(View.INVISIBLE);
            else
                traceViewHolder.lineView.setVisibility(View.VISIBLE);
            traceViewHolder.stationText.setText(traceItem.station);
            traceViewHolder.timeText.setText(traceItem.time);
            // The newest trace is highlighted.
            if (position == 0) {
                traceViewHolder.dotView.setImageResource(R.drawable.oval_oil_card_traces);
                traceViewHolder.lineView.setBackgroundColor(ContextCompat.getColor(SDApplication.appContext,
                        R.color.green));
                traceViewHolder.stationText.setTextColor(ContextCompat.getColor(SDApplication.appContext,
                        R.color.green));
                traceViewHolder.timeText.setTextColor(ContextCompat.getColor(SDApplication.appContext,
                        R.color.green));
            } else {
                // Rows other than the first are set back to gray because a recycled holder may
                // still carry the green styling from row 0.
                traceViewHolder.dotView.setImageResource(R.drawable.oval_light_gray);
                traceViewHolder.lineView.setBackgroundColor(ContextCompat.getColor(SDApplication.appContext,
                        R.color.line_light));
                traceViewHolder.stationText.setTextColor(ContextCompat.getColor(SDApplication.appContext,
                        R.color.gray));
                traceViewHolder.timeText.setTextColor(ContextCompat.getColor(SDApplication.appContext,
                        R.color.gray));
            }
        }

        @Override
        public TraceViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // attachToRoot is false because the RecyclerView attaches the item view itself.
            return new TraceViewHolder(LayoutInflater.from(FKOilCardTransactDetailsActivity.this).
                    inflate(R.layout.oil_card_trace_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            // items must be set before the RecyclerView asks for a count; initViews does this with
            // the empty list.
            return items.size();
        }

        /**
         * Holds the four views of one timeline row, looked up once when the holder is created and
         * reused on every bind.
         */
        class TraceViewHolder extends RecyclerView.ViewHolder {
            TextView stationText;
            TextView timeText;
            ImageView lineView;
            ImageView dotView;

            public TraceViewHolder(View itemView) {
                super(itemView);
                stationText = itemView.findViewById(R.id.tvStation);
                timeText = itemView.findViewById(R.id.tvTime);
                lineView = itemView.findViewById(R.id.imgLine);
                dotView = itemView.findViewById(R.id.imgIcon);
            }
        }
    }

    /**
     * One timeline row holding the station text and its time, both shown exactly as received.
     */
    private class TraceItem {
        public String station;
        public String time;
    }
}
