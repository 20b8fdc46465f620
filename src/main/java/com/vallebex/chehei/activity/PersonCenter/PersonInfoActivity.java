/*
 * Shows the logged-in user's avatar, nickname and phone. initViews fills them at once from
 * SpUtils, then loadUserInfo posts a signed JSON request on an IO thread. Back on the main thread,
 * status 0 refreshes AppConfig, the cache and the rows, status 102 goes to the login-expired
 * handler, and any other status shows the server message as a toast. A network error only closes
 * the loading dialog and logs.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.annotation.SuppressLint;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.PerSon.UserInfoBean;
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

import org.json.JSONObject;

/**
 * 个人信息: avatar, nickname and phone number of the logged-in user. It first shows what is cached
 * in SpUtils ("nickName", "portrait", and "UseName" for the phone), then loads the user info as
 * the "me" tab does and caches nickname and avatar again, so the tab finds them next time.
 */
public class PersonInfoActivity extends BaseActivity implements View.OnClickListener {

    private ImageView avatarView;
    private ItemEditImagCommon nickNameItem;
    private ItemEditImagCommon phoneItem;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_person_info);
        // initViews must come first, because the request callback writes to nickNameItem and
        // avatarView, which are looked up there.
        initViews();
        loadUserInfo();
    }

    private void initViews() {
        findViewById(R.id.toolbar_ic_back).setOnClickListener(this);
        avatarView = (ImageView) findViewById(R.id.avatar_view);
        nickNameItem = (ItemEditImagCommon) findViewById(R.id.nick_name_item);
        phoneItem = (ItemEditImagCommon) findViewById(R.id.phone_item);

        nickNameItem.setTitleAndContent("昵称", (String) SpUtils.get(mContext, "nickName", ""), false);
        phoneItem.setTitleAndContent("手机号", (String) SpUtils.get(mContext, "UseName", ""), false);
        showAvatar((String) SpUtils.get(mContext, "portrait", ""));
    }

    /**
     * An empty or failing address ends in the error drawable, so the circle placeholder stays
     * shown. Loading with the application context ties the request to the app's lifetime rather
     * than to this activity.
     */
    private void showAvatar(String portrait) {
        Glide.with(SDApplication.appContext)
                .load(portrait)
                .apply(RequestOptions.circleCropTransform()
                        .placeholder(R.drawable.avatar_placeholder_1_1)
                        .error(R.drawable.avatar_placeholder_1_1))
                .into(avatarView);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.toolbar_ic_back) {
            finish();
        }
    }

    /**
     * Signed like the "me" tab's request: the values of userId, channelId and uuid in key order.
     */
    @SuppressLint("CheckResult")
    private void loadUserInfo() {
        String userId = (String) SpUtils.get(mContext, "userId", "");
        TreeMap<String, String> map = new TreeMap<>();
        map.put("userId", userId);
        map.put("channelId", AppConfig.channelId);
        map.put("uuid", AppConfig.source);
        // TreeMap iterates keys in sorted order, so the values are joined as channelId, then
        // userId, then uuid ("userId" sorts before "uuid" because 's' comes before 'u').
        String signSource = "";
        for (String value : map.values()) {
            signSource += value;
        }
        // The signature is added after the join, so it is not part of its own input, and it is
        // then serialized along with the three signed fields.
        map.put("signature", SignUtils.sign(signSource, UserModel.getInstance().getSecretKey()));
        RequestBody body = RequestBody.create(MediaType.parse("application/json; charset=utf-8"),
                new JSONObject(map).toString());
        // The dismiss call sits in both the success and the error consumer, so the spinner closes
        // on every outcome of this request.
        showTransparentLoadingDialog();
        ApiClient.getApi("https://app.example/pjms/")
                .getUserInfo(body)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<UserInfoBean>() {
                    @Override
                    public void accept(UserInfoBean bean) {
                        dismissTransparentLoadingDialog();
                        int status = bean.getStatus();
                        if (status == 0) {
                            UserInfoBean.DataBean data = bean.getData();
                            // Null fields become empty strings, so AppConfig, the cache and the
                            // rows all hold empty text rather than null.
                            String nickName = data.getNickName() == null ? "" : data.getNickName();
                            String portrait = data.getPortrait() == null ? "" : data.getPortrait();
                            AppConfig.nickName = nickName;
                            AppConfig.portrait = portrait;
                            SpUtils.put(mContext, "nickName", nickName);
                            SpUtils.put(mContext, "portrait", portrait);
                            nickNameItem.setContent(nickName);
                            showAvatar(portrait);
                        } else if (status == 102) {
                            CommonUtils.handleLoginExpired(PersonInfoActivity.this);
                        } else {
                            // Concatenating with "" turns a null message into the text "null"
                            // instead of throwing.
                            Toast.makeText(mContext, bean.getMsg() + "", Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        dismissTransparentLoadingDialog();
                        Log.e("失败", throwable.toString());
                    }
                });
    }
}
