/*
 * Shows a prompt to turn on location. The close icon just finishes. The settings button opens the
 * system location-source settings and finishes this prompt straight away, so it does not stay
 * under the settings screen.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;

import com.vallebex.chehei.R;

public class OpenGPSHintActivity extends BaseActivity implements View.OnClickListener {
    private ImageView closeView;
    private Button openSettingsButton;

    private void initViews() {
        closeView = (ImageView) findViewById(R.id.img_close);
        closeView.setOnClickListener(this);
        openSettingsButton = (Button) findViewById(R.id.btn_open_settings);
        openSettingsButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.img_close:
                finish();
                break;
            case R.id.btn_open_settings:
                // The activity finishes right after this launch, so no result for request code 0
                // is handled here.
                startActivityForResult(new Intent(
                        Settings.ACTION_LOCATION_SOURCE_SETTINGS), 0);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, because Android rejects window
        // features requested after the content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_open_gps_hint_layout);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
