/*
 * Shows one shop order from an intent bundle and, for orders under way or done, a list of
 * logistics traces. initViews must run before initData, because initData writes straight into the
 * views and may start the trace query at once. The traces list is shared: queryLogistics replaces
 * it with the server's entries, showOrderPlaced replaces it with a single placed entry, and
 * TraceAdapter renders whatever it holds. orderTime is worked out in initData before either trace
 * path runs, since the placed entry reuses it.
 */
package com.vallebex.chehei.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.LogisticsTraceRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.QueryCardShipperRequestModel;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 订单详情 of a shop order. ShopOrderActivity hands the order over as the Bundle extra "order"
 * (orderStatus as a string, orderTimeStamp in seconds, orderId, useName, useTel, useAddress, img,
 * name, num, point, usePrice, logisticsName, logisticsNum). A shipped or finished order also shows
 * its logistics traces.
 */
public class OrderDetailActivity extends BaseActivity implements View.OnClickListener {

    private TextView statusText;
    private ImageView productImage;
    private TextView nameText;
    private TextView countText;
    private TextView amountText;
    private TextView recipientText;
    private TextView addressText;
    private TextView orderIdText;
    private TextView orderTimeText;
    private TextView logisticsText;
    private TraceAdapter traceAdapter;
    /**
     * Backing list for TraceAdapter; each replacement of its contents is followed by
     * notifyDataSetChanged.
     */
    private List<TraceItem> traces = new ArrayList<>();

    /**
     * Stays empty when the timestamp is missing or not a number, and the placed entry then shows
     * no time.
     */
    private String orderTime = "";

