/*
 * Shows a folder screen that fetches a price from the server, displays it on the bottom button,
 * and from that button either opens payActivity or, when the stored bind flag is false, shows a
 * full-screen popup. The popup leads to Upload_Card_Activity or Upload_XingShi_Document_Activity.
 * onCreate binds views, runs initView, then requestPrice. The activity also listens on EventBus
 * and repeats requestPrice when the drivingKey string is posted. The price field is written by the
 * request callback and read by the button listener, which passes it to payActivity.
 */
package com.vallebex.chehei.activity.Document_Folder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.activity.WebViewTitleActivity;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.Certificate.IsFristOrderBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;

import okhttp3.RequestBody;
import okhttp3.MediaType;

import java.util.TreeMap;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.greenrobot.eventbus.EventBus;
import org.json.JSONObject;

public class DocumentFolderActivity extends BaseActivity {
    @BindView(R.id.imgName)
    ImageView imgName;
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.toolbar_rightpic)
    ImageView toolbarRightpic;
    @BindView(R.id.btn_ok)
    Button btn_ok;
    /**
     * Replaced by each showPopup call; the popup's click handlers dismiss whichever window this
     * field holds at click time.
     */
    private PopupWindow popupWindow;
    /**
     * Null until a status-0 response arrives, so a tap on btn_ok before then sends a null price
     * extra to payActivity.
     */
    private String price;

    @SuppressLint("CheckResult")
    private void requestPrice() {
        CommonUtils.beforeRequest(this);
        String signSource = "";
        // Falls back to an empty string when no userId has been stored, and that empty value is
        // still signed and sent.
        String userId = (String) SpUtils.get(DocumentFolderActivity.this, "userId", "");
        TreeMap<Object, Object> map = new TreeMap<>();
        map.put("userId", userId);
        map.put("channelId", AppConfig.channelId);
        map.put("uuid", AppConfig.source);
        // 按键排序拼接各参数值，用于签名
        for (Object value : map.values()) {
            // TreeMap iterates keys in natural order, so the source is channelId's value, then
            // userId's, then uuid's; e.g. "c1", "42", "u" give "c142u". Each value must be a
            // String or this cast throws ClassCastException.
            signSource += ((String) value);
        }
        String hmacStr = SignUtils.hmacSign(signSource, UserModel.getInstance().getSecretKey());
        // Added after the loop so the signature covers only the three parameters, yet it is sent
        // in the same JSON body.
        map.put("signature", hmacStr);
        Log.e("hmac==", hmacStr);

        String params = new JSONObject(map).toString();
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                params);
        // Runs the call on the IO scheduler and delivers results on the main thread, which both
        // callbacks need because they touch btn_ok, show toasts or dismiss a dialog.
        ApiClient.getService("https://service.example/pjms/").isFirstOrder(requestBody).subscribeOn(io.reactivex.schedulers.Schedulers.io()).observeOn(io.reactivex.android.schedulers.AndroidSchedulers.mainThread()).subscribe(
                new io.reactivex.functions.Consumer<IsFristOrderBean>() {
                    @Override
                    public void accept(IsFristOrderBean bean) {
                        int status = bean.getStatus();
                        // Status 0 carries the price in data; 102 goes to the login-expired
                        // handling; any other status shows the server message, and a null message
                        // prints as "null" through the string concatenation.
                        if (status == 0) {
                            price = bean.getData();
                            btn_ok.setText("¥ " + price);
                        } else if (status == 102) {
                            CommonUtils.handleLoginExpired(DocumentFolderActivity.this);
                        } else {
                            Toast.makeText(mContext, bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new io.reactivex.functions.Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // Network or parse failures only log and close the transparent loading
                        // dialog; btn_ok keeps its previous text and price keeps its previous
                        // value.
                        Log.e("失败", throwable.toString());
                        dismissTransparentLoadingDialog();
                    }
                });
    }

    private void initView() {
        toolbarSubtitle.setText("了解详情");
        toolbarSubtitle.setVisibility(View.VISIBLE);
        toolbarTitle.setText("证件夹");
        EventBus.getDefault().register(this);
        // Read once; the lambda below captures this value, so a later change to the stored flag
        // does not alter the button's behaviour while this activity lives.
        boolean isBindVin = (boolean) SpUtils.get(mContext, AppConfig.bindFolderKey, false);
        btn_ok.setOnClickListener(v -> {
            if (isBindVin) {
                Intent intent = new Intent(mContext, payActivity.class);
                intent.putExtra(AppConfig.folderOrderPriceKey, price);
                startActivity(intent);
            } else {
                showPopup(v);
            }
        });
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPushData(String pushChannel) {
        Log.e("刷新==", pushChannel.toString());
        // Calling equals on the constant ignores every other posted string; only the drivingKey
        // event triggers a fresh price request.
        if (AppConfig.drivingKey.equals(pushChannel)) {
            requestPrice();
        }
    }

    /**
     * Views must be bound before initView, which sets their text and listeners. initView also
     * makes the EventBus.getDefault().register(this) call before the first request.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_folder);
        ButterKnife.bind(this);
        initView();
        requestPrice();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the EventBus.getDefault().register(this) call made in initView.
        EventBus.getDefault().unregister(this);
    }

    /**
     * Reached through the debouncing listeners the binding installs on these two views; the
     * subtitle opens WebViewTitleActivity with the page address in the linkUrl extra, and back
     * closes this activity.
     */
    @OnClick({R.id.toolbar_subtitle, R.id.toolbar_ic_back})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_subtitle:
                Intent intent = new Intent(mContext, WebViewTitleActivity.class);
                intent.putExtra("linkUrl", "https://dev.example/pingjia_app/dist/index.html#/main/certificate");
                startActivity(intent);
                break;
            case R.id.toolbar_ic_back:
                finish();
                break;
        }
    }


    /**
     * Builds a new popup from layout_popup_window on each call and shows it centred in the window
     * of the given anchor view.
     */
    private void showPopup(View view) {

        // 通过LayoutInflater实例化布局文件
        View contentView = LayoutInflater.from(this).inflate(
                R.layout.layout_popup_window, null);
        ImageView imgCancle = contentView.findViewById(R.id.imgCancle);
        ImageView imgDriver = contentView.findViewById(R.id.imgDriver);
        LinearLayout idCardPeople = contentView.findViewById(R.id.idCardPeople);
        LinearLayout drivingLicense = contentView.findViewById(R.id.drivingLicense);
        ImageView imgPassport = contentView.findViewById(R.id.imgPassport);
        // Cancel only dismisses; the two image options show a short toast and leave the popup
        // open, while the two row options start an upload screen and then dismiss.
        imgCancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
        imgDriver.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        idCardPeople.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, Upload_Card_Activity.class));
                popupWindow.dismiss();
            }
        });
        imgPassport.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(mContext, "敬请期待", Toast.LENGTH_SHORT).show();
            }
        });
        drivingLicense.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(mContext, Upload_XingShi_Document_Activity.class));
                popupWindow.dismiss();
            }
        });
        // 创建PopupWindow实例
        popupWindow = new PopupWindow(contentView,
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // 设置PopupWindow的背景
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
        // 设置PopupWindow是否能响应点击事件
        popupWindow.setFocusable(true);
        // 支持点击外部，取消弹框
        popupWindow.setOutsideTouchable(true);
        // 刷新状态
        popupWindow.update();
        CommonUtils.setPopupTouchModal(popupWindow, true);

        // 显示PopupWindow
        popupWindow.showAtLocation(view, Gravity.CENTER, 0, 0);

    }

}
