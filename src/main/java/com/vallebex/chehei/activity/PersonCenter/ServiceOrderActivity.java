/*
 * Shows the user's service orders in a list, one order status at a time, fetched from a remote
 * endpoint. onCreate binds views, sets up the radio group and the list adapter, then loads status
 * "0". Each radio change sets actionMode and reloads with a new status string. loadOrders builds a
 * signed JSON request, runs it on an IO thread, and on the main thread refills orderList, which
 * the adapter reads directly, then refreshes the adapter. actionMode is read by every row bind, so
 * it must be set before the reload that redraws the rows.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.vallebex.chehei.R;
import com.vallebex.chehei.adapter.base.ClickableItemAdapter;
import com.vallebex.chehei.adapter.base.ItemChildClickListener;
import com.vallebex.chehei.adapter.base.ItemClickListener;
import com.vallebex.chehei.adapter.base.BaseViewHolder;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.activity.WebViewNoHeadActivity;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.models.PerSon.ServiceOrderBean;
import com.vallebex.chehei.models.UserModel;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 服务订单列表页面
 */


public class ServiceOrderActivity extends BaseActivity {


    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;

    @BindView(R.id.ll_indicator)
    LinearLayout llIndicator;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.tv_nodata)
    TextView tv_nodata;

    /**
     * Built in initRecycler over orderList itself, so loadOrders changes rows by mutating that
     * list and calling refresh rather than building a new adapter.
     */
    private ClickableItemAdapter<ServiceOrderBean.DataBean>
            adapter;
    @BindView(R.id.main_radiogroup)
    RadioGroup mainRadiogroup;

    @BindView(R.id.toolbar)
    Toolbar toolbar;

    @BindView(R.id.topview)
    View topview;
    @BindView(R.id.rd_failure)
    RadioButton rdFailure;
    @BindView(R.id.rd_pay)
    RadioButton rdPay;
    @BindView(R.id.rd_unpay)
    RadioButton rdUnpay;

    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;

    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;


    @BindView(R.id.toolbar_rightpic)
    ImageView toolbarRightpic;

    /**
     * Read in convert for each row, so a change shows only when rows are bound again.
     */
    int actionMode = 1;//1 待付款，显示订单状态按钮；0 隐藏
    /**
     * The adapter holds this same instance, so it must be cleared and refilled, never reassigned,
     * or the adapter would keep drawing the old list.
     */
    private List<ServiceOrderBean.DataBean>
            orderList = new ArrayList<>();

    /**
     * Order matters: ButterKnife.bind must fill the fields before initViews uses them, and
     * initViews creates the adapter through initRecycler before any load result can call
     * adapter.refresh.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_service_order);
        ButterKnife.bind(this);
        initViews();
        loadDefaultOrders();//加载缺省的状态订单
    }

    /**
     * Status "0" is the same request the rd_unpay branch sends, and it pairs with actionMode's
     * starting value of 1.
     */
    private void loadDefaultOrders() {
        loadOrders("0");
    }

    //初始化我的订单列表
    private void initRecycler() {
        recycler.setLayoutManager(new LinearLayoutManager(SDApplication.appContext, LinearLayoutManager.VERTICAL, false));
        adapter = new ClickableItemAdapter<ServiceOrderBean.DataBean>(SDApplication.appContext,
                orderList) {
            @Override
            protected void convert(BaseViewHolder viewHolder, ServiceOrderBean.DataBean dataBean, int position) {

                // Rows are filled by raw numeric view ids. Amount and goods price become text by
                // appending an empty string.
                viewHolder.setText(2131297623, dataBean.getGoodsName());
                viewHolder.setText(2131297364, dataBean.getOrderNo());
                viewHolder.setText(2131297507, dataBean.getAmount() + "");
                viewHolder.setText(2131297560, dataBean.getGoodsPrice() + "");
                TextView textView = (TextView) viewHolder.findView(2131297548);
                int status = dataBean.getStatus();

                // Only statuses 0, 1 and 2 set the label. Any other value leaves the label with
                // whatever text the row view held from its previous bind.
                switch (status) {
                    case 0:
                        textView.setText("待付款: ");
                        break;
                    case 1:
                        textView.setText("已付款:");
                        break;
                    case 2:
                        textView.setText("已取消:");
                        break;

                }
                ImageView img = (ImageView) viewHolder.findView(R.id.img);
                // Glide loads the picture address into the row image asynchronously, tied to the
                // application context rather than this activity's lifecycle.
                Glide.with(SDApplication.appContext).load(dataBean.getPic()).into(img);


                // With actionMode 0 (the rd_pay and rd_failure tabs) this view is removed from
                // layout with GONE; with any other value it is shown.
                if (actionMode == 0) {
                    viewHolder.findView(2131296998).setVisibility(View.GONE);
                } else
                    viewHolder.findView(2131296998).setVisibility(View.VISIBLE);

                LinearLayout layout = (LinearLayout) viewHolder.findView(R.id.ll_bottom);
            }

            @Override
            protected int getLayoutId() {
                return R.layout.item_servie_order;
            }
        };

        recycler.setAdapter(adapter);
        // Both child-click listeners and the row click open the same web detail page, and only for
        // orders whose type is 1; taps on other types do nothing.
        adapter.addItemChildClickListener(2131296431, new ItemChildClickListener<ServiceOrderBean.DataBean>() {
            @Override
            public void onItemChildClick(BaseViewHolder baseViewHolder, ServiceOrderBean.DataBean dataBean, int i) {
                if (dataBean.getType() == 1) {
                    Intent intent = new Intent(SDApplication.appContext, WebViewNoHeadActivity.class);
                    // The base address loses its last path segment, so the page path is appended
                    // at the host root, with the order id passed after the hash.
                    String linkurl = "https://service.example/pjms/".replace("pjms/", "");
                    intent.putExtra("linkUrl"
                            , linkurl + "pingjia_app/dist/index.html#/detail/service?orderId=" + dataBean.getId());
                    startActivity(intent);

                }
            }
        });
        adapter.setOnItemClickListener(new ItemClickListener<ServiceOrderBean.DataBean>() {
            @Override
            public void onItemClick(BaseViewHolder baseViewHolder, ServiceOrderBean.DataBean dataBean, int i) {
                if (dataBean.getType() == 1) {
                    Intent intent = new Intent(SDApplication.appContext, WebViewNoHeadActivity.class);
                    String linkurl = "https://service.example/pjms/".replace("pjms/", "");
                    intent.putExtra("linkUrl"
                            , linkurl + "pingjia_app/dist/index.html#/detail/service?orderId=" + dataBean.getId());
                    startActivity(intent);
                }
            }
        });
        adapter.addItemChildClickListener(2131296420, new ItemChildClickListener<ServiceOrderBean.DataBean>() {
            @Override
            public void onItemChildClick(BaseViewHolder baseViewHolder, ServiceOrderBean.DataBean dataBean, int i) {
                if (dataBean.getType() == 1) {
                    Intent intent = new Intent(SDApplication.appContext, WebViewNoHeadActivity.class);
                    String linkurl = "https://service.example/pjms/".replace("pjms/", "");
                    intent.putExtra("linkUrl", linkurl + "pingjia_app/dist/index.html#/detail/service?orderId=" + dataBean.getId());
                    startActivity(intent);
                }
            }
        });
    }

    private void initViews() {

        toolbarTitle.setText("服务订单列表");

        // Example: checking rd_pay sets actionMode to 0 and requests status "1". A checked id that
        // matches no case leaves both the mode and the list unchanged.
        mainRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.rd_unpay:
                        actionMode = 1;
                        loadOrders("0");
                        break;
                    case R.id.rd_pay:
                        actionMode = 0;
                        loadOrders("1");
                        break;

                    case R.id.rd_failure:
                        actionMode = 0;
                        loadOrders("2");
                        break;

                }
            }
        });

        // Attaching the radio listener does not fire it, so the first load comes from onCreate,
        // after this call has created the adapter.
        initRecycler();

    }


    /**
     * The binding routes clicks from both ids here through debounced listeners; the handler picks
     * its action by the clicked view's id.
     */
    @OnClick({R.id.toolbar_subtitle, R.id.toolbar_ic_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {

            case R.id.toolbar_ic_back:
                finish();
                break;

        }
    }

    /**
     * orderStatus : 0 未支付，1 已支付，2失败
     */
    @SuppressLint("CheckResult")
    private void loadOrders(String orderStatus) {
        CommonUtils.showLoading(mContext);

        // userId falls back to an empty string when none is stored, and that empty value is still
        // sent and signed.
        String userId = (String) SpUtils.get(mContext, "userId", "");

        // The TreeMap keeps keys sorted, which fixes the order of the concatenated values as
        // channelId, orderStatus, userId, uuid. Example: for orderStatus "1" and userId "42", the
        // signed string is the channelId value, then "1", then "42", then the AppConfig.source
        // value.
        Map<String, String> map = new TreeMap<String, String>();

        map.put("userId", userId);
        map.put("channelId", AppConfig.channelId
        );
        map.put("uuid", AppConfig.source);
        map.put("orderStatus", orderStatus);
        String hmacStr = "";

        // 按键名排序拼接参数值后签名
        Iterator<String> iterator = map.values().iterator();
        while (iterator.hasNext()) {
            hmacStr += iterator.next();
        }

        // The key comes from the user model singleton. The signature enters the map only after
        // hashing, so it covers just the four request fields and then travels in the same JSON
        // body.
        String hmac = SignUtils.hmacSign(hmacStr, UserModel.getInstance().getSecretKey());
        map.put("signature", hmac);
        Log.e("hmac==", hmac);

        String url = "https://service.example/pjms/";

        // JSONObject over the map yields one flat object holding all five string values, signature
        // included.
        String jsonStr = new JSONObject(map).toString();

        // Sends the JSON as a UTF-8 body through the okhttp3 RequestBody.create(MediaType, String)
        // overload.
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);

        // The call runs on the IO scheduler and results arrive on the main thread, so both
        // consumers can touch views and orderList directly.
        ApiClient.create(url).getServiceOrders(body).subscribeOn(io.reactivex.schedulers.Schedulers.io()).
                observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).
                subscribe(new io.reactivex.functions.Consumer<ServiceOrderBean>() {
                    @Override
                    public void accept(ServiceOrderBean serviceOrder) {
                        // Status 0 replaces the list, 102 hands off to the shared expired-login
                        // handling, and any other status shows the server message as a toast.
                        int status = serviceOrder.getStatus();
                        switch (status) {
                            case 0:
                                List<ServiceOrderBean.DataBean> data = serviceOrder.getData();
                                orderList.clear();
                                orderList.addAll(data);
                                adapter.refresh();
                                // Example: a status 0 response with three orders clears the old
                                // rows, adds three, refreshes and hides tv_nodata; an empty data
                                // list shows tv_nodata instead.
                                if (orderList.size() > 0) {
                                    tv_nodata.setVisibility(View.GONE);
                                } else {
                                    tv_nodata.setVisibility(View.VISIBLE);
                                }
                                break;
                            case 102:
                                CommonUtils.handleLoginExpired(ServiceOrderActivity.this);
                                break;


                            default:
                                // Appending an empty string turns a null message into the text
                                // "null" rather than throwing.
                                Toast.makeText(mContext, serviceOrder.getMsg() + "", Toast.LENGTH_SHORT).show();
                                break;
                        }


                    }

                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Request and parsing errors are only logged; the list and the empty-state
                        // view keep their previous state.
                        Log.e("失败", throwable.toString());
                    }
                });

    }
}
