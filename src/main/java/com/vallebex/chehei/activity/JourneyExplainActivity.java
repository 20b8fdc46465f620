/*
 * Fetches the URL of an explanation image through a signed server request and shows it with xUtils
 * image loading, stretched with FIT_XY. onCreate looks up the views first and then calls
 * initImageOptions, which builds the options and starts the load, so both the image view and the
 * options exist before the callback binds the image. A loading dialog covers the request and is
 * dismissed when it finishes. If the request fails, the screen closes and an error alert appears;
 * if it succeeds with a non-zero status, the error alert appears but the screen stays open.
 */
package com.vallebex.chehei.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.JourneyExplainRequest;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.JourneyExplainRequestModel;

import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class JourneyExplainActivity extends BaseActivity implements View.OnClickListener {

	private ImageView explainImage;
	private ImageView backButton;
	
	private ImageOptions imageOptions;

	/**
	 * The options are built before loadExplainImage because the request callback reads
	 * imageOptions when it binds the result.
	 */
	private void initImageOptions() {

		imageOptions = new ImageOptions.Builder()
				.setImageScaleType(ImageView.ScaleType.FIT_XY).build();
		this.loadExplainImage();
	}
	
	private void initViews(){
		explainImage = (ImageView) findViewById(R.id.journey_explain_image);
		backButton = (ImageView) findViewById(R.id.iv_back);
		
		backButton.setOnClickListener(this);
	}

	public void loadExplainImage(){
		
		JourneyExplainRequestModel model = new JourneyExplainRequestModel();
		BaseApiRequest journeyExplainRequest = new JourneyExplainRequest(model);
		journeyExplainRequest.setSignatureEnabled(true);
		// The dialog is shown before execute and dismissed at the start of the callback, whatever
		// the outcome.
		this.showTransparentLoadingDialog();
		
		journeyExplainRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			
			@Override
			public void requestFinished(BaseApiRequest completedRequest) {
				JourneyExplainActivity.this.dismissTransparentLoadingDialog();
				boolean success = ResponseUtils.isSuccess(completedRequest);
				
				if(success){
					try{
						int status = completedRequest.getStatus();
						if(status == 0){
							JSONObject responseJson = completedRequest.getResponseJson();
							// getJSONObject and getString throw if data or url is missing. The
							// catch below only prints the error, so the image stays empty and no
							// alert is shown.
							JSONObject dataJson = responseJson.getJSONObject("data");
							
							String explainUrl = dataJson.getString("url");
							
							// bind loads the URL in the background and sets the result on
							// explainImage.
							x.image().bind(explainImage, explainUrl, JourneyExplainActivity.this.imageOptions);
						}
						else{
							JourneyExplainActivity.this.errorAlert(SDApplication.getAppContext().getString(R.string.chehei_customer_service),
									completedRequest.getMessage());
						}
					}
					catch(Exception e){
						e.printStackTrace();
					}
				}
				else{
					// If the request itself fails, the screen is finished and an error alert with
					// the request message is raised.
					JourneyExplainActivity.this.finish();
					JourneyExplainActivity.this.errorAlert(SDApplication.getAppContext().getString(R.string.chehei_customer_service),
							completedRequest.getMessage());
				}
			}
		});
		
		journeyExplainRequest.execute(JourneyExplainActivity.this);
	}

	@Override
	public void onClick(View v) {

		// Only the back image is registered, so iv_back is the only case that acts.
		switch(v.getId()){
		case R.id.iv_back:
			this.finish();
			break;
		default: break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_journey_explain);
		
		this.initViews();
		this.initImageOptions();
	}
	
}
