/*
 * Shows a paged list of point records fetched from the server, with a pull-to-refresh header, a
 * tap-to-load-more footer and a popup that filters by record type. Each path (first load, filter
 * choice, refresh, footer tap) sets pageNum, filterType and loadingMore, then calls loadRecords.
 * loadRecords sends those values plus pageSize and, on a zero status, either replaces or appends
 * to the shared records list. The footer is removed on every reply and re-added only while more
 * pages remain. RecordAdapter renders each PointRecord as a signed, coloured amount.
 */
package com.vallebex.chehei.activity;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.BaseApiRequest.OnRequestFinishedListener;
import com.vallebex.chehei.request.UserPointRecordRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.PresentPointRequestModel;
import com.vallebex.chehei.ui_elements.pullrefleshview.PullRefreshLayout;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class PointDetailActivity extends BaseActivity implements OnClickListener {

	private TextView titleView, filterView;
	/**
	 * Shared with RecordAdapter, which is handed this same list; loadRecords clears or appends to
	 * it in place and then notifies the adapter.
	 */
	private List<PointRecord> records = new ArrayList<PointRecord>();
	private RecordAdapter adapter = null;
	private ListView listView;
	/**
	 * Page size sent with each request; pageNum is 1-based and only the footer tap increments it.
	 */
	private int pageSize = 20;
	private int pageNum = 1;
	/**
	 * Type value sent to the server: 0 for all, 1 for the 获取 filter, 2 for the 消耗 filter.
	 */
	private int filterType = 0;
	private PullRefreshLayout refreshLayout;
	private View footerView;
	/**
	 * True only after a footer tap, which tells the reply handler to append instead of clearing;
	 * every other loading path sets it false first.
	 */
	private boolean loadingMore = false;
	/**
	 * Built in initFilterPopup during onCreate, so it exists before any click can reach onClick.
	 */
	private PopupWindow filterPopup;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.button_back:
			this.finish();
			break;
		case R.id.textview_filter_point:
			// 显示筛选框
			filterPopup.showAsDropDown(filterView);
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.point_detail_activity);
		initViews();
		initList();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Binds the adapter to the still-empty list before the first request, so the reply only has to
	 * notify it; the first load passes false, so no refresh time is set.
	 */
	private void initList() {
		adapter = new RecordAdapter(this, records);
		listView.setAdapter(adapter);
		filterType = 0;
		loadRecords(false);

		initFilterPopup();
	}

	private void initFilterPopup() {
		filterPopup = new PopupWindow(this);
		filterPopup.setWidth(LayoutParams.WRAP_CONTENT);
		filterPopup.setHeight(LayoutParams.WRAP_CONTENT);

		LayoutInflater lay = LayoutInflater.from(this);
		View v = lay.inflate(R.layout.user_point_filter_item, null);
		filterPopup.setContentView(v);
		// Transparent background so only the inflated layout shows; setFocusable lets the popup
		// take focus while shown.
		ColorDrawable dw = new ColorDrawable(0x00000000);
		filterPopup.setBackgroundDrawable(dw);
		filterPopup.setOutsideTouchable(false);
		filterPopup.setFocusable(true);

		TextView filterNone = (TextView) v.findViewById(R.id.filter_none);
		TextView filterGet = (TextView) v.findViewById(R.id.filter_get);
		TextView filterSend = (TextView) v.findViewById(R.id.filter_send);

		// Each filter choice sets the label and filterType, clears loadingMore so the reply
		// replaces the list, reloads, then closes the popup; pageNum is left as it is.
		filterNone.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				filterView.setText("全部");
				filterType = 0;
				loadingMore = false;
				loadRecords(false);
				filterPopup.dismiss();
			}
		});

		filterGet.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				filterView.setText("获取");
				filterType = 1;
				loadingMore = false;
				loadRecords(false);
				filterPopup.dismiss();
			}
		});

		filterSend.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				filterView.setText("消耗");
				filterType = 2;
				loadingMore = false;
				loadRecords(false);
				filterPopup.dismiss();
			}
		});
	}

	private void initViews() {
		titleView = (TextView) this.findViewById(R.id.textview_title);
		filterView = (TextView) this.findViewById(R.id.textview_filter_point);
		filterView.setOnClickListener(this);
		titleView.setText("积分详情");
		listView = (ListView) this.findViewById(R.id.listview);
		this.findViewById(R.id.button_back).setOnClickListener(this);

		footerView = LayoutInflater.from(this).inflate(R.layout.list_footer,
				null);
		// A footer tap asks for the next page: pageNum goes up by one and loadingMore makes the
		// reply append, e.g. from page 1 the request carries pageNum 2.
		footerView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				pageNum++;
				loadingMore = true;
				loadRecords(false);
			}
		});
		refreshLayout = (PullRefreshLayout) this
				.findViewById(R.id.swipeRefreshLayout);
		// Pull-to-refresh goes back to page 1 and replaces the list; passing true makes the reply
		// call onComplete with the current date-time text.
		refreshLayout
				.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {

					@Override
					public void onRefresh() {
						pageNum = 1;
						loadingMore = false;
						loadRecords(true);
					}
				});
	}

	/**
	 * Shows a loading dialog, builds a signed request from the current pageNum, filterType and
	 * pageSize, and handles the reply asynchronously; the callback reads loadingMore and pageNum
	 * when the reply arrives, not when the request was sent.
	 */
	public void loadRecords(final boolean refresh) {
		showTransparentLoadingDialog();
		PresentPointRequestModel presentPointRequestModel= new PresentPointRequestModel();
		presentPointRequestModel.setPageNum(pageNum);
		presentPointRequestModel.setType(filterType);
		presentPointRequestModel.setPageSize(pageSize);
		BaseApiRequest request = new UserPointRecordRequest(presentPointRequestModel);
		request.setSignatureEnabled(true);
		request.setOnRequestFinishedListener(new OnRequestFinishedListener() {
					@Override
					public void requestFinished(BaseApiRequest request) {
						// The dialog is dismissed and the footer removed before any check, so
						// every reply, even a failing one, clears both.
						dismissTransparentLoadingDialog();
						if (refresh) {
							refreshLayout.onComplete(DateFormat
									.getDateTimeInstance().format(new Date()));
						}
						listView.removeFooterView(footerView);
						if (ResponseUtils.isSuccess(request)) {
							try {
								// Only a status of 0 is handled; any other status leaves the list
								// as it was, the footer removed and no alert shown.
								if (ParseUtils.toInt(request.getResponseJson()
										.get("status")) == 0) {
									JSONObject object = request
											.getResponseJson().getJSONObject(
													"data");
									if (object == null) {
										errorAlert(SDApplication.getAppContext()
												.getString(R.string.str_error),
												request.getMessage());
										return;
									}

									// A fresh load clears the shared list first; a footer load
									// keeps earlier pages and appends the new ones.
									if (!loadingMore) {
										records.clear();
									}

									JSONArray data = object
											.getJSONArray("data");
									for (int i = 0; i < data.length(); i++) {
										JSONObject item = data.getJSONObject(i);
										PointRecord record = new PointRecord();
										// optInt gives 0 for a missing number, which getView shows
										// as a gain; getString throws when createTime or typeName
										// is missing, which ends the loop in the catch below.
										record.setRecordType(item.optInt("recordType"));
										record.setPoint(item.optInt("point"));
										record.setCreateTime(item.getString("createTime"));
										record.setTypeName(item.getString("typeName"));
										records.add(record);
									}

									adapter.setRecords(records);
									adapter.notifyDataSetChanged();

									int totalPageSize = object
											.optInt("totalPageSize");
									// The footer comes back only while pages remain: with
									// totalPageSize 3, pages 1 and 2 re-add it and page 3 does
									// not; a missing totalPageSize reads as 0, so no footer.
									if (pageNum < totalPageSize) {
										listView.addFooterView(footerView);
									}
								}
							} catch (Exception ex) {
								// Parsing errors are only printed; no alert is shown and records
								// read before the error stay in the list.
								ex.printStackTrace();
							}
						} else {
							errorAlert(
									SDApplication.getAppContext().getString(
											R.string.str_error),
									request.getMessage());
						}
					}

				});

		request.execute(PointDetailActivity.this);
	}

	/**
	 * Reads straight from the list it was given, the activity's records, so changes there show
	 * once notifyDataSetChanged is called.
	 */
	public class RecordAdapter extends BaseAdapter {
		private LayoutInflater inflater;
		private List<PointRecord> records;

		public final class ViewHolder {
			public TextView pointView;
			public TextView typeNameView;
			public TextView timeView;
		}

		public RecordAdapter(Context context, List<PointRecord> list) {
			this.records = list;
			inflater = LayoutInflater.from(context);
		}

		public void setRecords(List<PointRecord> list) {
			this.records = list;
		}

		@Override
		public int getCount() {
			return records.size();
		}

		@Override
		public Object getItem(int position) {
			return records.get(position);
		}

		@Override
		public long getItemId(int position) {
			// Positions serve as ids, so an id names a row slot, not a particular record.
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			// Inflates the row and caches its child views in a ViewHolder on first use, then
			// reuses them from the tag when the ListView recycles the row.
			if (convertView == null) {

				holder = new ViewHolder();
				convertView = inflater.inflate(R.layout.user_point_item, null);
				holder.pointView = (TextView) convertView
						.findViewById(R.id.point_text);
				holder.typeNameView = (TextView) convertView
						.findViewById(R.id.point_type);
				holder.timeView = (TextView) convertView
						.findViewById(R.id.point_time);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			int point = records.get(position).getPoint();

			// The view held as typeNameView shows the create time, and timeView below shows the
			// type name.
			holder.typeNameView.setText(records.get(position).getCreateTime());
			// Record type 0 is a gain shown as a green '+' amount, any other type a red '-'
			// amount; e.g. point 30 with type 0 shows '+30', with type 2 shows '-30'.
			if (records.get(position).getRecordType()==0) {
				holder.pointView.setText("+"+point);
				holder.pointView.setTextColor(getResources().getColor(
						R.color.green));
			} 
			else	
			{
				holder.pointView.setText("-"+point);
				holder.pointView.setTextColor(getResources().getColor(
						R.color.red));
			} 
			
			holder.timeView.setText(records.get(position).getTypeName());

			return convertView;
		}

	}

	/**
	 * Plain holder filled field by field from one JSON item in loadRecords.
	 */
	class PointRecord {
		int point;

		String createTime;
		String typeName;
		// 0 为获得，其他为消耗
		int recordType;
		public String getTypeName() {
			return typeName;
		}
		public void setRecordType(int recordType) {
			this.recordType = recordType;
		}

		public int getRecordType() {
			return recordType;
		}
		public String getCreateTime() {
			return createTime;
		}

		public void setTypeName(String typeName) {
			this.typeName = typeName;  
			
		}

		public void setCreateTime(String createTime) {
			this.createTime = createTime;
		}

		public void setPoint(int point) {
			this.point = point;
		}

		public int getPoint() {
			return point;
		}
	}
}
