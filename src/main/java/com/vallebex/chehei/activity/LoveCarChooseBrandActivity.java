/*
 * Loads the car brand list from BrandListRequest and shows it in a list grouped by first letter,
 * with a SlideBar for jumping between letters. The data list holds a letter-only header entry
 * before the first brand of each letter, and the SlideBar handler scrolls to that header.
 * bindEvents starts the load and then attaches the adapter over the shared brands list, which the
 * request callback fills and notifies.
 */
package com.vallebex.chehei.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.BrandListRequest;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.CarBrandBean;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.ui_elements.SlideBar;
import com.vallebex.chehei.adapter.CarBrandAdapter;

import java.util.ArrayList;

import org.json.JSONArray;

public class LoveCarChooseBrandActivity extends BaseActivity {

	/**
	 * Mixed list: header entries set only firstLetter, while brand entries also carry id, name and
	 * logo URL; the adapter and the letter search both read it.
	 */
	private ArrayList<CarBrandBean> brands = new ArrayList<CarBrandBean>();
	/**
	 * Letters already given a header; it is consulted so that each letter gets one header,
	 * assuming the server groups brands by letter.
	 */
	private ArrayList<String> letters = new ArrayList<String>();
	private CarBrandAdapter brandAdapter;
	private SlideBar slideBar;
	private ListView brandListView;
	private TextView letterOverlayView, backButton;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_choose_carbrand);

		initViews();
		
		bindEvents();
	}

	private void loadBrands() {
		
		showTransparentLoadingDialog();
		
		CommonRequestModel requestModel = new CommonRequestModel();
		BaseApiRequest request = new BrandListRequest(requestModel);
		request.setSignatureEnabled(true);
		request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {

			@Override
            public void requestFinished(BaseApiRequest request) {
				dismissTransparentLoadingDialog();
				
				if (ResponseUtils.isResponseValid(request)) {
					try {
						if (request.getStatus() == 0) {
							// Refilled only on status 0; the brand reads throw on a missing key,
							// and the exception is caught below with the list left partly built.
							brands.clear();
							JSONArray brandsArray = request.getResponseJson().getJSONArray("data");
							if (brandsArray != null && brandsArray.length() > 0) {
								for (int i=0;i<brandsArray.length();i++) {
									String firstLetter = brandsArray.getJSONObject(i).getString("firstLetter");
									// a header entry is inserted before the first brand of each letter
									if (!letters.contains(firstLetter)) {
										letters.add(firstLetter);
										CarBrandBean brand = new CarBrandBean();
										brand.firstLetter = firstLetter;
										brands.add(brand);
									}
									CarBrandBean brand = new CarBrandBean();
									brand.brandId = brandsArray.getJSONObject(i).getString("brandId");
									brand.brandName = brandsArray.getJSONObject(i).getString("brandName");
									brand.firstLetter = brandsArray.getJSONObject(i).getString("firstLetter");
									// The logo comes from the server's "outerUrl" field.
									brand.logoUrl = brandsArray.getJSONObject(i).getString("outerUrl");
									brands.add(brand);
								}
								
								// The adapter is notified only when the array is non-empty; an
								// empty array leaves the cleared list shown as it was.
								brandAdapter.notifyDataSetChanged();
							}
						} else {
							errorAlert(SDApplication.getAppContext().getString(R.string.toast_verify_failed), request.getMessage());
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				} else {
					errorAlert(SDApplication.getAppContext().getString(R.string.toast_verify_failed), request.getMessage());
				}
			}

		});
		request.execute(this);
	}

	/**
	 * The adapter wraps the same brands instance the callback fills, so notifyDataSetChanged in
	 * loadBrands is enough to refresh the list.
	 */
	private void bindEvents() {
		loadBrands();
		
		brandAdapter = new CarBrandAdapter(this, brands);
		brandListView.setAdapter(brandAdapter);
		
		slideBar.setOnTouchLetterChangeListenner(new SlideBar.OnTouchLetterChangeListenner() {

			@Override
			public void onTouchLetterChange(boolean isTouched, String letter) {
				letterOverlayView.setText(letter);
				if (isTouched) {
					letterOverlayView.setVisibility(View.VISIBLE);
				} else {
					// On release the overlay hides after 100 ms, so the last letter stays visible
					// briefly.
					letterOverlayView.postDelayed(new Runnable() {
						@Override
						public void run() {
							letterOverlayView.setVisibility(View.GONE);
						}
					}, 100);
				}

				// Finds the first entry whose firstLetter matches, which is that letter's header.
				// With [A header, Audi, B header, BMW], touching "B" selects index 2. When no
				// entry matches, it returns without scrolling.
				int itemCount = 0;

				for (int i = 0; i < brands.size(); i++) {
					if (brands.get(i).firstLetter.equals(letter)) {
						itemCount = i;
						break;
					} else if (brands.size() - 1 == i) {
						return;
					}
				}

				brandListView.setSelection(itemCount);
			}
		});
	}

	private void initViews() {
		slideBar = (SlideBar) findViewById(R.id.right_index);
		brandListView = (ListView) findViewById(R.id.list);
		
		letterOverlayView = (TextView) findViewById(R.id.layout_letter_overlay);
		backButton = (TextView) findViewById(R.id.back_button);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
			
		});
	}


}
