/*
 * Lists the user's oil-card purchase orders and lets the user pay, cancel or get help for each
 * one. onCreate binds the views and then attaches OrderAdapter over the shared orders list, and
 * each onResume calls loadOrders, whose signed request rebuilds that list and notifies the
 * adapter. Each row's buttons depend on orderStatus and, for unpaid orders, on an expiry time
 * computed at load time. A confirmed cancel sends CancelOilOrderRequest and reloads the list on
 * success, while paying hands the order id to OnlinePaymentActivity and closes this screen.
 */
package com.vallebex.chehei.activity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.home.JourneyHomeFragment;
import com.vallebex.chehei.models.requestModels.CancelOilOrderRequestModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.CancelOilOrderRequest;
import com.vallebex.chehei.request.OilOrderListRequest;
import com.vallebex.chehei.util.ResponseUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

public class OilBuyHistoryActivity extends BaseActivity implements View.OnClickListener {

    private ListView listView;
    private OrderAdapter adapter;
    private ImageButton backButton;
    private RelativeLayout emptyLayout;
    /**
     * Same list object the adapter reads through setOrders; loadOrders clears and refills it in
     * place.
     */
    private List<OilOrder> orders = new ArrayList<>();
    /**
     * Formats each row's order time to minute precision.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
        }
    }

    /**
     * ListView adapter that reuses row views through an OrderViewHolder stored as each row's tag;
     * getCount tolerates a null list, but getItem and getView assume setOrders has been called.
     */
    class OrderAdapter extends BaseAdapter {
        private List<OilOrder> orders;

        private LayoutInflater inflater;

        public OrderAdapter(Context context) {
            inflater = LayoutInflater.from(context);
        }

