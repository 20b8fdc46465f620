/*
 * Shows a car-insurance purchase screen with a list from InsuranceAdapter and a tappable banner
 * image. Tapping either of the first two list rows opens WebViewActivity on a fixed page. Tapping
 * the banner opens WebViewHaveHeadActivity on a rules page. Each web activity gets its page
 * through the "linkUrl" extra. onCreate inflates the layout, wires the views in initViews, then
 * binds the banner picture.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.adapter.InsuranceAdapter;
import com.vallebex.chehei.application.SDApplication;

import org.xutils.image.ImageOptions;
import org.xutils.x;

public class BuyInsuranceActivity extends BaseActivity implements View.OnClickListener{

    private ImageButton backButton;
    private TextView titleView;
    private ListView listView;

    private ImageView ruleImageView;
    private ImageOptions imageOptions;

    private void loadBanner(){

        // FIT_XY stretches the banner to fill the view whatever its aspect ratio, and
        // setIgnoreGif(false) lets an animated asset play.
        imageOptions = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType. FIT_XY).build();

        x.image().bind(ruleImageView, "assets://image/money_conversion.png",imageOptions);
    }

    private void initViews(){

        backButton = (ImageButton)findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("购买车险");

        ruleImageView = (ImageView)findViewById(R.id.iv_rule);
        ruleImageView.setOnClickListener(this);

        listView = (ListView)findViewById(R.id.insuranceList);

        InsuranceAdapter adapter = new InsuranceAdapter(SDApplication.appContext);

        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Rows are matched by position only, so any row past index 1 falls out of the
                // switch and does nothing.
                switch (position){
                    case 0:
                        Intent intent1 = new Intent(BuyInsuranceActivity.this,WebViewActivity.class);
                        intent1.putExtra("linkUrl","https://vicp.ecpic.com.cn/public/renew/plateNoInfo.html?source=106");
                        startActivity(intent1);
                        break;
                    case 1:
                        Intent intent2 = new Intent(BuyInsuranceActivity.this,WebViewActivity.class);
                        intent2.putExtra("linkUrl","https://www.zuihuibao.com/third_party/step1.html?uid=122&channel_id=risk&username=risknetwork");
                        startActivity(intent2);
                        break;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {

        // The back button and the banner share this listener, and the view id picks the action.
        switch (v.getId()){
            case R.id.btn_back:
                finish();
                break;
            case R.id.iv_rule:
                Intent intent = new Intent(this,WebViewHaveHeadActivity.class);
                // the rule page sits beside the "pjms/" path, not under it
                intent.putExtra("linkUrl","https://service.example/pjms/".replace("pjms/","") + "pingjia/modules/singlepage/integralRule.html");
                startActivity(intent);
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_buy_insurance);

        initViews();

        // Has to run after initViews, because it binds into ruleImageView, which stays null until
        // initViews looks it up.
        loadBanner();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
