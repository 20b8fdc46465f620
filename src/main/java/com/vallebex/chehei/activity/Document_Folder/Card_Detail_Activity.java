/*
 * Shows the holder and number of one stored document, read from the certificate query. Four
 * protected hooks supply the title, the row labels, how to pick this document out of the answer
 * and which upload screen to open, so a subclass changes only those. onCreate lays out the rows
 * with empty content, registers with EventBus and starts the first load, and onDestroy
 * unregisters. After an upload, the posted event runs loadDocument again. Each answer then fills
 * both rows, asks the user to add the document, hands an expired login on, or shows the server
 * message.
 */
package com.vallebex.chehei.activity.Document_Folder;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.Certificate.CertificateListBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 身份证详情: the stored identity card (holder and number), loaded with the certificate query the
 * card screen uses. MyDiscountActivity opens it with "name" = AppConfig.detailKey; opened so, the
 * toolbar offers to upload the card again, after which it reloads. The vehicle licence detail
 * reuses this screen.
 */
public class Card_Detail_Activity extends BaseActivity implements View.OnClickListener {

    /**
     * Filled by loadDocument: values[0] goes into nameItem and values[1] into numberItem.
     */
    private ItemEditImagCommon nameItem;
    private ItemEditImagCommon numberItem;

    protected String documentTitle() {
        return "身份证";
    }

    /**
     * Labels of the holder and number rows.
     */
    protected String[] rowTitles() {
        // Index 0 labels nameItem and index 1 labels numberItem, the same order documentValues
        // returns.
        return new String[]{"姓名", "身份证号"};
    }

    /**
     * Holder and number of this document in the answer, or null when it is not stored.
     */
    protected String[] documentValues(CertificateListBean.DataBean data) {
        CertificateListBean.DataBean.IdCardBean idCard = data.getIdCard();
        // A null result makes loadDocument show a prompt to add the document instead of filling
        // the rows.
        return idCard == null ? null : new String[]{idCard.getName(), idCard.getNo()};
    }

    protected Class<?> uploadScreen() {
        return Upload_Card_Activity.class;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_document_detail);
        initViews();
        // Paired with the unregister in onDestroy, so events reach this screen only while it
        // exists.
        EventBus.getDefault().register(this);
        loadDocument();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    private void initViews() {
        ((TextView) findViewById(R.id.toolbar_title)).setText(documentTitle());
        findViewById(R.id.toolbar_ic_back).setOnClickListener(this);
        TextView toolbarSubtitle = (TextView) findViewById(R.id.toolbar_subtitle);
        toolbarSubtitle.setOnClickListener(this);
        // The upload link is made visible only when "name" equals AppConfig.detailKey; otherwise
        // the layout's visibility stays.
        if (AppConfig.detailKey.equals(getIntent().getStringExtra("name"))) {
            toolbarSubtitle.setVisibility(View.VISIBLE);
        }
        nameItem = (ItemEditImagCommon) findViewById(R.id.name_item);
        numberItem = (ItemEditImagCommon) findViewById(R.id.number_item);
        // Each row shows its label with empty content until an answer arrives.
        nameItem.setTitleAndContent(rowTitles()[0], "", false);
        numberItem.setTitleAndContent(rowTitles()[1], "", false);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_ic_back:
                finish();
                break;
            case R.id.toolbar_subtitle:
                startActivity(new Intent(mContext, uploadScreen()));
                break;
            default:
                break;
        }
    }

    /**
     * An upload posts AppConfig.drivingKey; the stored document is then read again.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getPushData(String content) {
        // Any other string posted on the bus is ignored here.
        if (AppConfig.drivingKey.equals(content)) {
            loadDocument();
        }
    }

    /**
     * Signed as the card screen signs: the values of channelId, userId and uuid in key order.
     */
    @SuppressLint("CheckResult")
    private void loadDocument() {
        CommonUtils.showLoading(this);
        // Falls back to an empty user id when none is stored.
        String userId = (String) SpUtils.get(this, "userId", "");
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("channelId", AppConfig.channelId);
        params.put("uuid", AppConfig.source);
        String signature = "";
        // TreeMap iterates in key order, so for channel "c1", user "42" and uuid "s" the signed
        // string is "c142s".
        for (String value : params.values()) {
            signature = signature + value;
        }
        // Added after the loop, so the signature is not part of its own input.
        params.put("signature", SignUtils.hmacSign(signature, UserModel.getInstance().getSecretKey()));
        // The body is every parameter, signature included, as one JSON object.
        RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(params).toString());
        ApiClient.getService("https://api.example/pjms/")
                .queryCertificates(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CertificateListBean>() {
                    @Override
                    public void accept(CertificateListBean respModel) {
                        // Dismissed before the status is checked, so it closes whatever the answer
                        // says.
                        dismissTransparentLoadingDialog();
                        int code = respModel.getStatus();
                        if (code == 0) {
                            // Missing data and a missing document both lead to the same prompt.
                            String[] values = respModel.getData() == null ? null : documentValues(respModel.getData());
                            if (values == null) {
                                Toast.makeText(mContext, "请添加" + documentTitle(), Toast.LENGTH_SHORT).show();
                                return;
                            }
                            nameItem.setContent(values[0]);
                            numberItem.setContent(values[1]);
                        } else if (code == 102) {
                            // Status 102 is handed to CommonUtils.handleLoginExpired with this
                            // screen.
                            CommonUtils.handleLoginExpired(Card_Detail_Activity.this);
                        } else {
                            // Concatenating with "" turns a null message into the text "null"
                            // instead of failing.
                            Toast.makeText(mContext, "" + respModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        // On a network or parsing error the failure is only logged, and the rows
                        // keep their previous content.
                        Log.e("失败", throwable.toString());
                        dismissTransparentLoadingDialog();
                    }
                });
    }
}
