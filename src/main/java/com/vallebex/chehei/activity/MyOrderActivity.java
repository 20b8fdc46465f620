/*
 * Order hub screen with a back button and three rows, each opening a separate order history: shop
 * orders, oil orders and FK oil orders. It keeps no state beyond its view references.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.vallebex.chehei.R;

public class MyOrderActivity extends BaseActivity implements View.OnClickListener {


    private ImageButton backButton;
    private RelativeLayout fkOilOrderLayout;
    private RelativeLayout oilOrderLayout;
    private RelativeLayout shopOrderLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_order);
        initViews();
    }

    private void initViews() {
        // Every view wired here uses this activity as its click listener, so each id needs a
        // matching case in onClick.
        backButton = (ImageButton) findViewById(R.id.back_button);
        fkOilOrderLayout = (RelativeLayout) findViewById(R.id.fk_oil_order_button);
        oilOrderLayout = (RelativeLayout) findViewById(R.id.oil_order_button);
        shopOrderLayout = (RelativeLayout) findViewById(R.id.shop_order_button);

        backButton.setOnClickListener(this);
        fkOilOrderLayout.setOnClickListener(this);
        oilOrderLayout.setOnClickListener(this);
        shopOrderLayout.setOnClickListener(this);
    }


    @Override
    public void onClick(View view) {
        // Each row only starts its history activity, without extras; the back button finishes this
        // screen.
        switch (view.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.shop_order_button:
                startActivity(new Intent(this, ShopOrderActivity.class));
                break;
            case R.id.oil_order_button:
                startActivity(new Intent(this, OilBuyHistoryActivity.class));
                break;
            case R.id.fk_oil_order_button:
                startActivity(new Intent(this, FKOilBuyHistoryActivity.class));
                break;
        }
    }
}
