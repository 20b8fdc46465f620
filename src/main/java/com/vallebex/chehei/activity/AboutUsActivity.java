/*
 * Shows an "about" screen whose version line is read from the installed package at creation time.
 * The underlined service link opens a web page with a header, and the back button closes the
 * screen; both use this activity as their click listener.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Paint;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.vallebex.chehei.R;

public class AboutUsActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton backButton;
    private TextView titleView;
    private TextView tvVersion;
    public AboutUsActivity() {
        super();
    }

    /**
     * Asks the PackageManager for this app's own package info and prefixes the localized label to
     * its versionName. If the lookup throws for any reason, the trace is printed and the same
     * label is returned with a fixed "1.1".
     */
    public String getVersionInfo() {
        try {
            PackageManager manager = this.getPackageManager();
            PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
            String version = info.versionName;
            return getString(R.string.aboutus_current_version_label) + version;
        } catch (Exception e) {
            e.printStackTrace();
            return getString(R.string.aboutus_current_version_label) + "1.1";
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.tv_platform_service: {
                Intent intent = new Intent(this, WebViewHaveHeadActivity.class);
                // Removes the "pjms/" path segment from the base address, so the single-page path
                // is appended at the host root rather than under the API path.
                String serviceUrl = "https://api.example/pjms/".replace("pjms/", "") + "pingjia/modules/singlepage/service.html";
                // The web activity reads this address from the "linkUrl" extra.
                intent.putExtra("linkUrl", serviceUrl);
                startActivity(intent);
                break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.fragment_about_us);

        backButton = (ImageButton) this.findViewById(R.id.back);
        ImageView logo = this.findViewById(R.id.logo);
        TextView service = this.findViewById(R.id.tv_platform_service);
        // The underline marks the text as a link; it is the only visual cue that it can be
        // clicked.
        service.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        titleView = (TextView) this.findViewById(R.id.title);
        titleView.setText("关于评驾");
        tvVersion = this.findViewById(R.id.tv_version);
        // Computed once here, so the text is not refreshed later in the activity's life.
        tvVersion.setText(getVersionInfo());
        service.setOnClickListener(this);

        backButton.setOnClickListener(this);
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