        @Override
        public int getCount() {
            if (orders != null)
                return orders.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int i) {
            return orders.get(i);
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A null convertView means no recycled row is available, so the row is inflated and
            // its child views are looked up once; otherwise the cached holder is taken from the
            // tag.
            OrderViewHolder holder = null;
            if (convertView == null) {
                // Inflating with a null parent ignores the root's layout parameters from the XML.
                convertView = inflater.inflate(R.layout.view_oil_order_item, null);
                holder = new OrderViewHolder();
                holder.cancelButton = (Button) convertView.findViewById(R.id.cancel_button);
                holder.titleText = (TextView) convertView.findViewById(R.id.oil_card_title_text);
                holder.cardNoText = (TextView) convertView.findViewById(R.id.card_no_text);
                holder.priceText = (TextView) convertView.findViewById(R.id.price_text);
                holder.actionButton = (Button) convertView.findViewById(R.id.action_button);
                holder.timeText = (TextView) convertView.findViewById(R.id.time_text);
                convertView.setTag(holder);
            } else {
                holder = (OrderViewHolder) convertView.getTag();
            }
            // oilType 1 shows one fixed title; any other value shows the other title followed by
            // marketPrice and the currency unit.
            holder.titleText.setText(orders.get(position).oilType == 1 ? "中国石化" : ("中国石油" + orders.get(position).marketPrice + "元"));
            holder.priceText.setText("¥" + orders.get(position).usePrice + "元");
            holder.cardNoText.setText("卡号：" + orders.get(position).cardNo);

            // orderTimeStamp is treated as seconds and turned into milliseconds, so "60" becomes
            // 60000; Long.decode reads decimal unless the text starts with 0x, # or a leading 0,
            // which switch it to hex or octal.
            holder.timeText.setText(dateFormat.format(Long.decode(orders.get(position).orderTimeStamp) * 1000));
            // Because rows are reused, each listed status sets cancel visibility, colours, text
            // and enabled state so that a previous order's look does not carry over.
            switch (orders.get(position).orderStatus) {
                case 0:
                    holder.cancelButton.setVisibility(View.VISIBLE);
                    holder.actionButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorWhite));
                    holder.actionButton.setBackgroundResource(R.drawable.button_yellow_bkg);
                    holder.actionButton.setText("去支付");
                    holder.actionButton.setEnabled(true);
                    // An unpaid order can be paid or cancelled only while the current time is
                    // before the expireTime set in loadOrders; after that it is drawn like a
                    // cancelled order without any request being sent.
                    if (orders.get(position).expireTime - new Date().getTime() > 0) {
                        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Of the two dialog listeners, the first cancels this row's order
                                // and closes the dialog; the second only closes it.
                                confirmAlert("您确认要取消订单吗？", "", "取消", "确定", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        cancelOrder(orders.get(position).orderId);
                                        dialog.dismiss();
                                    }
                                }, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        dialog.dismiss();
                                    }
                                });
                            }
                        });
                        holder.actionButton.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Intent intent = new Intent(OilBuyHistoryActivity.this, OnlinePaymentActivity.class);
                                intent.putExtra("orderId", orders.get(position).orderId);
                                startActivity(intent);
                                // Finishing here means returning from the payment screen does not
                                // come back to this list.
                                finish();
                            }
                        });
                    } else {
                        holder.cancelButton.setVisibility(View.GONE);
                        holder.actionButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGrayText));
                        holder.actionButton.setBackgroundResource(R.drawable.button_yellow_disabled_bkg);
                        holder.actionButton.setText("已取消");
                        holder.actionButton.setEnabled(false);
                    }
                    break;
                // Statuses 1 and 2 share the same disabled in-progress look.
                case 1:
                case 2:
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.actionButton.setText("正在处理");
                    holder.actionButton.setEnabled(false);
                    holder.actionButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGrayText));
                    holder.actionButton.setBackgroundResource(R.drawable.button_yellow_disabled_bkg);
                    break;
                case 3:
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.actionButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGrayText));
                    holder.actionButton.setBackgroundResource(R.drawable.button_yellow_disabled_bkg);
                    holder.actionButton.setText("已完成");
                    holder.actionButton.setEnabled(false);
                    break;
                case 4:
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.actionButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGrayText));
                    holder.actionButton.setBackgroundResource(R.drawable.button_yellow_disabled_bkg);
                    holder.actionButton.setText("已取消");
                    holder.actionButton.setEnabled(false);
                    break;
                // Status 5 is the only one here besides an unexpired 0 whose action button stays
                // enabled; it opens a support page in WebViewHaveHeadActivity.
                case 5:
                    holder.cancelButton.setVisibility(View.GONE);
                    holder.actionButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.colorGrayText));
                    holder.actionButton.setBackgroundResource(R.drawable.button_yellow_disabled_bkg);
                    holder.actionButton.setText("充值出错");
                    holder.actionButton.setEnabled(true);
                    holder.actionButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent intent = new Intent(OilBuyHistoryActivity.this, WebViewHaveHeadActivity.class);
                            // The address is formed by removing one path segment from a base
                            // address and appending the page path.
                            intent.putExtra("linkUrl",
                                    "https://service.example/pjms/".replace("pjms/", "") + "pingjia/modules/singlepage/contactService.html");
                            startActivity(intent);
                        }
                    });
                    break;
            }
            return convertView;
        }

        public void setOrders(List<OilOrder> orders) {
            this.orders = orders;
        }
    }

    /**
     * Static, so it holds no reference to the activity; the adapter stores one per inflated row as
     * the view tag.
     */
    static class OrderViewHolder {
        public Button cancelButton;
        public TextView titleText;
        public Button actionButton;
        public TextView timeText;
        public TextView priceText;
        public TextView cardNoText;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_buy_history);
        initViews();
        // initAdapter uses listView, so it must run after initViews has found it.
        initAdapter();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on each resume also recomputes every unpaid order's expiry from the current
        // time.
        loadOrders();
    }

    /**
     * Sends a signed cancel request for one order, with JourneyHomeFragment.score in the scr
     * field; on status 0 it reloads the whole list so the row shows its new state, and otherwise
     * an error dialog shows the server message.
     */
    private void cancelOrder(String orderId) {
        showTransparentLoadingDialog();
        CancelOilOrderRequestModel requestModel = new CancelOilOrderRequestModel();
        requestModel.orderId = orderId;
        requestModel.scr = JourneyHomeFragment.score;
        BaseApiRequest cancelRequest = new CancelOilOrderRequest(requestModel);
        cancelRequest.setSignatureEnabled(true);
        cancelRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isRequestSuccessful(request)) {
                    try {
                        if (request.getStatus() == 0) {
                            loadOrders();
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.alert_error), request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.alert_error), request.getMessage());
                }
            }
        });
        cancelRequest.execute(this);
    }

    private void loadOrders() {
        showTransparentLoadingDialog();
        CommonRequestModel requestModel = new CommonRequestModel();
        BaseApiRequest checkRequest = new OilOrderListRequest(requestModel);
        checkRequest.setSignatureEnabled(true);
        checkRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isRequestSuccessful(request)) {
                    try {
                        if (request.getStatus() == 0) {
                            // Cleared before the emptiness check, so an empty or missing data
                            // array also discards the old rows while the empty-state layout is
                            // shown.
                            orders.clear();
                            JSONArray array = request.getResponseJson().optJSONArray("data");
                            if (array == null || array.length() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                listView.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                listView.setVisibility(View.VISIBLE);
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    OilOrder oilOrder = new OilOrder();
                                    oilOrder.usePrice = object.optString("usePrice");
                                    oilOrder.cardNo = object.optString("oilCardNo");
                                    oilOrder.orderId = object.optString("orderId");
                                    oilOrder.marketPrice = object.optString("marketPrice");
                                    // orderTime is taken as the seconds left to pay; it defaults
                                    // to 900 when absent and is capped at 900.
                                    oilOrder.timeoutSeconds = object.optInt("orderTime", 900);
                                    if (oilOrder.timeoutSeconds > 900) {
                                        oilOrder.timeoutSeconds = 900;
                                    }
                                    // Example: orderTime 300 gives now + 300000 ms, and 1200 is
                                    // capped to 900 and gives now + 900000 ms; a negative value is
                                    // not raised, so the expiry is already past and the row is
                                    // drawn as expired.
                                    oilOrder.expireTime = new Date().getTime() + oilOrder.timeoutSeconds * 1000;
                                    oilOrder.orderTimeStamp = object.optString("orderTimeStamp");
                                    // A missing status or oil type defaults to 0, which shows as
                                    // an unpaid order with the second title.
                                    oilOrder.orderStatus = object.optInt("orderStatus");
                                    oilOrder.oilType = object.optInt("oilType");
                                    orders.add(oilOrder);
                                }
                                adapter.setOrders(orders);
                                adapter.notifyDataSetChanged();
                            }
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.alert_error), request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.alert_error), request.getMessage());
                }
            }
        });
        checkRequest.execute(this);
    }

    private void initAdapter() {
        ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(false).
                setImageScaleType(ImageView.ScaleType.FIT_XY).setFailureDrawableId(R.drawable.default_image_small).build();
        adapter = new OrderAdapter(this);
        adapter.setOrders(orders);
        // The adapter is attached after setOrders, so getCount reads the shared list from the
        // first layout pass.
        listView.setAdapter(adapter);
    }

    private void initViews() {
        listView = (ListView) findViewById(R.id.order_list_view);
        backButton = (ImageButton) findViewById(R.id.back_button);
        backButton.setOnClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_order_layout);
    }

    /**
     * Per-order values parsed in loadOrders; expireTime is an absolute millisecond deadline
     * derived at load time, not a value received from the server.
     */
    class OilOrder {
        public String usePrice;
        public String cardNo;
        public String orderId;
        public String marketPrice;
        public long expireTime;
        public int orderStatus;
        public int oilType;
        public int timeoutSeconds;
        public String orderTimeStamp;
    }
}
