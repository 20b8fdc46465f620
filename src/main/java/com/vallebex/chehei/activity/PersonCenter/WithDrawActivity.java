/*
 * Collects a withdrawal amount, an account and a real name, checks them, signs them and posts them
 * as JSON to the withdraw endpoint. onCreate binds the views and fills the toolbar and the limit
 * prompt. Every bound click goes through onViewClicked, and the commit button runs submitWithdraw.
 * submitWithdraw stops at the first failed check with a toast and focus on the offending field.
 * Otherwise it shows a loading dialog and sends the request on the io scheduler. The reply is
 * handled on the main thread: status 0 posts AppConfig.withDrawKey on EventBus and closes the
 * screen, 102 runs the token-expiry flow, and anything else shows the server message.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.models.PerSon.WithDrawBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.api.ApiClient;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.Iterator;
import java.util.Set;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

/**
 * 提现
 */
public class WithDrawActivity extends BaseActivity {
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.ed_money)
    EditText edMoney;
    @BindView(R.id.tv_prompt)
    TextView tvPrompt;
    /**
     * Looked up by an id from butterknife.R, not from the app's own R class.
     */
    @BindView(butterknife.R.id.title)
    TextView title;
    @BindView(R.id.img_name)
    ImageView imgName;
    @BindView(R.id.tv_type)
    TextView tvType;
    @BindView(R.id.img_more)
    ImageView imgMore;
    /**
     * Composite input rows; submitWithdraw reads their editView fields rather than the rows
     * themselves.
     */
    @BindView(R.id.alipay)
    ItemEditImagCommon alipay;
    @BindView(R.id.real_name)
    ItemEditImagCommon realName;
    @BindView(R.id.btn_commit)
    Button btnCommit;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_withdraw);
        // Must run before initView, because binding is what fills the view fields that initView
        // writes to.
        ButterKnife.bind(this);
        initData();
        initView();
    }


    private void initData() {
    }

    private void initView() {
        toolbarTitle.setText("提现");
        toolbarSubtitle.setText("提现记录");
        toolbarSubtitle.setVisibility(View.VISIBLE);
        alipay.setTitleAndHint("支付宝账号", "请输入支付宝账号", false);
        realName.setTitleAndHint("真实姓名", "请输入真实姓名", false);
        // The cap is read from AppConfig.usableAmount once, at creation, and is not refreshed
        // while the screen stays open.
        tvPrompt.setText("温馨提示：最高可提现" + AppConfig.usableAmount + "元");

    }

    @OnClick({R.id.toolbar_subtitle, R.id.toolbar_ic_back, R.id.alipay, R.id.real_name, R.id.btn_commit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_subtitle:
                startActivity(new Intent(mContext, WithDrawRecordActivity.class));
                break;
            case R.id.toolbar_ic_back:
                finish();
                break;
            // These rows have click listeners bound but no action here; typing happens in their
            // edit fields.
            case R.id.alipay:
                break;
            case R.id.real_name:
                break;
            case R.id.btn_commit:
                submitWithdraw();
                break;
            default:
                break;
        }
    }

    /**
     * Checks run in a fixed order: the amount must be non-empty, not "0", and have no leading
     * zero, and it must not exceed AppConfig.coinBalance. Then the account and the real name must
     * be non-empty. Each check returns before the loading dialog or any request, so a rejected
     * form sends nothing.
     */
    @SuppressLint("CheckResult")
    private void submitWithdraw() {

        // 验证提现金额
        String withdrawalsMoney = getText(edMoney);
        if (TextUtils.isEmpty(withdrawalsMoney)) {
            edMoney.requestFocus();
            Toast.makeText(mContext, "不能为空", Toast.LENGTH_SHORT).show();
            return;
        } else if (withdrawalsMoney.length() == 1) {
            if ("0".equals(withdrawalsMoney)) {
                edMoney.requestFocus();
                Toast.makeText(mContext, "不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
        } else if (withdrawalsMoney.length() >= 2) {
            if ("0".equals(withdrawalsMoney.substring(0, 1))) {
                edMoney.requestFocus();
                Toast.makeText(mContext, "首位不能为0", Toast.LENGTH_SHORT).show();
                return;
            }
        }
        // Compared as a whole number; for example, 120 against a coinBalance of 100 is refused
        // with a toast.
        if (Integer.parseInt(withdrawalsMoney) > AppConfig.coinBalance) {
            Toast.makeText(mContext, "提现金额不能大于总余额", Toast.LENGTH_SHORT).show();
            return;
        }
        if (checkNotEmpty(withdrawalsMoney, edMoney)) {
            return;
        }
        // 组装请求参数
        int userId = UserModel.getInstance().getUserId();
        // TreeMap keeps the keys in ascending order, so the value concatenation below has a fixed
        // order whatever the insertion order.
        final TreeMap<String, String> treeMap = new TreeMap<>();
        treeMap.put("userId", userId + "");
        treeMap.put("channelId", AppConfig.channelId);
        treeMap.put("uuid", AppConfig.source);
        treeMap.put("amount", withdrawalsMoney);
        // Every request from this screen sends withdrawWay as "0".
        treeMap.put("withdrawWay", "0");
        // 验证支付宝账号
        String alipayStr = getText(alipay.editView);
        // The account and the name go into the map only after they pass, so a sent request never
        // carries them empty.
        if (checkNotEmpty(alipayStr, alipay.editView)) {
            return;
        } else {
            treeMap.put("withdrawAccount", alipayStr);
        }
        // 验证真实姓名
        String realNameStr = getText(realName.editView);
        if (checkNotEmpty(realNameStr, realName.editView)) {
            return;
        } else {
            treeMap.put("realName", realNameStr);
        }
        // Shown only once every check has passed; the error handler below dismisses it through
        // dismissTransparentLoadingDialog.
        CommonUtils.showLoading(this);
        // 按键排序拼接参数值后签名
        String value = "";
        // Values are appended with no separator, in key order: amount, channelId, realName,
        // userId, uuid, withdrawAccount, withdrawWay. For example, with amount "50" and userId 7,
        // the string starts with "50", then the channel id, and so on.
        Set set = treeMap.keySet();
        Iterator it = set.iterator();
        while (it.hasNext()) {
            Object o = it.next();
            value += treeMap.get(o);
        }

        // The HMAC is keyed with the logged-in user's secret key over that concatenated value
        // string.
        String hamc = SignUtils.hmac(value, UserModel.getInstance().getSecretKey());
        // Added after hashing, so the signature itself is not part of the signed string.
        treeMap.put("signature", hamc);
        Log.e("hmac==", hamc);

        // The whole map, signature included, becomes the JSON request body.
        JSONObject jsonObject = new JSONObject(treeMap);
        String jsonStr = jsonObject.toString();
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), jsonStr);
        //创建 ApiClient 实例，然后创建一个接口文件的实例，调用实例方法来获取 被观察者
        ApiClient.create("https://server.example/pjms/").withdraw(body)
                // 指定在哪个线程（调度器）上运行 上面的请求
                .subscribeOn(io.reactivex.schedulers.Schedulers.io())
                // 让下面在Android主线程操作
                .observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread())
                //订阅
                .subscribe(new io.reactivex.functions.Consumer<WithDrawBean>() {
                    @Override
                    public void accept(WithDrawBean jsonObjectResult) {
                        // 获取接口返回的数据
                        int code = jsonObjectResult.getStatus();
                        // The status field drives the outcome: 0 succeeds, 102 means the token
                        // expired, and anything else shows the server's message.
                        if (code == 0) {
                            // 提交成功了
                            Toast.makeText(mContext, "提现成功", Toast.LENGTH_SHORT).show();
                            // Posts the key so that any EventBus subscriber listening for it can
                            // react to the completed withdrawal.
                            EventBus.getDefault().post(AppConfig.withDrawKey);
                            finish();
                        } else if (code == 102) {
                            CommonUtils.onTokenExpired(WithDrawActivity.this);
                            // Clears the stored preferences after the token-expiry handling.
                            SpUtils.clear(mContext);
                        } else {
                            Toast.makeText(mContext, "" + jsonObjectResult.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // 失败时调用
                        Log.e("失败", throwable.toString());
                        // On a network or parse failure the error is only logged and the loading
                        // dialog dismissed; the user sees no toast.
                        dismissTransparentLoadingDialog();
                    }
                });
    }

    /**
     * Returns true when the content is empty, after focusing the field and showing a toast, so
     * callers return when it is true.
     */
    private boolean checkNotEmpty(String content, EditText editText) {
        if (CommonUtils.isEmpty(content)) {
            editText.requestFocus();
            Toast.makeText(mContext, "内容不能为空", Toast.LENGTH_SHORT).show();
            return true;
        }
        return false;
    }

    /**
     * 获取文本
     *
     * @param textView 文本控件
     * @return 文本
     */
    private String getText(EditText textView) {
        // Trimmed, so input made only of whitespace counts as empty in the checks.
        return textView.getText().toString().trim();
    }


}
