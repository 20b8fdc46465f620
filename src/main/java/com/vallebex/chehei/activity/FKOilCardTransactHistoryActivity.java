/*
 * Shows the user's card-order history in a RecyclerView and lets rows be cancelled, paid or opened
 * for details. onCreate inflates the layout and wires the views and adapter in initViews, then
 * loadRecords fetches orders with a signed request, refills the shared records list and refreshes
 * the adapter. Cancelling goes from a row's cancel button through CancelClickListener and
 * ConfirmCancelListener back to cancelOrder, which on success calls loadRecords again so the list
 * shows the new status. Each row's status code picks its label, its colours and which click
 * actions it gets.
 */
package com.vallebex.chehei.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.CancelFkOilOrderRequest;
import com.vallebex.chehei.request.QueryFkOilRecordsRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.CancelFkOilOrderRequestModel;
import com.vallebex.chehei.models.requestModels.QueryFkOilRecordsRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;

public class FKOilCardTransactHistoryActivity extends BaseActivity implements View.OnClickListener{
    private ImageButton backButton;
    private TextView titleView;
    private TextView emptyView;
    private TextView returnCardButton;
    private RecyclerView recyclerView;
    private OrderAdapter adapter;

    /**
     * Backing list for the adapter, which holds this same instance after initViews, so loadRecords
     * can clear and refill it in place.
     */
    private List<OrderRecord> records = new ArrayList<>();


