/*
 * Shows the series and model names for the brand stored in AppConfig.carInfo.carBand, fetched with
 * ObtainBrandDetailRequest. initData does nothing unless that brand is non-empty; otherwise it
 * sets the title, starts the request and attaches the adapter over seriesList. The request
 * callback refills seriesList and notifies the adapter.
 */
package com.vallebex.chehei.activity;

import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.adapter.CarSeriesAdapter;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.ObtainBrandDetailRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.CarSeriesBean;
import com.vallebex.chehei.models.requestModels.CarSeriesRequestModel;

import java.util.ArrayList;

import org.json.JSONArray;

public class LoveCarChooseSeriesActivity extends BaseActivity {
	
	    /**
	     * Shared with CarSeriesAdapter; each entry is one series plus its model names, and it is
	     * cleared and rebuilt on each successful load.
	     */
	    public ArrayList<CarSeriesBean> seriesList = new ArrayList<CarSeriesBean>();
        private CarSeriesAdapter seriesAdapter;
	    private ListView seriesListView;
	    private TextView brandNameView, backButton;
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        setContentView(R.layout.activity_choose_cartype);
	        
	        initViews();
	        initData();
	    }
	    
	    /**
	     * Sends the brand name as the only request field; a non-zero status or an invalid response
	     * shows the server message under the verify-failed title.
	     */
	    private void loadSeries(String brandName) {
	        showTransparentLoadingDialog();
	        
	        CarSeriesRequestModel requestModel = new CarSeriesRequestModel();
			requestModel.brandName = brandName;
			BaseApiRequest request = new ObtainBrandDetailRequest(requestModel);
	        request.setSignatureEnabled(true);
	        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {

				@Override
                public void requestFinished(BaseApiRequest request) {
					dismissTransparentLoadingDialog();
					
					if (ResponseUtils.isResponseValid(request)) {
						try {
							if (request.getStatus() == 0) {
								seriesList.clear();
								JSONArray carSeriesList = request.getResponseJson().getJSONArray("data");
								if (carSeriesList != null && carSeriesList.length() > 0) {
									for (int i=0;i<carSeriesList.length();i++) {
										CarSeriesBean carSeries = new CarSeriesBean();
										carSeries.carSeries = carSeriesList.getJSONObject(i).getString("carSeries");
										// "carName" must be an array; a missing key throws and is
										// caught below, so the series read so far stay in the
										// list.
										JSONArray typeArray = carSeriesList.getJSONObject(i).getJSONArray("carName");
										if (typeArray != null && typeArray.length() > 0) {
											for (int j=0;j<typeArray.length();j++) {
											    // Empty model names are skipped, so ["A4", "", "A6"]
											    // adds only A4 and A6 to the series.
											    if (!ParseUtils.isEmpty(typeArray.getString(j))) {
											        carSeries.carName.add(typeArray.getString(j));
											    }
											}
										}
										seriesList.add(carSeries);
									}
								}
								Log.i("LoveCarChooseSeries", "carSeriesList.size == " + seriesList.size());
								// Notified even when the data array is empty, so a brand with no
								// series shows an empty list.
								seriesAdapter.notifyDataSetChanged();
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

	    private void initData() {
	        
	        // With no brand in AppConfig.carInfo, no request is made and no adapter is set,
	        // leaving the list empty.
	        if (!ResponseUtils.isEmpty(AppConfig.carInfo.carBand)) {
	            loadSeries(AppConfig.carInfo.carBand);
	            brandNameView.setText(AppConfig.carInfo.carBand);
	        
	            seriesAdapter = new CarSeriesAdapter(this, seriesList);
	            seriesListView.setAdapter(seriesAdapter);
	        }
	    }
	    
	    private void initViews() {
	        seriesListView = (ListView) findViewById(R.id.list);
	        
	        backButton = (TextView) findViewById(R.id.back_button);
	        backButton.setOnClickListener(new View.OnClickListener() {

				@Override
                public void onClick(View v) {
	                finish();
	            }
	            
	        });
	        brandNameView = (TextView) findViewById(R.id.gc_newcar_brand);
	    }

	}
