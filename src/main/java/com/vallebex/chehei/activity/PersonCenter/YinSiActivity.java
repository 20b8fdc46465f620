/*
 * Privacy screen: it clears the toolbar title and opens WebViewTitleActivity with a page address
 * in the "linkUrl" extra, with a different address for each of the two links.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.activity.WebViewTitleActivity;

/**
 * 隐私与个人数据保护
 */
public class YinSiActivity extends BaseActivity {
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.specification)
    TextView specification;
    @BindView(R.id.person_info_protect)
    TextView personInfoProtect;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_yinsi);
        ButterKnife.bind(this);
        // Must follow ButterKnife.bind, because toolbarTitle is null until binding fills it.
        resetTitle();
    }


    /**
     * 重置标题内容
     */
    private void resetTitle() {
        // Left as an empty string, so the toolbar shows no title on this screen.
        toolbarTitle.setText("");

    }

    @OnClick({R.id.toolbar_ic_back, R.id.specification, R.id.person_info_protect})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_ic_back:
                finish();
                break;
            case R.id.specification:
                // The page to open goes in the "linkUrl" extra; each case builds its own Intent.
                Intent intent = new Intent(mContext, WebViewTitleActivity.class);
                intent.putExtra("linkUrl", "http://server.example/pingjia_app/dist/index.html#/protocol/privacy");
                startActivity(intent);
                break;
            // Opens the second page with the same extra key as the first, only with a different
            // address.
            case R.id.personInfoProtect:
                Intent i = new Intent(mContext, WebViewTitleActivity.class);
                i.putExtra("linkUrl", "http://server.example/pingjia_app/dist/index.html#/protocol/consumer");
                startActivity(i);
                break;

        }
    }
}
