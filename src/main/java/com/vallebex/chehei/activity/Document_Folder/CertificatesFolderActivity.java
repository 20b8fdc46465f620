/*
 * Shows the document folder introduction, with a toolbar link to its web description and a confirm
 * button. ButterKnife binds the four views in onCreate, and one click handler routes the three
 * clickable ids.
 */
package com.vallebex.chehei.activity.Document_Folder;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.activity.PersonCenter.MyDiscountActivity;
import com.vallebex.chehei.activity.WebViewTitleActivity;

/**
 * 证件夹 introduction: "了解详情" opens the folder's description page and the confirm button leads
 * to the user's documents on the card screen.
 */
public class CertificatesFolderActivity extends BaseActivity {

    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.btn_sure)
    Button btnSure;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_certificates_folder);
        // Must come after setContentView, or the views to bind do not exist yet.
        ButterKnife.bind(this);
        toolbarTitle.setText("证件夹");
        toolbarSubtitle.setText("了解详情");
        toolbarSubtitle.setVisibility(View.VISIBLE);
    }

    @OnClick({R.id.toolbar_subtitle, R.id.toolbar_ic_back, R.id.btn_sure})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_subtitle:
                // The same description page the folder landing screen opens.
                Intent intent = new Intent(mContext, WebViewTitleActivity.class);
                // WebViewTitleActivity reads the page address from the "linkUrl" extra.
                intent.putExtra("linkUrl", "https://dev.example/pingjia_app/dist/index.html#/main/certificate");
                startActivity(intent);
                break;
            case R.id.toolbar_ic_back:
                finish();
                break;
            case R.id.btn_sure:
                // The documents screen is opened and this one is closed, so going back from there
                // skips the introduction.
                startActivity(new Intent(mContext, MyDiscountActivity.class));
                finish();
                break;
        }
    }
}
