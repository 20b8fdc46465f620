/*
 * Shows an agreement screen with agree and refuse buttons, both of which close the screen.
 * Agreeing notifies listeners through the default EventBus. Refusing stores true under the
 * "getJournyAgreement" key through PreferenceHelper, using the application context.
 */
package com.vallebex.chehei.activity.Journey;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.util.PreferenceHelper;

import org.greenrobot.eventbus.EventBus;

public class JourneyAgreementActivity extends BaseActivity implements View.OnClickListener {

    private Button agreeButton;
    private Button refuseButton;


    private void initViews() {
        // Lookups depend on onCreate having set activity_journey_agreement first; before that
        // findViewById returns null.
        this.agreeButton = (Button) findViewById(R.id.agree_button);
        this.refuseButton = (Button) findViewById(R.id.refuse_button);
        this.agreeButton.setOnClickListener(this);
        this.refuseButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The activity is the click listener for both buttons, so the view id decides the branch.
        switch (v.getId()) {
            case R.id.agree_button:
                // Agreeing posts AppConfig.goMainAction on the EventBus before closing, and stores
                // nothing.
                EventBus.getDefault().post(AppConfig.goMainAction);
                this.finish();
                break;

            case R.id.refuse_button:
                // This is the only branch that writes the preference; the agree branch leaves it
                // unchanged.
                PreferenceHelper.getInstance(SDApplication.appContext).putBoolean(true, "getJournyAgreement");
                this.finish();
                break;


            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_agreement);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }


}
