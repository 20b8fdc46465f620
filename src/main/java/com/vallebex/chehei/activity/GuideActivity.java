/*
 * Shows a looping guide video behind two buttons and opens an agreement dialog as the screen is
 * created. Enter opens MainActivity and closes this screen, while register stores "GuideActivity"
 * under the "from" preference and opens ReceiveCodeActivity, leaving this screen beneath it. In
 * the agreement dialog, the two agreement entries open WebViewTitleActivity with a link, and
 * declining opens a second dialog whose own decline ends the whole process. onResume closes the
 * screen once UserModel reports a positive user id.
 */
package com.vallebex.chehei.activity;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import com.vallebex.chehei.R;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.ui_elements.CustomVideoView;
import com.vallebex.chehei.ui_elements.MyDialog1;

public class GuideActivity extends Activity implements View.OnClickListener {
    private Button enterButton;
    private CustomVideoView videoView;
    private MyDialog1 exitDialog;
    private MyDialog1 agreementDialog;
    private Button registerButton;

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.enter_btn) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else if (id == R.id.register_btn) {
            // ForgetPasswordActivity reads this key and sends its value with a code check.
            SpUtils.put(GuideActivity.this, "from", "GuideActivity");
            startActivity(new Intent(this, ReceiveCodeActivity.class));
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        this.videoView = findViewById(R.id.video_view);
        this.enterButton = findViewById(R.id.enter_btn);
        this.registerButton = findViewById(R.id.register_btn);
        initVideoAndDialogs();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Paired with the start in onResume, so the video pauses while the screen is hidden and
        // resumes on return.
        this.videoView.pause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A positive id means a user is logged in; finish only schedules the close, so the video
        // start below still runs once.
        if (UserModel.getInstance().getUserId() > 0) {
            finish();
        }
        this.videoView.start();
    }

    private void initVideoAndDialogs() {
        // Plays the bundled raw resource through an android.resource URI built from the package
        // name and resource id.
        this.videoView.setVideoURI(Uri.parse("android.resource://" + getPackageName() + "/" + R.raw.guide));
        // Loop the guide video
        this.videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Restarting on completion makes the video loop for as long as the screen is up.
                GuideActivity.this.videoView.start();
            }
        });
        this.enterButton.setOnClickListener(this);
        this.registerButton.setOnClickListener(this);
        this.agreementDialog = new MyDialog1(this, R.layout.my_dialog_04, new int[]{
                R.id.service_agreement_tv, R.id.privacy_policy_tv, R.id.not_agree_tv, R.id.agree_tv});
        this.agreementDialog.setOnCenterItemClickListener(new MyDialog1.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(MyDialog1 dialog, View view) {
                switch (view.getId()) {
                    case R.id.not_agree_tv /*2131296387*/:
                        // exitDialog is assigned after this listener is set, but a click can only
                        // arrive after initVideoAndDialogs returns, so it is set by then.
                        GuideActivity.this.exitDialog.show();
                        return;
                    case R.id.privacy_policy_tv /*2131297663*/:
                        Intent intent = new Intent(GuideActivity.this, WebViewTitleActivity.class);
                        // The link is passed under the "linkUrl" extra for WebViewTitleActivity to
                        // load.
                        intent.putExtra("linkUrl", "http://agreements.example/pingjia_app/dist/index.html#/protocol/privacy");
                        GuideActivity.this.startActivity(intent);
                        return;
                    case R.id.service_agreement_tv /*2131297413*/:
                        Intent intent2 = new Intent(GuideActivity.this, WebViewTitleActivity.class);
                        intent2.putExtra("linkUrl", "http://agreements.example/pingjia_app/dist/index.html#/protocol/consumer");
                        GuideActivity.this.startActivity(intent2);
                        return;
                    default:
                        return;
                }
            }
        });
        this.agreementDialog.show();
        this.exitDialog = new MyDialog1(this, R.layout.my_dialog_07, new int[]{
                R.id.not_agree_tv, R.id.agree_tv});
        this.exitDialog.setOnCenterItemClickListener(new MyDialog1.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(MyDialog1 dialog, View view) {
                switch (view.getId()) {
                    case R.id.not_agree_tv /*2131296387*/:
                        // Ends the app process at once, without finishing this or any other
                        // activity.
                        android.os.Process.killProcess(android.os.Process.myPid());
                        return;
                    default:
                        return;
                }
            }
        });
    }
}
