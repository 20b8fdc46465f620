/*
 * Lists the user's coupons in a RecyclerView. onCreate binds the views, initViews attaches an
 * adapter over discountList, and fetchDiscounts posts a signed JSON request whose reply refills
 * that same list. The request runs on an RxJava io thread and its result is handled on the main
 * thread. There, status 0 updates the list, 102 goes to CommonUtils.handleLoginExpired, and any
 * other status shows the server message in a toast.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.adapter.base.BaseViewHolder;
import com.vallebex.chehei.adapter.base.ClickableItemAdapter;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.models.PerSon.DiscountBean;
import com.vallebex.chehei.models.UserModel;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.json.JSONObject;

public class UnDiscountActivity extends BaseActivity {
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.discountrecycler)
    RecyclerView discountrecycler;

    /**
     * Built in initViews over discountList itself, so changes to that list appear once refresh is
     * called.
     */
    private ClickableItemAdapter<DiscountBean.DataBean> adapter;
    /**
     * Shared with the adapter; the response handler clears and refills this instance rather than
     * replacing it.
     */
    private List<DiscountBean.DataBean> discountList = new ArrayList<>();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_undiscount);
        ButterKnife.bind(this);
        // initViews must run before fetchDiscounts, because the response handler calls
        // adapter.refresh and the adapter is created only in initViews.
        initViews();
        fetchDiscounts();

    }

    @OnClick(R.id.toolbar_ic_back)
    public void onViewClicked() {
        finish();
    }


    private void fetchDiscounts() {
        requestDiscounts();

    }

    @SuppressLint("CheckResult")
    private void requestDiscounts() {
        // Runs after initViews in onCreate, so this title replaces the one initViews set.
        toolbarTitle.setText("劵");
        CommonUtils.showLoading(mContext);
        String userid = (String) SpUtils.get(mContext, "userId", "");

        // A TreeMap returns its values in key order, which fixes the order in which the signature
        // input is built.
        TreeMap<String, String> stringMap = new TreeMap<>();
        stringMap.put("userId", userid);
        stringMap.put("channelId", AppConfig.channelId);//APP渠道号
        stringMap.put("uuid", AppConfig.source);//设备唯一Id
        stringMap.put("couponStatus", "1");
        //签名 start
        String src = "";
        // Values are concatenated in sorted key order: channelId, couponStatus, userId, uuid. For
        // example, channelId A, userId 42 and uuid U give A142U. signature is added afterwards, so
        // it is not part of its own input.
        for (String str : stringMap.values()) {
            src += str;
        }
        // Signed with the current user's secret key through SignUtils.sign, and the result is put
        // into the map before the map is turned into JSON.
        String hmac = SignUtils.sign(src, UserModel.getInstance().getSecretKey());
        stringMap.put("signature", hmac);
        Log.e("hmac==", hmac);
        // The JSON body therefore carries all five keys, signature included, and is posted as
        // UTF-8 application/json.
        JSONObject jsonObject = new JSONObject(stringMap);
        String jsonString = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonString);
        // subscribeOn runs the network call on an io thread and observeOn delivers both callbacks
        // on the main thread, so the handlers can touch views and the adapter.
        ApiClient.create("https://api.example/pjms/").postJson(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DiscountBean>() {
                               @Override
                               public void accept(DiscountBean responseBody) throws Exception {
                                   int status = responseBody.getStatus();
                                   if (status == 0) {
                                       List<DiscountBean.DataBean> data = responseBody.getData();
                                       discountList.clear();
                                       discountList.addAll(data);
                                       adapter.refresh();
                                   } else if (status == 102) {
                                       CommonUtils.handleLoginExpired(UnDiscountActivity.this);
                                   } else {
                                       Toast.makeText(mContext, responseBody.getMsg() + "", Toast.LENGTH_SHORT).show();
                                   }

                               }

                           }, new Consumer<Throwable>() {
                               @Override
                               public void accept(Throwable throwable) throws Exception {
                                   // On a network or parsing error the failure is only logged and
                                   // the transparent loading dialog dismissed; discountList keeps
                                   // its previous contents.
                                   Log.e("失败", throwable.toString());
                                   dismissTransparentLoadingDialog();

                               }
                           }
                );
    }


    private void initViews() {
        toolbarTitle.setText("卡券");
        LinearLayoutManager mLayoutManager = new LinearLayoutManager(SDApplication.appContext, LinearLayoutManager.VERTICAL, false);
        discountrecycler.setLayoutManager(mLayoutManager);

        adapter = new ClickableItemAdapter<DiscountBean.DataBean>(SDApplication.appContext, discountList) {

            @Override
            protected void convert(BaseViewHolder holder, final DiscountBean.DataBean item, int position) {
                holder.setText2(R.id.introduce, item.getOfferAmount() + "元");
                holder.setText2(R.id.carnumb, item.getCouponName());
                holder.setText2(R.id.expire, "满" + item.getOfferCondition() + "元可用");
                holder.setText2(R.id.expire_time, "限" + item.getStartTime() + "至" + item.getEndTime() + "使用");
                // couponStatus 1 sets the bg_dis_red background and 2 sets dis_hasexpired; any
                // other value sets no background, so the row keeps whatever the layout or an
                // earlier binding of that holder gave it.
                if (item.getCouponStatus() == 1) {
                    holder.findView(R.id.discountbg).setBackground(getResources().getDrawable(R.mipmap.bg_dis_red));

                } else if (item.getCouponStatus() == 2) {
                    holder.findView(R.id.discountbg).setBackground(getResources().getDrawable(R.mipmap.dis_hasexpired));
                }
            }

            @Override
            protected int getLayoutId() {
                return R.layout.adapter_discount;
            }


        };


        discountrecycler.setAdapter(adapter);


    }


}