    @Override
    public void onClick(View v) {
        // Back closes the screen. The return-card button only opens a confirmation dialog: its
        // first listener dials the customer service number through an ACTION_VIEW tel: intent, and
        // its second just dismisses the dialog.
        switch (v.getId()) {
            case R.id.back_btn:
                finish();
                break;
            case R.id.return_card:
                confirmAlert("您确认要退卡", "如果您确认要退卡，请拨打客服电话进行咨询，4001234567", "取消", "拨打",
                        new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("tel:4001234567"));
                        startActivity(intent);
                        dialog.dismiss();
                    }
                }, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fk_oil_card_transact_records);
        // initViews must run before initData because the load callback touches recyclerView,
        // emptyView and adapter, all of which initViews assigns.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the list the adapter also holds, then drops this activity's reference to it.
        records.clear();
        records = null;
    }

    /**
     * Package-visible so ConfirmCancelListener can call it through the adapter's activity field.
     * Sends a signed cancel request for the given order id behind a loading dialog, and the
     * callback dismisses that dialog first, whatever the outcome.
     */
    final void cancelOrder(String orderId) {
        showTransparentLoadingDialog();

        CancelFkOilOrderRequestModel requestModel = new CancelFkOilOrderRequestModel();
        requestModel.orderId = orderId;
        BaseApiRequest request = new CancelFkOilOrderRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();

                // A successful request with status 0 reloads the whole list so the cancelled row
                // shows its new status. A non-zero status or a failed request shows the
                // connection_error title with the server's message.
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        if (request.getStatus() != 0) {
                            String tipString = SDApplication.getAppContext().getString(R.string.connection_error);
                            errorAlert(tipString, request.getMessage());
                        } else {
                            loadRecords();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    String tipString = SDApplication.getAppContext().getString(R.string.connection_error);
                    errorAlert(tipString, request.getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);
    }

    /**
     * Fetches the order list through a signed request with register set to 1. The response must
     * carry a status that parses to 0 and a data array; each element becomes one OrderRecord, kept
     * in server order.
     */
    private void loadRecords() {
        showTransparentLoadingDialog();

        QueryFkOilRecordsRequestModel requestModel = new QueryFkOilRecordsRequestModel();
        requestModel.register = 1;
        BaseApiRequest request = new QueryFkOilRecordsRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    dismissTransparentLoadingDialog();
                    try {
                        // A missing status or data key throws JSONException from get or
                        // getJSONArray. The catch below only prints it, so the screen keeps its
                        // current rows.
                        if (ParseUtils.toInt(request
                                .getResponseJson().get(
                                        "status")) == 0) {

                            JSONArray responseArray = request
                                    .getResponseJson()
                                    .getJSONArray(
                                            "data");

                            // An empty array hides the list and shows the empty view instead.
                            if (responseArray.length() == 0 || responseArray == null) {

                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);

                            } else {

                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);

                                // Cleared just before refilling so that a reload, for example
                                // after a cancel, replaces rows rather than appending them: two
                                // orders from the server leave records at size 2, not 2 plus the
                                // old count.
                                records.clear();

                                for (int i = 0; i < responseArray.length(); i++) {
                                    OrderRecord record = new OrderRecord();

                                    // optString returns an empty string for a missing key, so each
                                    // field here is non-null. onBindViewHolder relies on this when
                                    // it calls equals on cardType and orderStatus. cardNo alone
                                    // has an explicit fallback text.
                                    record.cardType = responseArray.getJSONObject(i)
                                            .optString("cardType");
                                    record.cardNumber = responseArray.getJSONObject(i)
                                            .optString("cardNo", "暂无");
                                    record.originalPrice = responseArray.getJSONObject(i)
                                            .optString("oriPrice");
                                    record.discountPrice = responseArray.getJSONObject(i)
                                            .optString("discountPrice");
                                    record.orderTime = responseArray.getJSONObject(i)
                                            .optString("orderTime");
                                    record.orderStatus = responseArray.getJSONObject(i)
                                            .optString("orderStatus");
                                    record.orderId = responseArray.getJSONObject(i)
                                            .optString("orderId");
                                    record.logisticsName = responseArray.getJSONObject(i)
                                            .optString("logisticsName");
                                    record.logisticsNum = responseArray.getJSONObject(i)
                                            .optString("logisticsNum");
                                    record.address = responseArray.getJSONObject(i)
                                            .optString("address");
                                    record.recipientName = responseArray.getJSONObject(i)
                                            .optString("recipientName");
                                    record.tel = responseArray.getJSONObject(i)
                                            .optString("tel");

                                    records.add(record);
                                }

                                // The adapter already holds this list, so notifyDataSetChanged is
                                // what makes the RecyclerView rebind all rows.
                                adapter.setRecords(records);
                                adapter.notifyDataSetChanged();
                            }
                        }
                        else {
                            String tipString = SDApplication.getAppContext().getString(R.string.connection_error);
                            errorAlert(tipString, request.getMessage());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    String tipString = SDApplication.getAppContext()
                            .getString(R.string.connection_error);
                    errorAlert(tipString, request.getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);
    }

    private void initData() {
        loadRecords();
    }

    /**
     * Resolves the header, empty view and list views and attaches an adapter backed by records.
     * getItemCount reads records.size(), so the list must be set before the RecyclerView asks for
     * items.
     */
    private void initViews() {
        backButton = findViewById(R.id.back_btn);
        titleView = findViewById(R.id.title_name);
        emptyView = findViewById(R.id.empty_view);
        returnCardButton = findViewById(R.id.return_card);

        titleView.setText("办卡记录");
        backButton.setOnClickListener(this);
        returnCardButton.setOnClickListener(this);

        recyclerView = findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        adapter = new OrderAdapter();
        adapter.setRecords(records);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Opens the details screen, passing each OrderRecord field as a string extra. The keys follow
     * the server's field names, except that orderStatus travels under status.
     */
    private void openDetails(OrderRecord record) {
        Intent intent = new Intent(FKOilCardTransactHistoryActivity.this,
                FKOilCardTransactDetailsActivity.class);

        intent.putExtra("cardType", record.cardType);
        intent.putExtra("cardNo", record.cardNumber);
        intent.putExtra("oriPrice", record.originalPrice);
        intent.putExtra("discountPrice", record.discountPrice);
        intent.putExtra("logisticsName", record.logisticsName);
        intent.putExtra("logisticsNum", record.logisticsNum);
        intent.putExtra("status", record.orderStatus);
        intent.putExtra("orderTime", record.orderTime);
        intent.putExtra("orderId", record.orderId);
        intent.putExtra("address", record.address);
        intent.putExtra("recipientName", record.recipientName);
        intent.putExtra("tel", record.tel);

        startActivity(intent);
    }

    /**
     * One order row as parsed from a data element; all values stay strings, including the prices
     * and the status and card-type codes.
     */
    class OrderRecord {

        public String cardType;
        public String cardNumber;
        public String originalPrice;
        public String discountPrice;
        public String orderTime;
        public String orderStatus;
        public String orderId;
        public String logisticsName;
        public String logisticsNum;
        public String address;
        public String recipientName;
        public String tel;
    }

    /**
     * Binds records to rows of the order item layout, with behaviour set by orderStatus. Status 0
     * shows the cancel button and makes the status button open payment, statuses 1 to 3 make the
     * footer open details, and status 4 only sets its label.
     */
    class OrderAdapter extends RecyclerView.Adapter<OrderAdapter.OrderViewHolder> {

        // enclosing activity, reached by the cancel listeners
        final FKOilCardTransactHistoryActivity activity = FKOilCardTransactHistoryActivity.this;

        /**
         * The same list instance as the activity's records after setRecords; no copy is made.
         */
        private List<OrderRecord> records;

        public void setRecords(List<OrderRecord> records) {
            this.records = records;
        }

        @Override
        public void onBindViewHolder(@NonNull OrderViewHolder holder, int position) {

            // A cardType of "0" selects the oil-card icon and the first brand prefix in the title.
            // Any other value, even an empty string, selects the other pair: for example, "1" with
            // oriPrice "100" gives the second prefix followed by 100 and the currency suffix.
            final OrderRecord record = records.get(position);

            // bind card icon
            holder.iconView.setImageResource(record.cardType.equals("0") ?
                    R.mipmap.fkoil_oil_card :
                    R.mipmap.fkoil_chemical_card);

            // bind card number
            holder.cardNumberView.setText(
                    ResponseUtils.isEmpty(record.cardNumber) ?
                            "卡号：暂无" :
                            "卡号：" + record.cardNumber);

            // bind discount amount
            holder.priceView.setText(record.discountPrice + "元");

            // bind order sent time
            holder.timeView.setText(record.orderTime);

            // bind corressponding info
            holder.titleView.setText(
                    (
                            record.cardType.equals("0") ?
                                    "中国石油" :
                                    "中国石化") + record.originalPrice + "元");

            // Only status 0 shows the cancel button. Its listener carries this adapter and the
            // record, so the confirm step can reach cancelOrder with the order id. The status
            // button then opens OnlinePaymentActivity with the order id and finishes this screen.
            if (record.orderStatus.equals("0")) {
                holder.cancelButton.setVisibility(View.VISIBLE);
                holder.cancelButton.setOnClickListener(new CancelClickListener(this, record));

                holder.statusButton.setText("待付款");
                holder.statusButton.setTextColor(getResources().getColor(R.color.main_orange));
                holder.statusButton.setBackgroundResource(R.drawable.fk_order_status_bg_orange);

                holder.statusButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(FKOilCardTransactHistoryActivity.this, OnlinePaymentActivity.class);
                        intent.putExtra("orderId", record.orderId);
                        startActivity(intent);
                        finish();
                    }
                });
            }
            else {
                // Every other status hides the cancel button, which matters because row views are
                // recycled and an earlier bind may have shown it.
                holder.cancelButton.setVisibility(View.GONE);
            }

            // Statuses 1, 2 and 3 differ only in label, text colour and background, and each of
            // them makes the footer layout call openDetails for this record.
            if (record.orderStatus.equals("1")) {
                holder.statusButton.setText("待发货");
                holder.statusButton.setTextColor(getResources().getColor(R.color.green_color));
                holder.statusButton.setBackgroundResource(R.drawable.fk_order_status_bg_green);

                holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetails(record);
                    }
                });
            }
            else if (record.orderStatus.equals("2")) {
                holder.statusButton.setText("配送中");
                holder.statusButton.setTextColor(getResources().getColor(R.color.main_orange));
                holder.statusButton.setBackgroundResource(R.drawable.fk_order_status_bg_orange_outline);

                holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetails(record);
                    }
                });
            }
            else if (record.orderStatus.equals("3")) {
                holder.statusButton.setText("已完成");
                holder.statusButton.setTextColor(getResources().getColor(R.color.green_color));
                holder.statusButton.setBackgroundResource(R.drawable.fk_order_status_bg_green);

                holder.detailsLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        openDetails(record);
                    }
                });
            }
            else if (record.orderStatus.equals("4")) {
                // Status 4 sets only the label and style and attaches no footer listener.
                holder.statusButton.setText("已取消");
                holder.statusButton.setTextColor(getResources().getColor(R.color.green_color));
                holder.statusButton.setBackgroundResource(R.drawable.fk_order_status_bg_green);
            }
        }

        @NonNull
        @Override
        public OrderViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflates with attachToRoot false so the RecyclerView adds the row itself, while the
            // layout params are still taken from the parent.
            return new OrderViewHolder(LayoutInflater.from(FKOilCardTransactHistoryActivity.this)
                    .inflate(R.layout.fk_oil_order_item_layout, parent, false));
        }

        @Override
        public int getItemCount() {
            return records.size();
        }

        /**
         * Caches the row's views once per inflated layout so binds don't look them up again;
         * detailsLayout is the row's footer, the target of the details click.
         */
        class OrderViewHolder extends RecyclerView.ViewHolder {

            ImageView iconView;
            TextView titleView;
            TextView cardNumberView;
            TextView priceView;
            TextView timeView;

            Button cancelButton;
            Button statusButton;

            private final LinearLayout detailsLayout;

            public OrderViewHolder(View itemView) {
                super(itemView);

                iconView = itemView.findViewById(R.id.card_icon);
                titleView = itemView.findViewById(R.id.card_title);
                cardNumberView = itemView.findViewById(R.id.card_number);
                priceView = itemView.findViewById(R.id.card_discount);
                timeView = itemView.findViewById(R.id.order_time);

                cancelButton = itemView.findViewById(R.id.cancel_button);
                statusButton = itemView.findViewById(R.id.status_button);

                detailsLayout = itemView.findViewById(R.id.footer_layout);
            }
        }
    }
}
