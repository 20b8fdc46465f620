/*
 * Shows a gift screen without a title bar. The back icon closes it, and the button with id
 * agree_button opens MyDiscountActivity and then closes this screen.
 */
package com.vallebex.chehei.activity.Mains;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.activity.PersonCenter.MyDiscountActivity;
import com.vallebex.chehei.application.SDApplication;

public class OpenGiftActivity extends BaseActivity implements  View.OnClickListener{

	private ImageView backIcon;
	private Button myDiscountButton;
	
	private void initViews(){
		backIcon = (ImageView) findViewById(R.id.back_icon);
		backIcon.setOnClickListener(this);
		
		// In this layout the discount button has the id agree_button, and that is the id the
		// switch below matches.
		myDiscountButton = (Button) findViewById(R.id.agree_button);
		myDiscountButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.back_icon:
				this.finish();
				break;

			case R.id.agree_button:
				Intent intent = new Intent(SDApplication.appContext, MyDiscountActivity.class);
				startActivity(intent);
				// Finishing after the start removes this screen, so going back from the discount
				// list skips it.
				this.finish();
				break;

			default:
				break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Android requires window features to be requested before content is set, so this must
		// stay above setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_open_gift);
		
		initViews();
		
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
