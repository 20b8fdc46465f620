/*
 * Shows a static claims-process screen whose only behavior is closing itself when the view with
 * the given resource id is clicked.
 */
package com.vallebex.chehei.activity;

import android.os.Bundle;
import android.view.View;

public class ClaimsProcessActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(2131492918);
		findViewById(2131297315).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
}