    /**
     * Formats to minute precision in the device's default time zone.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order_detail);
        initViews();
        initData();
    }

    private void initViews() {
        findViewById(R.id.back_button).setOnClickListener(this);
        statusText = (TextView) findViewById(R.id.status_text);
        productImage = (ImageView) findViewById(R.id.product_image);
        nameText = (TextView) findViewById(R.id.name_text);
        countText = (TextView) findViewById(R.id.count_text);
        amountText = (TextView) findViewById(R.id.amount_text);
        recipientText = (TextView) findViewById(R.id.recipient_text);
        addressText = (TextView) findViewById(R.id.address_text);
        orderIdText = (TextView) findViewById(R.id.order_id_text);
        orderTimeText = (TextView) findViewById(R.id.order_time_text);
        logisticsText = (TextView) findViewById(R.id.logistics_text);

        RecyclerView traceList = (RecyclerView) findViewById(R.id.trace_list);
        traceList.setLayoutManager(new LinearLayoutManager(this));
        traceList.setNestedScrollingEnabled(false);
        traceAdapter = new TraceAdapter();
        traceList.setAdapter(traceAdapter);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.back_button) {
            finish();
        }
    }

    private void initData() {
        Bundle order = getIntent().getBundleExtra("order");
        // A missing bundle becomes an empty one, so each lookup below falls back to its default or
        // to null instead of failing.
        if (order == null) {
            order = new Bundle();
        }
        String status = order.getString("orderStatus", "");
        // These defaults are the same strings the amount check treats as nothing, so an absent
        // point or price adds no text.
        String point = order.getString("point", "0");
        String usePrice = order.getString("usePrice", "0.0");
        String logisticsName = order.getString("logisticsName");
        String logisticsNum = order.getString("logisticsNum");

        // 0 waits for payment, 1 and 2 are on their way, 3 is completed and 4 cancelled, as the
        // order list shows them.
        switch (status) {
            case "0":
                statusText.setText("待支付");
                break;
            case "1":
            case "2":
                statusText.setText("待收货");
                break;
            case "3":
                statusText.setText("订单完成");
                break;
            case "4":
                statusText.setText("已取消");
                break;
            default:
                // Any other code, including the empty default, leaves the status blank.
                statusText.setText("");
                break;
        }

        ImageOptions imageOptions = new ImageOptions.Builder().setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setLoadingDrawableId(R.drawable.goods_placeholder).setFailureDrawableId(R.drawable.goods_placeholder).build();
        // The placeholder shows while the image loads and if loading fails.
        x.image().bind(productImage, order.getString("img"), imageOptions);
        nameText.setText(order.getString("name"));
        // Without num the count reads 共件商品.
        countText.setText("共" + order.getString("num", "") + "件商品");
        String amount = "";
        // Points 120 with price 0.0 gives only the points part; points 0 with price 15.5 gives
        // three spaces then the price part.
        if (!"0".equals(point)) {
            amount = "消耗积分：" + point;
        }
        if (!"0.0".equals(usePrice)) {
            amount = amount + "   订单金额：" + usePrice + "元";
        }
        // trim removes those leading spaces when only the price is shown.
        amountText.setText(amount.trim());

        recipientText.setText(order.getString("useName", "") + "  " + order.getString("useTel", ""));
        addressText.setText(order.getString("useAddress"));
        orderIdText.setText("订单编号：" + order.getString("orderId", ""));
        // orderTimeStamp is in seconds, as in the order list.
        try {
            // The stamp is in seconds and is multiplied by 1000 for the formatter; for example,
            // 1600000000 becomes 1600000000000 ms. A null or non-numeric stamp throws and is
            // caught below.
            orderTime = dateFormat.format(Long.decode(order.getString("orderTimeStamp")) * 1000);
        } catch (Exception e) {
            orderTime = "";
        }
        orderTimeText.setText("下单时间：" + orderTime);

        // The line needs both the company and the number; if either is missing, it is hidden.
        if (ResponseUtils.isEmpty(logisticsName) || ResponseUtils.isEmpty(logisticsNum)) {
            logisticsText.setVisibility(View.GONE);
        } else {
            logisticsText.setText("物流信息：" + logisticsName + " " + logisticsNum);
        }

        // Only shipped or finished orders have traces to query; without a logistics number the
        // single "order placed" entry is shown.
        if (status.equals("1") || status.equals("2") || status.equals("3")) {
            // Reached only for status 1 to 3; for 0, 4 or any other value the trace list stays
            // empty.
            if (!ResponseUtils.isEmpty(logisticsName) && !ResponseUtils.isEmpty(logisticsNum)) {
                queryLogistics(logisticsName, logisticsNum);
            } else {
                showOrderPlaced();
            }
        }
    }

    private void queryLogistics(String logisticsName, String logisticsNum) {
        // The logistics number becomes the logistic code, and the company name becomes the shipper
        // code.
        QueryCardShipperRequestModel requestModel = new QueryCardShipperRequestModel();
        requestModel.logisticCode = logisticsNum;
        requestModel.shipperCode = logisticsName;
        BaseApiRequest request = new LogisticsTraceRequest(requestModel);
        request.setSignatureEnabled(true);
        // The listener dismisses the dialog first, before any outcome is handled.
        showTransparentLoadingDialog();
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        // Status 0 is the app-level success; the trace result itself sits in a
                        // nested data object with its own Success flag.
                        if (ParseUtils.toInt(request.getResponseJson().get("status")) == 0) {
                            JSONObject data = request.getResponseJson().optJSONObject("data");
                            // No data, a false or missing Success flag, a missing Traces array or
                            // an empty one all fall back to the single placed entry.
                            JSONArray tracesJson = data == null || !data.optBoolean("Success") ? null : data.optJSONArray("Traces");
                            if (tracesJson == null || tracesJson.length() == 0) {
                                showOrderPlaced();
                                return;
                            }
                            // Entries keep the server's order, and position 0 is the one drawn in
                            // green; clearing first stops a repeated call from appending twice.
                            traces.clear();
                            for (int i = 0; i < tracesJson.length(); i++) {
                                TraceItem item = new TraceItem();
                                // Missing AcceptStation or AcceptTime values become empty strings
                                // rather than null.
                                item.station = tracesJson.getJSONObject(i).optString("AcceptStation");
                                item.time = tracesJson.getJSONObject(i).optString("AcceptTime");
                                traces.add(item);
                            }
                            traceAdapter.notifyDataSetChanged();
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.requet_failed), request.getMessage());
                        }
                    } catch (JSONException e) {
                        // A parse error is only logged and leaves whatever the list already held.
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.requet_failed), request.getMessage());
                }
            }
        });
        request.execute(this);
    }

    /**
     * Replaces the list with one 已下单 entry timed with orderTime, so it relies on initData having
     * set that field already.
     */
    private void showOrderPlaced() {
        traces.clear();
        TraceItem item = new TraceItem();
        item.station = "已下单";
        item.time = orderTime;
        traces.add(item);
        traceAdapter.notifyDataSetChanged();
    }

    /**
     * The newest trace comes first and is drawn in green.
     */
    class TraceAdapter extends RecyclerView.Adapter<TraceAdapter.TraceViewHolder> {

        @Override
        public TraceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new TraceViewHolder(LayoutInflater.from(OrderDetailActivity.this)
                    .inflate(R.layout.oil_card_trace_item, parent, false));
        }

        @Override
        public void onBindViewHolder(TraceViewHolder holder, int position) {
            TraceItem item = traces.get(position);
            holder.stationText.setText(item.station);
            holder.timeText.setText(item.time);
            // Colour is chosen on every bind because holders are recycled; only position 0 is
            // green and every other row is gray.
            int color = ContextCompat.getColor(SDApplication.appContext, position == 0 ? R.color.green : R.color.gray);
            holder.stationText.setTextColor(color);
            holder.timeText.setTextColor(color);
        }

        @Override
        public int getItemCount() {
            return traces.size();
        }

        class TraceViewHolder extends RecyclerView.ViewHolder {
            TextView stationText;
            TextView timeText;

            TraceViewHolder(View itemView) {
                super(itemView);
                stationText = itemView.findViewById(R.id.tvStation);
                timeText = itemView.findViewById(R.id.tvTime);
            }
        }
    }

    /**
     * Holds the text of one row; the values come from the trace JSON or from showOrderPlaced.
     */
    private class TraceItem {
        public String station;
        public String time;
    }
}
