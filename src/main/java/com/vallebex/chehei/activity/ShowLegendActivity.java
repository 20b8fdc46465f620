/*
 * Shows a three-page legend, one image per page. Tapping the visible image hides it and reveals
 * the next; tapping the third closes the screen. The first page is shown on create. On destroy,
 * BitmapUtil.recycle is called on the first and second image views.
 */
package com.vallebex.chehei.activity;

import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.util.BitmapUtil;

public class ShowLegendActivity extends BaseActivity implements View.OnClickListener{
	private ImageView firstPage, secondPage, thirdPage;
	
	private void showFirstPage(){
		firstPage.setVisibility(View.VISIBLE);
		secondPage.setVisibility(View.INVISIBLE);
		thirdPage.setVisibility(View.INVISIBLE);
	}
	
	private void initViews(){
		firstPage = (ImageView) findViewById(R.id.imageFirstPage);
		secondPage = (ImageView) findViewById(R.id.imageSecondPage);
		thirdPage = (ImageView) findViewById(R.id.imageThirdPage);
		
		firstPage.setOnClickListener(this);
		secondPage.setOnClickListener(this);
		thirdPage.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		case R.id.imageFirstPage:
			// INVISIBLE rather than GONE keeps each image's layout space, so the pages stay
			// stacked in the same place.
			firstPage.setVisibility(View.INVISIBLE);
			secondPage.setVisibility(View.VISIBLE);
			thirdPage.setVisibility(View.INVISIBLE);
			break;
		case R.id.imageSecondPage:
			firstPage.setVisibility(View.INVISIBLE);
			secondPage.setVisibility(View.INVISIBLE);
			thirdPage.setVisibility(View.VISIBLE);
			break;
		case R.id.imageThirdPage:
			thirdPage.setVisibility(View.INVISIBLE);
			// The last page ends the walkthrough by finishing the activity.
			finish();
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The no-title window feature has to be requested before setContentView adds the content.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_show_legend);
		
		initViews();
		showFirstPage();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		BitmapUtil.recycle(firstPage);
		BitmapUtil.recycle(secondPage);
	}
}
