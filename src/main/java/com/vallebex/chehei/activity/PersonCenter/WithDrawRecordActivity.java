/*
 * Lists the user's past withdrawals. onCreate binds the views and sets up a RecyclerView adapter
 * over the records list. It then calls loadRecords, which posts a signed request made of userId,
 * channelId and uuid. When the reply has status 0, its data replaces the list contents, the
 * adapter refreshes, and an empty result shows tv_Nodata. Status 102 runs the token-expiry flow;
 * any other status shows the server message as a toast. A network failure only logs and dismisses
 * the loading dialog.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.adapter.base.BaseViewHolder;
import com.vallebex.chehei.adapter.base.ClickableItemAdapter;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.models.PerSon.WithDrawRecondBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.api.ApiClient;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.TreeMap;

import org.json.JSONObject;

/**
 * 提现记录
 */
public class WithDrawRecordActivity extends BaseActivity {
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.recycler)
    RecyclerView recycler;
    @BindView(R.id.tv_Nodata)
    TextView tv_Nodata;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.toolbar_rightpic)
    ImageView toolbarRightpic;
    @BindView(R.id.ll_indicator)
    LinearLayout llIndicator;
    @BindView(R.id.toolbar)
    Toolbar toolbar;
    /**
     * Built over the same list instance as records, so the list is changed in place rather than
     * reassigned.
     */
    private ClickableItemAdapter<WithDrawRecondBean.DataBean> adapter;


    /**
     * Shared with the adapter. The response handler clears and refills this list on the main
     * thread.
     */
    private List<WithDrawRecondBean.DataBean> records = new ArrayList<>();



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw_record);
        ButterKnife.bind(this);
        // initView runs first, so the adapter exists before loadRecords can deliver a reply.
        initView();
        loadRecords();
    }


    private void initView() {
        toolbarTitle.setText("提现记录");
        initAdapter();
    }

    private void initAdapter() {
        // Vertical list, built with the application context rather than the activity.
        LinearLayoutManager layoutManager = new LinearLayoutManager(SDApplication.appContext, LinearLayoutManager.VERTICAL, false);
        recycler.setLayoutManager(layoutManager);
        adapter = new ClickableItemAdapter<WithDrawRecondBean.DataBean>(SDApplication.appContext, records) {
            @Override
            protected int getLayoutId() {
                return R.layout.item_my_message;
            }

            @Override
            protected void convert(BaseViewHolder holder, WithDrawRecondBean.DataBean item, int position) {
                holder.setText(butterknife.R.id.title, "提现金额：" + item.getAmount() + "元");
                holder.setText(butterknife.R.id.time, item.getCreateTime());
                // The id is taken from another library's R class, not the app's own.
                holder.setText(com.lodz.android.imageloader.R.id.content, "支付宝账号:" + item.getWithdrawAccount());
                TextView textView = (TextView) holder.findView(R.id.tv_read_whether);
                int i = item.getStatusCode();
                if (i == 1) {
                    textView.setText("已到账");
                    textView.setTextColor(getResources().getColor(R.color.green));
                } else if (i == 2) {
                    textView.setText("已退回");
                    textView.setTextColor(getResources().getColor(R.color.red_light));
                } else if (i == 0) {
                    textView.setText("审核中");
                    textView.setTextColor(getResources().getColor(R.color.red_light));
                }

            }
        };
        recycler.setAdapter(adapter);
    }


    @SuppressLint("CheckResult")
    private void loadRecords() {
        CommonUtils.showLoading(this);
        int userId = UserModel.getInstance().getUserId();
        TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("userId", userId + "");
        treeMap.put("channelId", AppConfig.channelId);
        treeMap.put("uuid", AppConfig.source);
        String value = "";
        Set set = treeMap.keySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            value += treeMap.get(o);
        }
        String hamc = SignUtils.hmac(value, UserModel.getInstance().getSecretKey());
        // Added after the HMAC is computed, so the signature is not part of the signed value.
        treeMap.put("signature", hamc);
        Log.e("hmac==", hamc);

        JSONObject jsonObject = new JSONObject(treeMap);
        String jsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        //创建 ApiClient 实例，然后创建一个接口文件的实例，调用实例方法来获取 被观察者
        ApiClient.create("https://server.example/pjms/").getWithdrawRecords(body)
                // 指定在哪个线程（调度器）上运行 上面的请求
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                // 让下面在Android主线程操作
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                //订阅
                .subscribe(new io.reactivex.functions.Consumer<WithDrawRecondBean>() {
                    @Override
                    public void accept(WithDrawRecondBean jsonObjectResult) {
                        Log.d("Request", jsonObjectResult.toString());
                        // 获取接口返回的数据
                        int code = jsonObjectResult.getStatus();
                        if (code == 0) {
                            List<WithDrawRecondBean.DataBean> data = jsonObjectResult.getData();
                            //添加数据
                            records.clear();
                            records.addAll(data);
                            adapter.refresh();
                            // The empty-state text is shown here when the server returns no
                            // records.
                            if (WithDrawRecordActivity.this.records.size() == 0) {
                                tv_Nodata.setVisibility(View.VISIBLE);
                            }
                        }else if (code==102){
                            // Unlike the withdraw screen, this path runs the token-expiry handling
                            // without clearing the stored preferences.
                            CommonUtils.onTokenExpired(WithDrawRecordActivity.this);
                        } else {
                            Toast.makeText(mContext, "" + jsonObjectResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // 失败时调用
                        Log.e("失败", throwable.toString());
                        // Failure only logs and dismisses the loading dialog; the list stays as it
                        // was.
                        dismissTransparentLoadingDialog();
                    }
                });
    }

    /**
     * toolbar_subtitle is bound here but falls through to default, so tapping it does nothing.
     */
    @OnClick({R.id.toolbar_subtitle, R.id.toolbar_ic_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            //退出
            case R.id.toolbar_ic_back:
                finish();
                break;
            default:
                break;
        }
    }

}
