/*
 * Shows the signed-in user's shop orders fetched from the server and offers per-order actions:
 * cancel, pay, view logistics and confirm receipt, depending on order status. onCreate finds the
 * views, then initList builds the image options and an adapter bound to the shared orders list,
 * then calls loadOrders. loadOrders parses the response into OrderItem rows and refreshes the
 * adapter. cancelOrder and confirmReceipt each send a signed request and call loadOrders again on
 * success, so each action is reflected by a full reload. Rows with unpaid orders run a countdown
 * from an expiry time computed when the list is parsed.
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
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.CancelOrderRequest;
import com.vallebex.chehei.request.ConfirmReceiptRequest;
import com.vallebex.chehei.request.OrderListRequest;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.models.requestModels.ConfirmOrderRequestModel;
import com.vallebex.chehei.ui_elements.TimerTextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ShopOrderActivity extends BaseActivity implements View.OnClickListener{
	private ImageButton backButton;
	private RelativeLayout emptyLayout;
	private ListView listView;
	
	private OrderAdapter adapter;
	private ImageOptions imageOptions;
	/**
	 * One list instance shared with the adapter through setItems. loadOrders clears and refills
	 * this same object, and openOrderDetail indexes it by row position, so it must stay the
	 * instance the adapter holds.
	 */
	private List<OrderItem> orders = new ArrayList<OrderItem>();
	/**
	 * Used by getView for each row. orderTimeStamp arrives in seconds and is multiplied by 1000
	 * before formatting.
	 */
	SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd HH:mm");
	
    @Override
	public void onClick(View v) {
    	int id = v.getId();
		switch (id) {
		case R.id.buttonBack:
			finish();
			break;
		default:
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_shop_order);
		
		// initViews must run first because initList attaches the adapter to listView and then
		// starts the first load.
		initViews();
		initList();
	}
	
	/**
	 * Shows a blocking loading dialog and requests the order list. The callback dismisses the
	 * dialog before checking the outcome, so the dialog closes on success, on server error and on
	 * parse failure alike.
	 */
	private void loadOrders(){
		showTransparentLoadingDialog();
		CommonRequestModel requestModel = new CommonRequestModel();
		BaseApiRequest request = new OrderListRequest(requestModel);
		request.setSignatureEnabled(true);
		request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			
			@Override
			public void requestFinished(BaseApiRequest request) {
				dismissTransparentLoadingDialog();
				if (ResponseUtils.isSuccess(request)) {
					try {
						// Status 0 is the only accepted success code; any other status shows the
						// server message in an alert and leaves the current rows in place.
						if (request.getStatus() == 0) {
                            // Clearing first makes a reload replace the rows rather than append to
                            // them.
                            orders.clear();
							JSONObject jsonRoot = request.getResponseJson();
							JSONArray jsonArray = jsonRoot.optJSONArray("data");
							// Only a missing or non-array "data" field switches to the empty
							// layout; otherwise the list is shown and refilled.
							if(jsonArray == null){
								emptyLayout.setVisibility(View.VISIBLE);
								listView.setVisibility(View.GONE);
							}else{
								emptyLayout.setVisibility(View.GONE);
								listView.setVisibility(View.VISIBLE);
								
								for (int i = 0; i < jsonArray.length(); i++) {
									JSONObject jsonObject = jsonArray.getJSONObject(i);
									OrderItem item =new OrderItem();
									// Every key read with getString or getInt is required. A
									// missing key throws; the catch below only logs it, and
									// parsing stops before the adapter is notified.
									item.usePrice = jsonObject.getString("usePrice");
									String productId = jsonObject.getString("productId");
									item.orderId = jsonObject.getString("orderId");
									String marketPrice = jsonObject.getString("marketPrice");
									item.productName = jsonObject.getString("name");
									item.imageUrl = jsonObject.getString("img");
									item.expressNo = jsonObject.getString("expressNo");
									// Payment window in seconds. It defaults to 900 (15 minutes)
									// when the key is absent and is capped at 900; for example,
									// 1200 becomes 900.
									item.countdownSeconds = jsonObject.optInt("orderTime", 15 * 60);
									if(item.countdownSeconds > 15 * 60){
										item.countdownSeconds = 15 * 60;
									}
									// Turns the remaining window into an absolute expiry in epoch
									// milliseconds at parse time. For example, 300 seconds gives
									// now + 300000. Because of the cap, the int product is at most
									// 900000. A negative value gives an expiry in the past, so the
									// row is drawn as cancelled.
									item.expireTime = new Date().getTime() + item.countdownSeconds * 1000;
									item.orderTimeStamp = jsonObject.getString("orderTimeStamp");
									item.expressCompany = jsonObject.getString("expressCompany");
									item.orderStatus = jsonObject.getInt("orderStatus");
									item.count = jsonObject.getString("num");
									String expressTel = jsonObject.getString("expressTel");
									item.point = jsonObject.getString("point");
									String isVirtual = jsonObject.getString("isVirtual");
									item.useTel = jsonObject.getString("useTel");
									item.useName = jsonObject.getString("useName");
									item.useAddress = jsonObject.getString("useAddress");
									String code = jsonObject.getString("code");
									orders.add(item);
								}
								
								// Re-setting the same list is harmless; notifyDataSetChanged is
								// what makes the ListView redraw the refilled rows.
								adapter.setItems(orders);
					    		adapter.notifyDataSetChanged();
							}
						} else {
							errorAlert(SDApplication.getAppContext().getString(R.string.default_title_tip), request.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					errorAlert(SDApplication.getAppContext().getString(R.string.default_title_tip), request.getMessage());
				}
			}
		});
		request.execute(this);
	}
	
	private void initList(){
		// Images are stretched to fill their view, and a failed load shows the shop placeholder.
		// The options are built before the adapter exists, because getView passes them to every
		// image bind.
		imageOptions  = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.FIT_XY).setFailureDrawableId(R.drawable.shop_placeholder).build();
		adapter = new OrderAdapter(this);
    	adapter.setItems(orders);
    	listView.setAdapter(adapter);

    	loadOrders();
	}

	private void initViews(){
		listView = (ListView) findViewById(R.id.listView);
		backButton = (ImageButton) findViewById(R.id.buttonBack);
		backButton.setOnClickListener(this);
		emptyLayout = (RelativeLayout) findViewById(R.id.layoutEmpty);
	}

	/**
	 * Asks the server to cancel one order. On status 0 it reloads the whole list so the row picks
	 * up its new status instead of being patched locally.
	 */
	private void cancelOrder(String orderId){
		showTransparentLoadingDialog();
		ConfirmOrderRequestModel requestModel = new ConfirmOrderRequestModel();
		requestModel.setOrderId(orderId);
		BaseApiRequest request = new CancelOrderRequest(requestModel);
		request.setSignatureEnabled(true);
		request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			
			@Override
			public void requestFinished(BaseApiRequest request) {
				dismissTransparentLoadingDialog();
				if (ResponseUtils.isSuccess(request)) {
					try {
						if (request.getStatus() == 0) {
							loadOrders();
						}else {
							errorAlert(SDApplication.getAppContext().getString(R.string.default_title_tip), request.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					errorAlert(SDApplication.getAppContext().getString(R.string.default_title_tip), request.getMessage());
				}
			}
		});
		request.execute(this);
	}
	
	/**
	 * Same request and reload pattern as cancelOrder, sent to the confirm-receipt endpoint for one
	 * order.
	 */
	private void confirmReceipt(String orderId){
		showTransparentLoadingDialog();
		ConfirmOrderRequestModel requestModel = new ConfirmOrderRequestModel();
		requestModel.setOrderId(orderId);
		BaseApiRequest request = new ConfirmReceiptRequest(requestModel);
		request.setSignatureEnabled(true);
		request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			
			@Override
			public void requestFinished(BaseApiRequest request) {
				dismissTransparentLoadingDialog();
				if (ResponseUtils.isSuccess(request)) {
					try {
						if (request.getStatus() == 0) {
							loadOrders();
						}else {
							errorAlert(SDApplication.getAppContext().getString(R.string.default_title_tip), request.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					errorAlert(SDApplication.getAppContext().getString(R.string.default_title_tip), request.getMessage());
				}
			}
		});
		request.execute(this);
	}
	
	/**
	 * One parsed order. Fields hold the server's strings unchanged, except orderStatus and
	 * countdownSeconds (ints) and expireTime, which is computed at parse time.
	 */
	class OrderItem{
		public String orderTimeStamp, count, usePrice, productName, orderId, point;
		public String imageUrl, useName, useTel, useAddress, expressNo, expressCompany;
		public int countdownSeconds, orderStatus;
		public long expireTime;
	}
	
	/**
	 * Opens the detail screen for the row at position. It copies the order's fields into a Bundle
	 * passed as the "order" extra. The position indexes the shared orders list, which is the same
	 * list the adapter draws.
	 */
	private void openOrderDetail(int position){
		Intent intent = new Intent(ShopOrderActivity.this, OrderDetailActivity.class);
		Bundle bundle = new Bundle();
		// The status is sent as a string, not an int.
		bundle.putString("orderStatus", String.valueOf(orders.get(position).orderStatus));
		bundle.putString("orderTimeStamp", orders.get(position).orderTimeStamp);
		bundle.putString("orderId", orders.get(position).orderId);
		bundle.putString("useAddress", orders.get(position).useAddress);
		bundle.putString("useName", orders.get(position).useName);
		bundle.putString("useTel", orders.get(position).useTel);
		bundle.putString("img", orders.get(position).imageUrl);
		bundle.putString("name", orders.get(position).productName);
		bundle.putString("num", orders.get(position).count);
		bundle.putString("point", orders.get(position).point);
		bundle.putString("usePrice", orders.get(position).usePrice);
		// The express company and tracking number travel under the keys logisticsName and
		// logisticsNum.
		bundle.putString("logisticsName", orders.get(position).expressCompany);
		bundle.putString("logisticsNum", orders.get(position).expressNo);
		intent.putExtra("order", bundle);
		startActivity(intent);
	}
	
	/**
	 * Draws one row per OrderItem. Buttons, labels and click handlers are chosen by orderStatus,
	 * and the countdown is driven from expireTime.
	 */
	class OrderAdapter extends BaseAdapter{
		private LayoutInflater inflater;
		private List<OrderItem> items;
		
		public OrderAdapter(Context context){
			inflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			if(items != null){
				return items.size();
			}
			return 0;
		}

		@Override
		public Object getItem(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The row id is the position itself, so ids change when a reload reorders the list.
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			OrderViewHolder holder;
	        
			// A new row inflates the layout once and caches its child views in a holder via
			// setTag. A recycled row reuses the holder and skips the findViewById calls.
			if(convertView == null){
				holder = new OrderViewHolder();
				convertView = inflater.inflate(R.layout.list_item_shop_order, null);
				holder.image = (ImageView) convertView.findViewById(R.id.imageView);
				holder.secondaryButton = (Button) convertView.findViewById(R.id.buttonSecondary);
				holder.detailLayout = (RelativeLayout) convertView.findViewById(R.id.layoutDetail);
				holder.actionLayout = (RelativeLayout) convertView.findViewById(R.id.layoutAction);
				holder.nameText = (TextView) convertView.findViewById(R.id.textName);
				holder.countText = (TextView) convertView.findViewById(R.id.textCount);
				holder.primaryButton = (Button) convertView.findViewById(R.id.buttonPrimary);
				holder.pointsText = (TextView) convertView.findViewById(R.id.textPoints);
				holder.priceText = (TextView) convertView.findViewById(R.id.textPrice);
				holder.timeText = (TextView) convertView.findViewById(R.id.textTime);
				holder.countdownText = (TimerTextView) convertView.findViewById(R.id.countdownTextView);
				convertView.setTag(holder);
			}else{
				holder = (OrderViewHolder) convertView.getTag();
			}
			
			x.image().bind(holder.image, items.get(position).imageUrl, imageOptions);
			holder.nameText.setText(items.get(position).productName);
			holder.countText.setText("共" + items.get(position).count + "件商品");
			// Long.decode parses the seconds string, and multiplying by 1000 gives the
			// milliseconds the formatter expects.
			holder.timeText.setText(dateFormat.format(Long.decode(items.get(position).orderTimeStamp)*1000));
			// The points and price labels are set only for non-zero values. The comparison is
			// against the exact strings "0" and "0.0".
			if(!items.get(position).point.equals("0")){
				holder.pointsText.setText("消耗积分：" + items.get(position).point);
			}
			
			if(!items.get(position).usePrice.equals("0.0")){
				holder.priceText.setText("   订单金额：" + items.get(position).usePrice + "元");
			}
			
			// When both points and price are zero, a toast reports that the server returned a zero
			// amount for the order.
			if(items.get(position).point.equals("0") && items.get(position).usePrice.equals("0.0")){
				showSafeToast("服务端获取订单金额异常，消耗为0");
			}
			
			// Status 0 is awaiting payment, 1 and 2 are in delivery, 3 is completed and 4 is
			// cancelled. Each case sets the buttons' visibility, text, colour and enabled state.
			switch (items.get(position).orderStatus) {
			case 0:
				holder.secondaryButton.setVisibility(View.VISIBLE);
				holder.actionLayout.setVisibility(View.VISIBLE);
				holder.secondaryButton.setText("取消订单");
				holder.primaryButton.setVisibility(View.VISIBLE);
				holder.primaryButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.common_white));
				holder.primaryButton.setBackgroundResource(R.drawable.black_button_bg);
				holder.primaryButton.setText("去支付");
				holder.primaryButton.setEnabled(true);
				
				// Remaining payment time in milliseconds. For example, an expiry 600000 ms ahead
				// gives 600000 and a running countdown. Zero or less means the window has passed.
				long leftTime = items.get(position).expireTime - new Date().getTime();
				if (leftTime > 0) {
					holder.countdownText.setTimes(leftTime);
					// Checking isRun keeps a rebind of a row whose timer is already running from
					// starting it a second time.
					if (!holder.countdownText.isRun()) {
		            	holder.countdownText.start();
		            }
					
					holder.secondaryButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Asks for confirmation before cancelling. The first listener cancels
							// the order and closes the dialog; the second only closes it.
							confirmAlert("您确认要取消订单吗？", "", "取消", "确定",
						                new android.content.DialogInterface.OnClickListener() {

						                    @Override
						                    public void onClick(DialogInterface dialog, int which) {
						                        cancelOrder(items.get(position).orderId);
						                        dialog.dismiss();
						                    }
						                },
						                new android.content.DialogInterface.OnClickListener() {

						                    @Override
						                    public void onClick(DialogInterface dialog, int which) {
						                        dialog.dismiss();
						                    }
						                });
						}
					});
					holder.primaryButton.setOnClickListener(new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							// Once the countdown text reads "0", the payment screen is not opened
							// and a timeout toast is shown.
							if(holder.countdownText.getText().equals("0")){
								showSafeToast("支付超时，请重新下单");
							}else{
								Intent intent = new Intent(ShopOrderActivity.this, OnlinePaymentActivity.class);
					        	intent.putExtra("orderId", items.get(position).orderId);
					        	startActivity(intent);
					        	// Finishing here means that returning from payment does not land
					        	// on this list.
					        	finish();
							}
						}
					});
				}else{
					// Expired unpaid orders show a disabled "cancelled" button and no cancel
					// option, the same as status 4.
					holder.secondaryButton.setVisibility(View.GONE);
					holder.primaryButton.setVisibility(View.VISIBLE);
					holder.primaryButton.setText("已取消");
					holder.primaryButton.setEnabled(false);
					holder.primaryButton.setBackgroundResource(R.drawable.shop_button_ring_bg);
					holder.primaryButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.common_gray1));
				}
				
				break;
            // Cancelled orders get only a disabled grey "cancelled" button, and the action row is
            // hidden.
            case 4:
            	holder.secondaryButton.setVisibility(View.GONE);
				holder.actionLayout.setVisibility(View.GONE);
				holder.primaryButton.setVisibility(View.VISIBLE);
				holder.primaryButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.common_gray1));
				holder.primaryButton.setText("已取消");
				holder.primaryButton.setEnabled(false);
				holder.primaryButton.setBackgroundResource(R.drawable.shop_button_ring_bg);
				break;
            // In-delivery orders get a logistics button that opens the detail screen and a
            // confirm-receipt button. Tapping the row's detail area also opens the detail screen.
            case 1:
            case 2:
            	holder.secondaryButton.setVisibility(View.VISIBLE);
    			holder.actionLayout.setVisibility(View.GONE);
    			holder.secondaryButton.setText("查看物流信息");
				holder.primaryButton.setVisibility(View.VISIBLE);
				holder.primaryButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.common_white));
				holder.primaryButton.setBackgroundResource(R.drawable.black_button_bg);
				holder.primaryButton.setText("确认收货");
				holder.primaryButton.setEnabled(true);
				
				holder.secondaryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openOrderDetail(position);
					}
				});
				
				holder.primaryButton.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Confirms receipt straight away, without a dialog, and the reload then
						// shows the order's new status.
						confirmReceipt(items.get(position).orderId);
					}
				});
				
				holder.detailLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openOrderDetail(position);
					}
				});
				
				break;
            // Completed orders show a disabled "order complete" button, and only the detail area
            // is clickable.
            case 3:
            	holder.secondaryButton.setVisibility(View.GONE);
				holder.actionLayout.setVisibility(View.GONE);
				holder.primaryButton.setVisibility(View.VISIBLE);
				holder.primaryButton.setTextColor(ContextCompat.getColor(getApplicationContext(), R.color.common_gray1));
				holder.primaryButton.setText("订单完成");
				holder.primaryButton.setEnabled(false);
				holder.primaryButton.setBackgroundResource(R.drawable.shop_button_ring_bg);
				
				holder.detailLayout.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openOrderDetail(position);
					}
				});
				
				break;
			}

			return convertView;
		}

		/**
		 * Stores the caller's list by reference, so later changes to that list appear after
		 * notifyDataSetChanged.
		 */
		public void setItems(List<OrderItem> items){
			this.items = items;
		}
	}

	/**
	 * Caches one row's child views so that getView can rebind recycled rows without searching the
	 * view tree.
	 */
	class OrderViewHolder{
		public ImageView image;
		public TextView nameText, countText, pointsText, priceText, timeText;
		public Button primaryButton, secondaryButton;
		public RelativeLayout detailLayout, actionLayout;
		public TimerTextView countdownText;
	}
}
