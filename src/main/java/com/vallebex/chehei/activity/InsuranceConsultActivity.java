/*
 * Shows a screen with no title bar that has two close buttons and a call button. The call button
 * hands a tel: URI to whatever activity handles ACTION_VIEW for it; initData does nothing.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.vallebex.chehei.R;

public class InsuranceConsultActivity extends BaseActivity implements View.OnClickListener{

	private Button closeButtonTop;
	private Button closeButtonBottom;
	private Button callButton;
	/**
	 * Only the tel: scheme is accepted by the click handler below.
	 */
	private String phoneUri = "tel:4000000000";
	
	private void initViews(){
		closeButtonTop = (Button) findViewById(R.id.cancel_now_button);
		closeButtonBottom = (Button) findViewById(R.id.cancel_wait_button);
		callButton = (Button) findViewById(R.id.call_button);
		
		closeButtonTop.setOnClickListener(this);
		closeButtonBottom.setOnClickListener(this);
		callButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.cancel_now_button:
		// Both close buttons simply finish the screen.
		case R.id.cancel_wait_button:
			finish();
			break;
		case R.id.call_button:
			// The intent is launched only when the string carries the tel: scheme.
			if (phoneUri.startsWith("tel:")) {
				Intent callIntent = new Intent(
						Intent.ACTION_VIEW, Uri
								.parse(phoneUri));
				startActivity(callIntent);
			}
			break;
		default: break;
		}
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// requestWindowFeature must be called before setContentView; Android throws an exception
		// if a window feature is requested after content has been added.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_insurance_consult);
		
		initViews();
		initData();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void initData(){
		
	}
}
