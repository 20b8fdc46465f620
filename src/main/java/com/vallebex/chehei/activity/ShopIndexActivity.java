/*
 * Shows a shop screen with a horizontal row of goods categories above a pull-to-refresh grid of
 * goods, both filled from signed API requests. On creation the views are built first, then
 * listeners are attached and the category list is fetched. The category reply puts a catch-all
 * entry with classId 0 first, selects it and loads the first page of goods. Choosing a category or
 * pulling down replaces the grid with page 1 of the chosen class, while stopping at the bottom of
 * the grid appends the next page until the server reports the last one. The fields
 * selectedClassId, pageNum and lastPage and the goods list are state shared by these callbacks.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.vallebex.chehei.R;
import com.vallebex.chehei.adapter.GoodsAdapter;
import com.vallebex.chehei.adapter.SingleSelectAdapter;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.GoodsListRequest;
import com.vallebex.chehei.request.GoodsClassRequest;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.models.GoodsBean;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.models.requestModels.GetGoodsListRequestModel;
import com.vallebex.chehei.ui_elements.pullrefleshview.PullRefreshLayout;

import java.text.DateFormat;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShopIndexActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleView;
    private GridView gridView;
	/**
	 * Static handle set only by the first instance created and reset to null on back press, so a
	 * later instance never replaces a non-null value.
	 */
	public static ShopIndexActivity instance = null;
	/**
	 * Backing list handed to goodsAdapter; grid click positions index straight into it, so it must
	 * stay in the order the adapter shows.
	 */
	private List<GoodsBean> goods = new ArrayList<GoodsBean>();
	private RecyclerView categoryView;
	private SingleSelectAdapter categoryAdapter;
	/**
	 * Parallel to categoryNames: entry i of both describes the same category, with index 0 the
	 * catch-all entry added in loadCategories.
	 */
	private List<Category> categories;
	private List<String> categoryNames;
	/**
	 * Class id sent with every goods request; the starting value 0 matches the catch-all first
	 * category.
	 */
	private int selectedClassId = 0;
	private PullRefreshLayout refreshLayout;
	/**
	 * One-based page index sent to the server; reset to 1 on category change and pull refresh, and
	 * incremented when the grid stops at its end.
	 */
	private int pageNum = 1;
	/**
	 * Copy of the server's isLastPage flag from the latest goods reply; while true, reaching the
	 * bottom loads no further page.
	 */
	private boolean lastPage;
	private GoodsAdapter goodsAdapter;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.shop_index);
		if(instance==null){
			instance=this;
		}

		// initViews must run first, because setupListeners uses gridView and categoryAdapter,
		// which it creates.
		initViews();
		setupListeners();
	}

	@Override
	public void onBackPressed() {
		instance=null;
		super.onBackPressed();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		categories.clear();
		goods.clear();
		categoryNames.clear();
		categoryNames=null;
		categories=null;
		goods=null;
	}

	/**
	 * Server category id paired with its display name, one per entry in the category strip.
	 */
	class Category {
		public int classId;
		public String className;
	}

	/**
	 * Fetches the categories and rebuilds both parallel lists with the catch-all entry first, then
	 * starts the first goods load and refreshes the strip. Transport failures, a nonzero status
	 * and malformed JSON are each reported through errorAlert.
	 */
	private void loadCategories() {
		CommonRequestModel commonRequestModel = new CommonRequestModel();
		BaseApiRequest goodsClassRequest = new GoodsClassRequest(commonRequestModel);
		showTransparentLoadingDialog();
		goodsClassRequest.setSignatureEnabled(true);
		goodsClassRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			public void requestFinished(BaseApiRequest request) {
				if (ResponseUtils.isSuccess(request)) {
					try {
						int status = ParseUtils.toInt(request.getResponseJson().get("status"));
						// Status 0 is the only success code; any other value shows the server
						// message and leaves the lists untouched.
						if (status == 0) {
							JSONArray classArray = request.getResponseJson().getJSONArray("data");
							if(classArray == null){
								errorAlert(SDApplication.getAppContext().getString(R.string.error_data_title),"服务器返回数据异常");
								return;
							}else{
								// Clearing first makes a repeated call replace the lists rather
								// than append duplicate categories.
								categories.clear();
								categoryNames.clear();

								Category totalCategory = new Category();
								totalCategory.classId = 0;
								totalCategory.className = "全部";

								categories.add(totalCategory);
								categoryNames.add(totalCategory.className);

								for (int kk = 0; kk < classArray.length(); kk++) {
									JSONObject eachObj = classArray.getJSONObject(kk);
									Category category = new Category();
									category.classId = ParseUtils.toInt(eachObj.get("classId"));
									category.className = ParseUtils.asString(eachObj.get("className"));
									categories.add(category);
									categoryNames.add(category.className);
								}
								// Always index 0, so the catch-all entry is selected after each
								// load; pageNum is passed as it stands, 1 on first launch.
								selectedClassId = categories.get(0).classId;
								loadGoodsWithRefresh(selectedClassId, pageNum, true);
								categoryAdapter.setItems(categoryNames);
								categoryAdapter.notifyDataSetChanged();
							}
						}else{
							errorAlert(SDApplication.getAppContext().getString(R.string.error_data_title), request.getMessage());
							return;
						}
					} catch (JSONException e) {
						errorAlert(SDApplication.getAppContext().getString(R.string.error_data_title), e.getLocalizedMessage());
					}
				} else{
					errorAlert(SDApplication.getAppContext().getString(R.string.error_data_title), request.getMessage());
				}
				dismissTransparentLoadingDialog();
			}
		});

		goodsClassRequest.execute(this);
	}


	AbsListView.OnScrollListener scrollListener;
	private void setupListeners(){
		goodsAdapter = new GoodsAdapter(this);
		scrollListener = new AbsListView.OnScrollListener() {
			// These shadow the activity's boolean lastPage; they remember the last visible
			// position and the last row's screen y from the previous stop at the bottom, so one
			// stop does not load two pages.
			private int lastPage = 0;
			private int lastTotop = 0;

			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				switch (scrollState) {
					case SCROLL_STATE_IDLE:
						// Acts only when the final item is visible once scrolling has stopped.
						if (view.getLastVisiblePosition() == (view.getCount() - 1)) {
							final View touchView = view.getChildAt(view.getChildCount() - 1);
							int[] location = new int[2];
							touchView.getLocationOnScreen(location);
							int y = location[1];
							// A new end position or offset means new content was reached: remember
							// both and fetch the next page unless the server said this class is
							// exhausted. Returning keeps the stored values, so an identical next
							// stop takes the else branch.
							if ((view.getLastVisiblePosition() != lastPage) && (lastTotop != y)) {
								lastPage = view.getLastVisiblePosition();
								lastTotop = y;

								if(!ShopIndexActivity.this.lastPage) {
									pageNum++;
									loadGoods(selectedClassId, pageNum);
								}
								return;
							}else if(view.getLastVisiblePosition() == lastPage && lastTotop == y){
								if(ShopIndexActivity.this.lastPage){
									showSafeToast("本类商品加载完毕");
								}
							}
						}
						// Any other stop clears the memory, so the next arrival at the bottom
						// counts as new.
						lastPage = 0;
						lastTotop = 0;
						break;
				}
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

			}
		};
		gridView.setOnScrollListener(scrollListener);

		gridView.setAdapter(goodsAdapter);

		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(ShopIndexActivity.this,  ShopDetailActivity.class);
				// The position maps directly into goods because the adapter was given this same
				// list.
				intent.putExtra("productId", goods.get(position).getProductId());
				ShopIndexActivity.this.startActivity(intent);
			}
		});

		// Must exist before loadCategories, whose reply fills it.
		categories = new ArrayList<>();
		loadCategories();

		// Selecting a category restarts at page 1 and replaces the grid; false skips stopping the
		// pull indicator, since no pull started it.
		categoryAdapter.setItemSelectListener(new SingleSelectAdapter.ItemSelectListener() {
			@Override
			public void onSelected(View view, TextView ctv, int position) {
				pageNum = 1;
				selectedClassId = categories.get(position).classId;
				loadGoodsWithRefresh(selectedClassId, pageNum, false);
			}
		});
	}


	private void initViews(){
		backButton = (ImageButton)findViewById(R.id.btn_back);
		backButton.setOnClickListener(this);

		titleView = (TextView) findViewById(R.id.txt_title);
		titleView.setText("评驾商城");

		// 初始化类别（最上面那一行横的全部什么什么的列表）
		categoryView = (RecyclerView)findViewById(R.id.recycler_view);
		// A single horizontal span turns the category strip into one scrolling row.
		categoryView.setLayoutManager(new StaggeredGridLayoutManager(1, StaggeredGridLayoutManager.HORIZONTAL));
		DefaultItemAnimator animator = new DefaultItemAnimator();
		categoryView.setItemAnimator(animator);
		categoryAdapter = new SingleSelectAdapter();
		// Starts empty; loadCategories fills it and passes it to the adapter again.
		categoryNames = new ArrayList<>();
		categoryAdapter.setItems(categoryNames);
		categoryView.setAdapter(categoryAdapter);


		gridView = (GridView)findViewById(R.id.grid_goods);
		refreshLayout = (PullRefreshLayout) findViewById(R.id.pullRefreshLayout);
		// Pulling down reloads page 1 of the current class and passes true so the reply stops the
		// refresh indicator.
		refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				pageNum = 1;
				loadGoodsWithRefresh(selectedClassId, pageNum, true);
			}
		});
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.btn_back) {
			finish();
		}
	}

	/**
	 * Appends one page of 10 goods for classid to the shared list, for endless scrolling; lastPage
	 * is overwritten from the reply so the scroll listener knows when to stop.
	 */
	public void loadGoods(int classid, Integer pageNum) {
		showTransparentLoadingDialog();

		GetGoodsListRequestModel requestModel = new GetGoodsListRequestModel();
		requestModel.pageNum = pageNum;
		requestModel.pageSize = 10;
		requestModel.classId = classid;
		BaseApiRequest goodsListData = new GoodsListRequest(requestModel);
		goodsListData.setSignatureEnabled(true);

		goodsListData.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			public void requestFinished(BaseApiRequest request) {
				if (ResponseUtils.isSuccess(request)) {
					try {
						int status = ParseUtils.toInt(request.getResponseJson().get("status"));
						if (status == 0) {
							JSONObject dateResult = request.getResponseJson().getJSONObject("data");
							if(dateResult != null) {
								lastPage = dateResult.getBoolean("isLastPage");
								JSONArray classArray = dateResult.getJSONArray("list");
								for (int kk = 0; kk < classArray.length(); kk++) {
									JSONObject eachObj = classArray.getJSONObject(kk);
									GoodsBean goodsBean = new GoodsBean();
									goodsBean.setImg(ParseUtils.safeString(eachObj.optString("imgUrl","")));
									goodsBean.setScore(ParseUtils.safeString(eachObj.optString("score","0")));
									// A missing money value becomes 0, and the "0.00" pattern
									// always gives two decimals, so 12.5 becomes "12.50" and 0
									// becomes "0.00".
									double money = eachObj.optDouble("money", 0);
									DecimalFormat df = new DecimalFormat("0.00");
									goodsBean.setMoney(df.format(money));
									goodsBean.setPayType(ParseUtils.safeString(eachObj.optString("payType","0")));
									goodsBean.setName(ParseUtils.safeString(eachObj.optString("goodsName","")));
									// The product id is kept as a string, defaulting to "0", and
									// is later sent to the detail screen on click.
									goodsBean.setProductId(ParseUtils.safeString(eachObj.optString("goodsId","0")));
									goods.add(goodsBean);
								}
								goodsAdapter.setGoods(goods);
								goodsAdapter.notifyDataSetChanged();
							}else{
								errorAlert(SDApplication.getAppContext().getString(R.string.error_data_title), request.getMessage());
								return;
							}
						}else{
							errorAlert(SDApplication.getAppContext().getString(R.string.error_data_title), request.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
						showSafeToast("服务器数据错误！");
					}
				} else {
					errorAlert(SDApplication.getAppContext().getString(R.string.error_data_title), request.getMessage());
				}
				dismissTransparentLoadingDialog();
			}
		});
		goodsListData.execute(this);
	}

	/**
	 * Sends the same request as loadGoods but clears goods before adding, so the grid shows only
	 * the returned page. Used for the first load, category switches and pull refresh.
	 */
	public void loadGoodsWithRefresh(int classid, Integer pageNum, boolean hasRefreshing) {
						showTransparentLoadingDialog();

						GetGoodsListRequestModel requestModel = new GetGoodsListRequestModel();
						requestModel.pageNum = pageNum;
						requestModel.pageSize = 10;
						requestModel.classId = classid;
						BaseApiRequest goodsListData = new GoodsListRequest(requestModel);
						goodsListData.setSignatureEnabled(true);

			goodsListData.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
				public void requestFinished(BaseApiRequest request) {
					// Stops the pull indicator with the current date-time as its label before the
					// reply is parsed, even when the request failed.
					if(hasRefreshing) {
						refreshLayout.onComplete(DateFormat.getDateTimeInstance().format(new Date()));
					}
					if (ResponseUtils.isSuccess(request)) {
						try {
							int status = ParseUtils.toInt(request.getResponseJson().get("status"));
							if (status == 0) {
								JSONObject dateResult = request.getResponseJson().getJSONObject("data");
								if(dateResult != null) {
									lastPage = dateResult.getBoolean("isLastPage");
									// The clear comes only after isLastPage was read, so a failed
									// request or a nonzero status keeps the previous grid
									// contents.
									goods.clear();
									JSONArray classArray = dateResult.getJSONArray("list");
									for (int kk = 0; kk < classArray.length(); kk++) {
										JSONObject eachObj = classArray.getJSONObject(kk);
										GoodsBean goodsBean = new GoodsBean();
										goodsBean.setImg(ParseUtils.safeString(eachObj.optString("imgUrl","")));
										goodsBean.setScore(ParseUtils.safeString(eachObj.optString("score","0")));
										double money = eachObj.optDouble("money", 0);
										DecimalFormat df = new DecimalFormat("0.00");
										goodsBean.setMoney(df.format(money));
										goodsBean.setPayType(ParseUtils.safeString(eachObj.optString("payType","0")));
										goodsBean.setName(ParseUtils.safeString(eachObj.optString("goodsName","")));
										goodsBean.setProductId(ParseUtils.safeString(eachObj.optString("goodsId","0")));
										goods.add(goodsBean);
									}
									goodsAdapter.setGoods(goods);
									goodsAdapter.notifyDataSetChanged();
								}else{
									errorAlert(SDApplication.getAppContext().getString(R.string.error_data_title), request.getMessage());
									return;
								}
							}else{
								errorAlert(SDApplication.getAppContext().getString(R.string.error_data_title), request.getMessage());
							}
						} catch (Exception e) {
							e.printStackTrace();
							showSafeToast("服务器数据错误！");
						}
					} else {
						errorAlert(SDApplication.getAppContext().getString(R.string.error_data_title), request.getMessage());
					}
					dismissTransparentLoadingDialog();
				}
			});
						goodsListData.execute(this);
	}
}
