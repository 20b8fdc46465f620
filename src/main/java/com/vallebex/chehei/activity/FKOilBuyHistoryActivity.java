/*
 * Lists the user's fuel-card top-up orders, fetched with a signed server request, and lets unpaid
 * orders be cancelled or paid. onCreate binds the views, hands the shared orders list to the
 * adapter and starts loadOrders. On success, loadOrders refills that same list in place and tells
 * the adapter to redraw. Each row's buttons depend on its orderStatus. For status "0", cancel goes
 * through a confirm dialog into cancelOrder, which reloads the list on success, and pay opens the
 * online payment screen with the orderId.
 */
package com.vallebex.chehei.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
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

public class FKOilBuyHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleView;

    private RecyclerView recyclerView;
    private OilOrderAdapter adapter;
    /**
     * This one list object is given to the adapter in initViews and again after each load, so
     * clearing and refilling it is what the RecyclerView shows. Assigning a new list here without
     * calling setItems would leave the adapter on the old one.
     */
    private List<OilOrder> orders=new ArrayList<>();

    private TextView emptyView;

    /**
     * Requests the order records and rebuilds the list; runs on create and again after each
     * successful cancel. The loading dialog shown first is dismissed once the response passes
     * ResponseUtils.isSuccess.
     */
    private void loadOrders() {
        showTransparentLoadingDialog();

        QueryFkOilRecordsRequestModel requestModel = new QueryFkOilRecordsRequestModel();
        requestModel.register=0;
        BaseApiRequest request = new QueryFkOilRecordsRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                // Success needs two checks: ResponseUtils must accept the response, and the JSON
                // "status" must parse to 0. Any other status shows the server message in an error
                // alert.
                if (ResponseUtils.isSuccess(request)) {
                    dismissTransparentLoadingDialog();
                    try {
                        if (ParseUtils.toInt(request.getResponseJson().get("status")) == 0) {
                            JSONArray array=request.getResponseJson().getJSONArray("data");
                            // An empty data array hides the list and shows the empty view; the
                            // previous contents of orders are left as they were but are no longer
                            // visible.
                            if(array.length()==0 || array==null){
                                recyclerView.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                            }else{
                                recyclerView.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);
                                // Cleared before filling, so a reload after a cancel replaces the
                                // rows instead of appending duplicates.
                                orders.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    OilOrder order=new OilOrder();
                                    order.cardType=array.getJSONObject(i).optString("cardType");
                                    // Only cardNo gets an explicit fallback string. optString
                                    // gives the other fields an empty string when the key is
                                    // absent, and onBindViewHolder relies on cardType and
                                    // orderStatus being non-null for its equals calls.
                                    order.cardNo=array.getJSONObject(i).optString("cardNo", "暂无");
                                    order.originalPrice=array.getJSONObject(i).optString("oriPrice");
                                    order.discountPrice = array.getJSONObject(i).optString("discountPrice");
                                    order.orderTime = array.getJSONObject(i).optString("orderTime");
                                    order.orderStatus = array.getJSONObject(i).optString("orderStatus");
                                    order.orderId=array.getJSONObject(i).optString("orderId");
                                    orders.add(order);
                                }
                                // Passes the same list the adapter already holds;
                                // notifyDataSetChanged then redraws every row, since changes to
                                // single items are not tracked.
                                adapter.setItems(orders);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.error_server), request.getMessage());
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_server), request.getMessage());
                }
            }
        });
        // The query runs on the application context, while cancelOrder runs its request on this
        // activity.
        request.execute(SDApplication.appContext);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fk_buy_oil_history);
        initViews();
        // refresh only delegates to loadOrders, so the first list appears once the request
        // returns.
        refresh();
    }

    private void refresh() {
        loadOrders();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_button);
        titleView = (TextView) findViewById(R.id.title_view);
        emptyView = (TextView) findViewById(R.id.empty_view);
        titleView.setText("疯狂加油订单");
        backButton.setOnClickListener(this);
        recyclerView = findViewById(R.id.list_view_wrapper);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new OilOrderAdapter();
        // The adapter starts with the still-empty list, so getItemCount returns 0 until the first
        // load fills it.
        adapter.setItems(orders);
        recyclerView.setAdapter(adapter);

    }

    @Override
    public void onClick(View view) {
        // Only the back button registers this listener, and it closes the screen.
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }

    /**
     * Cancels one order by id; it is package-private so the adapter's nested dialog listener can
     * call it. Unlike loadOrders, it dismisses the loading dialog before checking the result.
     * Success is read from request.getStatus() and leads to a full reload so the order's new state
     * shows; otherwise the server message is alerted.
     */
    final void cancelOrder(String orderId){
        showTransparentLoadingDialog();

        CancelFkOilOrderRequestModel requestModel = new CancelFkOilOrderRequestModel();
        requestModel.orderId=orderId;
        BaseApiRequest request = new CancelFkOilOrderRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        if (request.getStatus() == 0) {
                            loadOrders();
                        } else {
                            String s = request.getMessage();
                            errorAlert(SDApplication.getAppContext().getString(R.string.error_server), s);
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_server), request.getMessage());
                }
            }
        });
        request.execute(this);
    }

    /**
     * One record with every field kept as the raw string from the JSON; loadOrders fills all
     * seven.
     */
    class OilOrder{
        public String cardType;
        public String cardNo;
        public String originalPrice;
        public String discountPrice;
        public String orderTime;
        public String orderStatus;
        public String orderId;
    }

    /**
     * Binds OilOrder rows. Holders are recycled, so each bind resets the button state that earlier
     * binds may have changed.
     */
    class OilOrderAdapter extends RecyclerView.Adapter<OilOrderAdapter.OilOrderViewHolder> {

        private List<OilOrder> items;

        public void setItems(List<OilOrder> items) {
            this.items = items;
        }


        @Override
        public void onBindViewHolder(@NonNull OilOrderViewHolder holder, int position) {
            OilOrder item = items.get(position);
            // A cardType of "0" picks the first logo and title prefix; any other value, including
            // an empty string, picks the second. The same test is repeated for the title below.
            holder.logoView.setImageResource(item.cardType.equals("0")?R.drawable.cnpc:R.drawable.sinopec);
            holder.cardNoView.setText(ResponseUtils.isEmpty(item.cardNo)?"卡号：暂无":"卡号："+item.cardNo);
            holder.priceView.setText(item.discountPrice+"元");
            holder.timeView.setText(item.orderTime);
            holder.titleView.setText((item.cardType.equals("0")?"中国石油":"中国石化")+item.originalPrice+"元");

            // Only status "0" shows cancel and enables pay. The else branch hides cancel and
            // disables pay, so a recycled holder that last showed an unpaid row does not keep its
            // active buttons.
            if(item.orderStatus.equals("0")){
                holder.cancelButton.setVisibility(View.VISIBLE);
                // A new listener is created on each bind and captures this row's item, so a
                // recycled button cancels the order now shown rather than an earlier one.
                holder.cancelButton.setOnClickListener(new CancelClickListener(item));
                holder.payButton.setText("待付款");
                holder.payButton.setEnabled(true);
                holder.payButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.orange1));
                holder.payButton.setBackgroundResource(R.drawable.btn_click_bg_orange);
                holder.payButton.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        Intent intent=new Intent(FKOilBuyHistoryActivity.this, OnlinePaymentActivity.class);
                        intent.putExtra("orderId", item.orderId);
                        startActivity(intent);
                        // This screen finishes after starting payment, so backing out of the
                        // payment screen does not return to this list.
                        finish();
                    }
                });
            }else{
                holder.cancelButton.setVisibility(View.GONE);
                holder.payButton.setEnabled(false);
            }

            // Statuses "1" and "2" get the same label. Statuses "3" and "4" differ from them only
            // in the text. All four use grey text on the green background with the button already
            // disabled above.
            if(item.orderStatus.equals("1")){
                holder.payButton.setText("处理中");
                holder.payButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.account_gray));
                holder.payButton.setBackgroundResource(R.drawable.btn_click_bg_green);
            }else if(item.orderStatus.equals("2")){
                holder.payButton.setText("处理中");
                holder.payButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.account_gray));
                holder.payButton.setBackgroundResource(R.drawable.btn_click_bg_green);
            }else if(item.orderStatus.equals("3")){
                holder.payButton.setText("已到账");
                holder.payButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.account_gray));
                holder.payButton.setBackgroundResource(R.drawable.btn_click_bg_green);
            }else if(item.orderStatus.equals("4")){
                holder.payButton.setText("已取消");
                holder.payButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.account_gray));
                holder.payButton.setBackgroundResource(R.drawable.btn_click_bg_green);
            }
        }

        @NonNull
        @Override
        public OilOrderViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
            return new OilOrderViewHolder(LayoutInflater.from(FKOilBuyHistoryActivity.this).inflate(R.layout.item_oil_order, viewGroup, false));
        }


        @Override
        public int getItemCount() {
            // Returns 0 when no list has been set, so the adapter can be attached before any data
            // exists.
            return items==null?0:items.size();
        }

        /**
         * Belongs to one unpaid row and keeps its order; a click only opens a confirmation dialog,
         * and the cancel request waits for the user's answer.
         */
        class CancelClickListener implements View.OnClickListener{

            OilOrder order;

            public CancelClickListener(OilOrder order){
                this.order=order;
            }

            @Override
            public void onClick(View view) {
                // Of the two listeners passed, the first performs the cancel and the second only
                // dismisses the dialog.
                confirmAlert("您确认要取消订单吗？", "", "取消", "确定", new ConfirmCancelListener(this), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int i) {
                        dialogInterface.dismiss();
                    }
                });
            }

            /**
             * Keeps the enclosing CancelClickListener instead of the order itself and reads the
             * orderId at click time. It starts cancelOrder before dismissing the dialog.
             */
            class ConfirmCancelListener implements DialogInterface.OnClickListener{

                CancelClickListener cancelListener;

                public ConfirmCancelListener(CancelClickListener listener){
                    this.cancelListener=listener;
                }

                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    cancelOrder(cancelListener.order.orderId);
                    dialogInterface.dismiss();
                }
            }
        }

        /**
         * Looks up the row's subviews once when the holder is created, so each bind only updates
         * them.
         */
        class OilOrderViewHolder extends RecyclerView.ViewHolder {

            ImageView logoView;

            TextView titleView;

            TextView cardNoView;

            TextView priceView;

            TextView timeView;

            Button cancelButton;

            Button payButton;

            public OilOrderViewHolder(@NonNull View itemView) {
                super(itemView);
                logoView=itemView.findViewById(R.id.logo_view);

                titleView = itemView.findViewById(R.id.card_title_view);
                cardNoView = itemView.findViewById(R.id.card_no_view);
                priceView = itemView.findViewById(R.id.price_view);
                timeView = itemView.findViewById(R.id.order_time_view);
                cancelButton=itemView.findViewById(R.id.cancel_order_button);
                payButton = itemView.findViewById(R.id.order_pay_state);
            }
        }

    }
}
