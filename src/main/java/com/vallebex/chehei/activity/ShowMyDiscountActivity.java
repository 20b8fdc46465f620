/*
 * Lists the user's usable coupons for the city passed in the launching intent. onCreate builds the
 * RecyclerView, an empty coupon list and the adapter. It then reads "cityCode" and calls
 * loadCoupons. The request callback replaces the list contents with Gson-parsed CouponCardBean
 * items, updates the usable-count label and notifies the adapter. Each row shows the coupon's
 * amount, name, spending threshold and validity range.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.CouponListRequest;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.CouponCardBean;
import com.vallebex.chehei.models.requestModels.GetCouponCombineDataRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class ShowMyDiscountActivity extends BaseActivity implements View.OnClickListener {
	private ImageView backButton;
	private TextView countText;
	private RecyclerView recyclerView;
	
	private String cityCode;
	private CouponAdapter adapter;
	private List<CouponCardBean> coupons;

	/**
	 * getStringExtra yields null when the launching intent has no "cityCode" extra, and that value
	 * is passed to the request model as is. Loading starts right away.
	 */
	private void readCityCode() {
		Intent intent = getIntent();
		cityCode = intent.getStringExtra("cityCode");

		loadCoupons();
	}
	
	private void initViews() {
		backButton = (ImageView) findViewById(R.id.imageBack);
		backButton.setOnClickListener(this);
		countText = (TextView) findViewById(R.id.textCouponCount);
		
		recyclerView = (RecyclerView) findViewById(R.id.myRecyclerView);
		LinearLayoutManager layoutManager = new LinearLayoutManager(this);
		recyclerView.setLayoutManager(layoutManager);
		recyclerView.setItemAnimator(new DefaultItemAnimator());

		// The adapter is given the empty list before any request runs, so the list renders with
		// zero rows until data arrives.
		adapter = new CouponAdapter();
		coupons = new ArrayList<CouponCardBean>();
		adapter.setCoupons(coupons);
		recyclerView.setAdapter(adapter);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imageBack:// 返回
			finish();
			break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_my_discount);
		
		initViews();
		// readCityCode runs after initViews because the request callback writes into the coupons
		// list and adapter created there.
		readCityCode();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();

		// Clears and drops the list when the screen is destroyed.
		if (coupons != null) {
			coupons.clear();
			coupons = null;
		}
	}
	
	/**
	 * Unlike the order screen, this shows no loading dialog. On status 0 the coupon list is
	 * rebuilt from the response; any other status or a failed request shows the server message in
	 * an alert.
	 */
	public void loadCoupons() {
		GetCouponCombineDataRequestModel requestModel = new GetCouponCombineDataRequestModel();
		requestModel.setCityCode(cityCode);
		BaseApiRequest request = new CouponListRequest(requestModel);
		request.setSignatureEnabled(true);
		request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			@Override
			public void requestFinished(BaseApiRequest request) {
				if (ResponseUtils.isSuccess(request)) {
					try {
						if (request.getStatus() == 0) {
							// getJSONObject throws when "data" is missing or is not an object; the
							// catch below only logs it.
							JSONObject jsonObject = request.getResponseJson().getJSONObject("data");
							// {}时为空
							if(jsonObject.length() == 0){
								return;
							}

							JSONArray jsonArray = jsonObject.getJSONArray("userCouponList");
							// The count shown is the array length. For example, 3 entries give
							// "（3张可用）", meaning three usable.
							countText.setText("（" + jsonArray.length() + "张可用）");
							// Clearing before the loop makes a reload replace the coupons rather
							// than append to them.
							coupons.clear();
							for (int i = 0; i < jsonArray.length(); i++) {
								Gson gson = new Gson();
								// Each array element is serialised back to a string and mapped
								// onto CouponCardBean by Gson.
								CouponCardBean bean = gson.fromJson(jsonArray.getJSONObject(i).toString(),
										CouponCardBean.class);
								coupons.add(bean);
							}

							adapter.setCoupons(coupons);
							adapter.notifyDataSetChanged();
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

	/**
	 * Binds CouponCardBean items to rows inflated from list_item_coupon. getItemCount reports zero
	 * while no list is set.
	 */
	class CouponAdapter extends RecyclerView.Adapter<CouponAdapter.CouponViewHolder> {
		private List<CouponCardBean> coupons;

		public void setCoupons(List<CouponCardBean> coupons) {
			this.coupons = coupons;
		}

		@Override
		public int getItemCount() {
			if (coupons == null) {
				return 0;
			}
			return coupons.size();
		}

		@Override
		public CouponViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Inflating with the parent but without attaching lets the RecyclerView use the
			// parent's layout params and add the view itself.
			return new CouponViewHolder(LayoutInflater.from(ShowMyDiscountActivity.this).inflate(R.layout.list_item_coupon, parent, false));
		}

		@Override
		public void onBindViewHolder(CouponViewHolder holder, int position) {
			CouponCardBean coupon = coupons.get(position);

			// Every row gets the same card background, set again on each bind.
			holder.couponLayout.setBackground(getResources().getDrawable(R.mipmap.my_card_bg));
			holder.amountText.setText(coupon.getOfferAmount() + "元");
			holder.nameText.setText(coupon.getCouponName());
			// The threshold text reads "spend X yuan to use", built from the coupon's offer
			// condition.
			holder.conditionText.setText("满" + coupon.getOfferCondition() + "元可用");

			// The validity text joins the start and end times as the server sent them, without any
			// date formatting.
			holder.validityText.setText("限" + coupon.getStartTime() + "至" + coupon.getEndTime() + "使用");
		}

		class CouponViewHolder extends RecyclerView.ViewHolder {
			TextView amountText;
			TextView nameText;
			TextView conditionText;
			TextView validityText;
			RelativeLayout couponLayout;

			public CouponViewHolder(View itemView) {
				super(itemView);
				amountText = (TextView) itemView.findViewById(R.id.textAmount);
				nameText = (TextView) itemView.findViewById(R.id.textCouponName);
				conditionText = (TextView) itemView.findViewById(R.id.textCondition);
				validityText = (TextView) itemView.findViewById(R.id.textValidity);
				couponLayout = (RelativeLayout) itemView.findViewById(R.id.dialogCouponTemplate);
			}
		}

	}
}
