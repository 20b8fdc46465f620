/*
 * Lets the user pick a city from a list grouped by first letter, with a side letter bar for quick
 * jumping. onCreate wires the views, then initData reads an access token from the intent, starts a
 * signed area query and attaches an adapter over cityList_allDataInfo. When the response arrives,
 * the list is rebuilt with a header entry inserted before the first city of each new letter, and
 * the adapter is notified. Touching a letter on the slide bar shows it in a floating label and
 * scrolls to the first entry with that letter. The adapter displays the same list that the letter
 * search scans.
 */
package com.vallebex.chehei.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.vallebex.chehei.R;
import com.vallebex.chehei.adapter.CityChooseAdapter;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.QueryAllAreaRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.CityChooseBean;
import com.vallebex.chehei.models.requestModels.QueryAllAreaRequestModel;
import com.vallebex.chehei.ui_elements.SlideBar;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class InsuranceChooseCityActivity extends BaseActivity {
	private SlideBar slidebar;
	private ListView cityList;
	private TextView tv_letter;
	private CityChooseAdapter adapter;
	private TextView tv_cancle;
	/**
	 * Mixed list of header beans, which have only the first letter set, and full city beans, in
	 * response order. The adapter holds this same instance, so any change must be followed by
	 * notifyDataSetChanged.
	 */
	private ArrayList<CityChooseBean> cityList_allDataInfo = new ArrayList<CityChooseBean>();
	/**
	 * Letters that already have a header. A header is added only the first time a letter appears,
	 * so later cities with an already seen letter get no new header.
	 */
	private ArrayList<String> cityList_onlyFirstLetter = new ArrayList<String>();
	private String token;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_choose_city);
		initView();
		initData();
	}

	private void initData() {
		// The token has to be read before requestCities, because the request model copies it when
		// the request is built.
		token = this.getIntent().getStringExtra("accessToken");

		requestCities();
		adapter = new CityChooseAdapter(InsuranceChooseCityActivity.this,
				cityList_allDataInfo);
		// The adapter is attached to the list that the request callback fills, so results show up
		// through notifyDataSetChanged and not through a new adapter.
		cityList.setAdapter(adapter);
		
		slidebar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {
			@Override
			public void onTouchLetterChange(boolean large, String s) {
				tv_letter.setText(s);
				// While the bar reports a large touch, the letter label stays visible; otherwise
				// it is hidden after 100 ms.
				if (large) {
					tv_letter.setVisibility(View.VISIBLE);
				} else {
					tv_letter.postDelayed(new Runnable() {
						
						@Override
						public void run() {
							tv_letter.setVisibility(View.GONE);
						}
					}, 100);
				}
				// Jump to the first entry with the touched letter; do nothing if none matches
				int current=0;
				for (int i = 0; i < cityList_allDataInfo.size(); i++) {
					
					// Header entries carry the letter too, so the first match is usually the
					// header, which puts the letter title at the top.
					if(cityList_allDataInfo.get(i).getCityFirstLetter().equals(s)){
						current=i;
						break;
					}
					// If the last index is reached without a match, the listener returns and
					// doesn't scroll. For example, with [A header, Anqing, B header, Beijing],
					// touching B selects position 2, while touching Z returns at i = 3. On an
					// empty list the loop never runs and the selection goes to 0.
					if(cityList_allDataInfo.size()-1==i){
						return;
					}
				}
				
				cityList.setSelection(current);
			}
		});
	}

	private void initView() {
		slidebar = (SlideBar) findViewById(R.id.slidebar);
		cityList = (ListView) findViewById(R.id.listview_city);
		tv_letter = (TextView) findViewById(R.id.tv_letter);
		tv_cancle = (TextView) findViewById(R.id.tv_back_btn);
		tv_cancle.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				finish();
			}
		});
	}
	
	private void requestCities() {
		QueryAllAreaRequestModel model = new QueryAllAreaRequestModel();
		model.token = token;

		BaseApiRequest queryAllAreaRequest = new QueryAllAreaRequest(model);
		queryAllAreaRequest.setSignatureEnabled(true);
		queryAllAreaRequest
				.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
					
					@Override
					public void requestFinished(BaseApiRequest completedRequest) {
						boolean success = ResponseUtils.isSuccess(completedRequest);

						if (success) {
							try {
								JSONObject responseJson = completedRequest
										.getResponseJson();
								int status = ParseUtils.toInt(responseJson
										.get("status"));

								// A status of 0 means the payload is usable; any other status
								// shows the server message in an error alert.
								if (status == 0) {
									JSONArray dataJson = responseJson
											.optJSONArray("data");
									// If the data array is missing, an alert is shown and the
									// method returns before clearing, so the current list is kept.
									if (dataJson == null) {
										InsuranceChooseCityActivity.this.errorAlert(SDApplication.getAppContext()
												.getString(
														R.string.chehei_customer_service),
												"获取cities信息异常！");
										return;
									}
									Gson gson=new Gson();
									// The list is cleared before the rebuild so a repeat response
									// doesn't duplicate entries.
									cityList_allDataInfo.clear();
									// Insert a letter header entry before the first city of each letter
									for (int i = 0; i < dataJson.length(); i++) {
										String tempFirstLetter = dataJson.getJSONObject(i).getString("cityFirstLetter");										
										if (!cityList_onlyFirstLetter
												.contains(tempFirstLetter)) {
											cityList_onlyFirstLetter
													.add(tempFirstLetter);
											CityChooseBean tempBean = new CityChooseBean();
											tempBean.setCityFirstLetter(tempFirstLetter);
											cityList_allDataInfo
													.add(tempBean);
										}
										// Each city object is mapped by Gson onto CityChooseBean
										// straight from its JSON text.
										CityChooseBean tempBean = gson.fromJson(String.valueOf(dataJson.getJSONObject(i)), CityChooseBean.class);
										cityList_allDataInfo
										.add(tempBean);
									}

									adapter.notifyDataSetChanged();

								} else {
									InsuranceChooseCityActivity.this
											.errorAlert(
													SDApplication
															.getAppContext()
															.getString(
																	R.string.chehei_customer_service),
													completedRequest
															.getMessage());
								}
							} catch (Exception e) {
								// A parse failure is only printed. Because the clear has already
								// happened, the list may hold part of the rebuilt data, and the
								// adapter is not notified.
								e.printStackTrace();
							}
						} else {
							InsuranceChooseCityActivity.this.errorAlert(SDApplication.getAppContext()
									.getString(
											R.string.chehei_customer_service),
									completedRequest.getMessage());
						}

					}
				});

		// Runs with the application context, not the activity.
		queryAllAreaRequest.execute(SDApplication.appContext);
	}

}
