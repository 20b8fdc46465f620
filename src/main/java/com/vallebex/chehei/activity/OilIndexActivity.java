/*
 * Hosts two tabs, oil-card recharge and oil-order history, as fragments in R.id.container.
 * onCreate binds the views, then selectInitialTab clicks one tab button. Every click goes through
 * onClick to handleTabClick, which restyles the two buttons and calls switchFragment to add or
 * show the matching fragment. The order tab needs a logged-in user, meaning a user id above 0;
 * otherwise a dialog offers the login screen. The same handler also closes the screen and opens
 * the contact-service web page.
 */
package com.vallebex.chehei.activity;

import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.home.OilRechargeFragment;
import com.vallebex.chehei.home.OilRechargeFragment2;
import com.vallebex.chehei.models.UserModel;

public class OilIndexActivity extends BaseActivity implements View.OnClickListener {
    private Button cardTabButton;
    private Button orderTabButton;//加油记录
    private ImageView backView, serviceView;
    private OilRechargeFragment oilCardFragment;
    private OilRechargeFragment2 oilOrderFragment;
    private FragmentManager fragmentManager;
    /**
     * Replaced with a new transaction on each switchFragment call and committed there.
     */
    private FragmentTransaction fragmentTransaction;

    /**
     * For example, where=1 opens the order tab. A missing extra defaults to 0, and it or any other
     * value opens the card tab.
     */
    private void selectInitialTab() {
        if (getIntent().getIntExtra("where", 0) == 1) {
            selectOrderTab();
        } else {
            selectCardTab();
        }

    }

    private void initViews() {
        backView = (ImageView) findViewById(R.id.img_back);
        serviceView = (ImageView) findViewById(R.id.img_service);
        serviceView.setOnClickListener(this);

        backView.setOnClickListener(this);
        cardTabButton = (Button) findViewById(R.id.btn_oil_card);
        orderTabButton = (Button) findViewById(R.id.btn_oil_order);
        backView = (ImageView) findViewById(R.id.img_back);
        cardTabButton.setOnClickListener(this);
        orderTabButton.setOnClickListener(this);
        backView.setOnClickListener(this);
    }

    /**
     * Used in this class only with isbackStack false.
     */
    public void switchFragment(Fragment to, boolean isbackStack) {
        if (fragmentManager == null)
            fragmentManager = getFragmentManager();
        fragmentTransaction = fragmentManager.beginTransaction();
        // With isbackStack false, every entry recorded under "backstack" is popped, including that
        // one, before the new transaction runs.
        if (!isbackStack) {
            fragmentManager.popBackStack("backstack",
                    android.app.FragmentManager.POP_BACK_STACK_INCLUSIVE);
        }

        // Both fragments are created here if needed, so the hide calls below always receive
        // non-null fragments.
        if (oilCardFragment == null) {
            oilCardFragment = new OilRechargeFragment();
        }
        if (oilOrderFragment == null) {
            oilOrderFragment = new OilRechargeFragment2();
        }

        // A fragment not yet added is added to the container. An already-added one goes through
        // hiding both fragments, and then show(to) below makes it the visible one.
        if (!to.isAdded()) { //  判断是否真实存在
            fragmentTransaction.add(R.id.container, to);
        } else {
            fragmentTransaction.hide(oilOrderFragment).hide(oilCardFragment);
        }
        fragmentTransaction.show(to);
        // Only with isbackStack true is the transaction recorded under "backstack", the same name
        // the pop above clears.
        if (isbackStack) {
            fragmentTransaction = fragmentTransaction.addToBackStack("backstack");
        }
        fragmentTransaction.commit();
    }

    void handleTabClick(int resourceId) {
        switch (resourceId) {
            case R.id.btn_oil_card:
                cardTabButton.setBackgroundResource(R.drawable.btn_left);
                orderTabButton.setBackgroundResource(R.drawable.btn_oil_order2);
                cardTabButton.setTextColor(getResources().getColor(R.color.white));
                orderTabButton.setTextColor(getResources().getColor(R.color.red));
                if (oilCardFragment == null) {
                    oilCardFragment = new OilRechargeFragment();
                }
                switchFragment(oilCardFragment, false);
                break;
            case R.id.btn_oil_order:
                // The styling and the switch happen only for a logged-in user. Otherwise the tabs
                // keep their current look and a prompt appears.
                if (UserModel.getInstance().getUserId() > 0) {
                    cardTabButton.setBackgroundResource(R.drawable.btn_oil_card2);
                    orderTabButton.setBackgroundResource(R.drawable.btn_right);
                    cardTabButton.setTextColor(getResources().getColor(R.color.red));
                    orderTabButton.setTextColor(getResources().getColor(R.color.white));
                    if (oilOrderFragment == null) {
                        oilOrderFragment = new OilRechargeFragment2();
                    }
                    switchFragment(oilOrderFragment, false);
                } else {
                    // One listener opens Login and dismisses the dialog, and the other only
                    // dismisses it. The tab does not switch either way.
                    confirmAlert("", "请先登录", "取消", "登录", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            Intent intent = new Intent(OilIndexActivity.this, Login.class);
                            startActivity(intent);
                            arg0.dismiss();
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface arg0, int arg1) {
                            arg0.dismiss();
                        }
                    });
                }
                break;
            case R.id.img_back:
                finish();
                break;
            case R.id.img_service:
                // 前往联系客服
                Intent intent2 = new Intent(this, WebViewHaveHeadActivity.class);
                // "pjms/" is removed from the base URL before the page path is added, and the
                // result is passed as "linkUrl".
                intent2.putExtra("linkUrl", "https://api.example/pjms/".replace("pjms/", "") + "pingjia/modules/singlepage/contactService.html");
                startActivity(intent2);
                break;
        }
    }

    /**
     * performClick goes through onClick, so the login check in handleTabClick still applies.
     */
    public void selectOrderTab() {
        orderTabButton.performClick();
    }

    @Override
    public void onClick(View v) {
        handleTabClick(v.getId());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_index);
        initViews();
        selectInitialTab();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    public void selectCardTab() {
        cardTabButton.performClick();
    }

}
