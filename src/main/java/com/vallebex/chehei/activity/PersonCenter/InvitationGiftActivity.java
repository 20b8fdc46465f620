/*
 * Page for inviting friends and receiving gifts, built on BaseActivity: onCreate inflates its
 * layout, then calls initViews and after that loadData, so view setup comes before any data
 * loading.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.os.Bundle;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;

/**
 * 邀请好友，赠送礼品
 */
public class InvitationGiftActivity extends BaseActivity {


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_invitation_gift);
        initViews();
        loadData();
    }

    private void loadData() {
    }

    private void initViews() {
    }


}
