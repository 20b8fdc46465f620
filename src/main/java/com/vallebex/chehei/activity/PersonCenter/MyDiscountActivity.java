/*
 * Shows the user's coupons and saved certificates on two tabs, switched by a radio group. On
 * create it binds the views, sets up listeners, the coupon list and an EventBus subscription, then
 * fetches both data sets. Each fetch puts its parameters in a key-sorted map, concatenates the
 * values, signs them with hmacSign and the user's secret key, and posts the result as JSON.
 * Responses are handled on the main thread: status 0 updates the UI, 102 goes to the login-expired
 * handler, and any other status shows the server message. Certificate results set the flags that
 * gate the detail pages, and coupon results refill the list the adapter reads.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.activity.Document_Folder.Card_Detail_Activity;
import com.vallebex.chehei.activity.Document_Folder.DocumentFolderActivity;
import com.vallebex.chehei.activity.Document_Folder.UploadDriverlicenseActivity;
import com.vallebex.chehei.activity.Document_Folder.Upload_Card_Activity;
import com.vallebex.chehei.activity.Document_Folder.Upload_PassportActivity;
import com.vallebex.chehei.activity.Document_Folder.Upload_XingShi_Document_Activity;
import com.vallebex.chehei.activity.Document_Folder.XingShi_Document_DetailActivity;
import com.vallebex.chehei.activity.Document_Folder.payActivity;
import com.vallebex.chehei.adapter.base.BaseViewHolder;
import com.vallebex.chehei.adapter.base.ClickableItemAdapter;
import com.vallebex.chehei.api.ApiClient;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.home.CallPhoneDialogFragment;
import com.vallebex.chehei.models.Certificate.CertificateListBean;
import com.vallebex.chehei.models.PerSon.DiscountBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.SpUtils;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONObject;

/**
 * 我的卡券
 */
@SuppressLint("CheckResult")
public class MyDiscountActivity extends BaseActivity {


    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;

    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.toolbar_subtitle)
    TextView toolbarSubtitle;
    @BindView(R.id.toolbar_right_pic)
    ImageView toolbarRightpic;
    @BindView(R.id.btn_card_unadd)
    Button btnCardUnadd;
    @BindView(R.id.tv_card_ower_name)
    TextView tvCardOwerName;
    @BindView(R.id.tv_cardnumber)
    TextView tvCardnumber;
    @BindView(R.id.ll_cardinfo)
    RelativeLayout reCardExplan;
    @BindView(R.id.btn_driver_unadd)
    Button btnDriverUnadd;
    @BindView(R.id.tv_driver_ower_name)
    TextView tvDriverOwerName;
    @BindView(R.id.tv_drivercardnumber)
    TextView tvDrivercardnumber;
    @BindView(R.id.re_driver_explan)
    RelativeLayout reDriverExplan;
    @BindView(R.id.btn_passaport_unadd)
    Button btnPasaportUnadd;
    @BindView(R.id.tv_possport_ower_name)
    TextView tvPossportOwerName;
    @BindView(R.id.tv_passportnumber)
    TextView tvPassportnumber;
    @BindView(R.id.re_explain)
    RelativeLayout reExplain;
    @BindView(R.id.btn_driving_unadd)
    Button btnDrivingUnadd;
    @BindView(R.id.tv_driving_ower_name)
    TextView tvDrivingOwerName;
    @BindView(R.id.tv_drivingcardnumber)
    TextView tvDrivingcardnumber;
    @BindView(R.id.re_driving_explan)
    RelativeLayout reDrivingExplan;
    @BindView(R.id.img_Pay)
    ImageView img_Pay;
    @BindView(R.id.discountrecycler)
    RecyclerView discountrecycler;
    @BindView(R.id.tv_lipei)
    TextView tvLipei;
    /**
     * These are the rows for the four certificate types; bindClickListeners gives the ID card row
     * and the driving row handlers that check the matching flag.
     */
    @BindView(R.id.ll_card)
    LinearLayout llcard;
    @BindView(R.id.ll_driver)
    LinearLayout lldriver;
    @BindView(R.id.ll_passort)
    LinearLayout llpasswort;
    @BindView(R.id.ll_driving)
    LinearLayout lldriving;
    @BindView(R.id.tv_receive)
    TextView tvReceive;
    @BindView(R.id.tv_dicount)
    TextView tvDicount;
    /**
     * scrollView holds the coupon tab and llDocument the certificate tab; the radio group listener
     * shows exactly one of them at a time.
     */
    @BindView(R.id.scrollView)
    ScrollView scrollView;
    @BindView(R.id.ll_card_page)
    LinearLayout llDocument;

    @BindView(R.id.main_radiogroup)
    RadioGroup mainRadiogroup;
    @BindView(R.id.rd_discoment)
    RadioButton rdDiscoment;
    @BindView(R.id.rd_folder)
    RadioButton rdFolder;

    /**
     * Created in initRecyclerView over discountList; loadDiscounts calls refresh on it after
     * refilling that list.
     */
    private ClickableItemAdapter<DiscountBean.DataBean> adapter;

    /**
     * Set to true only by loadCertificates when the response contains an ID card, and never set
     * back to false here. While it stays false, tapping the ID card row only shows a toast.
     */
    private  boolean hasIdCard=false;
    /**
     * Same rule as hasIdCard, for the drivingLicense entry; it gates the driving row's detail
     * page.
     */
    private  boolean hasDrivingLicense=false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_my_discount);
        ButterKnife.bind(this);
        // initViews has to run before loadAllData, because it creates the adapter that the coupon
        // callback refreshes and it registers the EventBus subscriber.
        initViews();
        loadAllData();
    }

    private void loadAllData() {
        loadDiscounts();
        loadCertificates();
    }

    /**
     * This single list instance is shared with the adapter. Loads clear it and refill it in place,
     * and never replace it, so the adapter keeps reading the current data.
     */
    private  List<DiscountBean.DataBean> discountList=new ArrayList<>();

    private void bindClickListeners() {
        btnCardUnadd.setOnClickListener(v -> startActivity(new Intent(mContext, Upload_Card_Activity.class)));
        btnDriverUnadd.setOnClickListener(v -> startActivity(new Intent(mContext, UploadDriverlicenseActivity.class)));
        btnDrivingUnadd.setOnClickListener(v -> startActivity(new Intent(mContext, Upload_XingShi_Document_Activity.class)));
        btnPasaportUnadd.setOnClickListener(v -> startActivity(new Intent(mContext, Upload_PassportActivity.class)));
        img_Pay.setOnClickListener(v -> startActivity(new Intent(mContext, DocumentFolderActivity.class)));

        // Opens a confirm dialog with the hotline number and a title. Confirming fires
        // ACTION_DIAL, which opens the dialer with the number filled in but does not place the
        // call.
        tvLipei.setOnClickListener(v -> {
            final CallPhoneDialogFragment dialog = new CallPhoneDialogFragment();
            Bundle bundle = new Bundle();
            bundle.putString("KEY_MESSAGE", "4000000000");
            bundle.putString("KEY_TITLE", "拨打人工客服电话");
            dialog.setArguments(bundle);
            dialog.setConfirmListener(v1 -> startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:4000000000"))));
            dialog.show(getFragmentManager(), "");
        });


        // The extra "name" carries AppConfig.detailKey to the detail page; the flag comes from the
        // last certificate response.
        llcard.setOnClickListener(v -> {
            if(hasIdCard){
                Intent intent = new Intent(mContext, Card_Detail_Activity.class);
                intent.putExtra("name", AppConfig.detailKey);
                startActivity(intent);
            }else{
                Toast.makeText(mContext, "请添加", Toast.LENGTH_SHORT).show();
            }

        });
        //行驶证
        lldriving.setOnClickListener(v -> {
            if(hasDrivingLicense){
                Intent intent = new Intent(mContext, XingShi_Document_DetailActivity.class);
                intent.putExtra("name", AppConfig.detailKey);
                startActivity(intent);
            }else{
                Toast.makeText(mContext, "请添加", Toast.LENGTH_SHORT).show();
            }

        });
        tvDicount.setOnClickListener(v -> {startActivity(new Intent(mContext, UnDiscountActivity.class));});
        tvReceive.setOnClickListener(v -> {startActivity(new Intent(mContext, MyIntgerActivity.class));});
    }

    private void initViews() {
        toolbarTitle.setText("卡券");
        // setFlags replaces all paint flags with just the underline, which also clears
        // anti-aliasing, so setAntiAlias has to come after it. The same order is used for
        // tvDicount.
        tvReceive.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvReceive.getPaint().setAntiAlias(true);//抗锯齿
        tvDicount.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); //下划线
        tvDicount.getPaint().setAntiAlias(true);//抗锯齿

        // Matched by the unregister call in onDestroy; without it, getPushData would keep
        // receiving posts after the activity is gone.
        EventBus.getDefault().register(this);
        initRecyclerView();

        // Each tab switch recolours the two buttons, fetches that tab's data again and swaps which
        // container is visible, so the data is fresh whenever a tab is opened.
        mainRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if(checkedId == R.id.rd_discoment){
                    rdFolder.setTextColor(getResources().getColor(R.color.black));
                    rdDiscoment.setTextColor(getResources().getColor(R.color.lightBlue));
                   loadDiscounts();
                    scrollView.setVisibility(View.VISIBLE);
                    llDocument.setVisibility(View.GONE);
                }else if(checkedId==R.id.rd_folder){
                    rdFolder.setTextColor(getResources().getColor(R.color.lightBlue));
                    rdDiscoment.setTextColor(getResources().getColor(R.color.black));
                    loadCertificates();
                    scrollView.setVisibility(View.GONE);
                    llDocument.setVisibility(View.VISIBLE);
                }
            }
        });



        bindClickListeners();
    }

    /**
     * Runs on the main thread for any posted String. A drivingKey post reloads the certificates so
     * the tab shows new uploads, and a goJourneyAction post closes this page. Other strings are
     * only logged.
     */
    @Subscribe(threadMode = ThreadMode.MAIN) // ThreadMode可选
    public void getPushData(String content) {
        Log.e("刷新==",content.toString());
        if(AppConfig.drivingKey.equals(content)){
            loadCertificates();
        }
        if(AppConfig.goJourneyAction.equals(content)){
            finish();
        }
    }



    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Only the toolbar back button simply finishes the activity; the other cases open upload or
     * pay pages.
     */
    @OnClick({R.id.toolbar_ic_back, R.id.btn_driver_unadd, R.id.btn_card_unadd, R.id.img_Pay})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_ic_back:
                finish();
                break;
            case R.id.btn_driver_unadd:
                startActivity(new Intent(mContext, Upload_XingShi_Document_Activity.class));
                break;
            case R.id.btn_card_unadd: {
                Intent intent = new Intent(mContext, Upload_Card_Activity.class);
                startActivity(intent);
            }
            break;

            case R.id.img_Pay:
                Intent intent = new Intent(mContext, payActivity.class);
                startActivity(intent);
                break;

        }
    }

    /***
     * 加载证件信息
     */

    private void loadCertificates() {
        // The loading indicator is shown before the request, and the error consumer below
        // dismisses it.
        CommonUtils.showLoading(this);
        // Reads the stored userId, with an empty string passed as the default value.
        String userId = (String) SpUtils.get(this, "userId", "");
        String signature = "";
        // TreeMap iterates keys in natural order (channelId, userId, uuid), so the signed string
        // is always built in that order. For example, channelId "c", userId "u1" and uuid "s" give
        // "cu1s".
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("channelId", AppConfig.channelId);
        params.put("uuid", AppConfig.source);
        // 按键名排序拼接参数值后签名
        for (String value : params.values()) {
            signature = (signature + value);
        }
        signature = SignUtils.hmacSign(signature, UserModel.getInstance().getSecretKey());
        // The signature is added only after the loop, so it is not part of the string it signs,
        // but it is sent in the JSON body with the other fields.
        params.put("signature", signature);
        Log.e("hmac==", signature);
        String json = new JSONObject(params).toString();
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , json);
        // The request runs on the io scheduler, and both consumers run on the main thread, so they
        // can update the views.
        ApiClient.getService("https://api.example/pjms/")
                .queryCertificates(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<CertificateListBean>() {
                    @Override
                    public void accept(CertificateListBean respModel) {
                        int code = respModel.getStatus();
                        if (code == 0) {
                            CertificateListBean.DataBean dataBean = respModel.getData();
                            // With status 0 but no data, the view and the flags are left as they
                            // were.
                            if (dataBean != null) {
                                CertificateListBean.DataBean.IdCardBean idCardBean = dataBean.getIdCard();
                                if(idCardBean!=null){
                                    hasIdCard=true;
                                    // Either certificate sets bindFolderKey to true in
                                    // preferences, so one certificate on file is enough to record
                                    // the binding.
                                    SpUtils.put(mContext,AppConfig.bindFolderKey,true);
                                    btnCardUnadd.setVisibility(View.GONE);
                                    reCardExplan.setVisibility(View.VISIBLE);
                                    String idcardnumber = idCardBean.getNo();
                                    String namecard = idCardBean.getName();
                                    tvCardOwerName.setText(namecard);
                                    tvCardnumber.setText(idcardnumber);
                                }
                                CertificateListBean.DataBean.DrivingLicenseBean drivingLicenseBean = dataBean.getDrivingLicense();
                                if(drivingLicenseBean!=null){
                                    SpUtils.put(mContext,AppConfig.bindFolderKey,true);
                                    hasDrivingLicense=true;
                                    btnDrivingUnadd.setVisibility(View.GONE);
                                    reDrivingExplan.setVisibility(View.VISIBLE);
                                    String namedriving = drivingLicenseBean.getName();
                                    String numberdriving = drivingLicenseBean.getNo();
                                    tvDrivingOwerName.setText(namedriving);
                                    tvDrivingcardnumber.setText(numberdriving);
                                }

                            }
                        } else if (code == 102) {
                            // For status 102 control passes to CommonUtils.handleLoginExpired; no
                            // views are changed.
                            CommonUtils.handleLoginExpired(MyDiscountActivity.this);
                        }else {
                            Toast.makeText(mContext, "" + respModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("失败",throwable.toString());
                        // Network or parsing failures are only logged, and the loading dialog is
                        // closed so the page can be used again.
                        dismissTransparentLoadingDialog();
                    }
                });
    }

    /**
     * 加载优惠券
     */
    private void loadDiscounts() {
        CommonUtils.showLoading(this);
        String userId = (String) SpUtils.get(this, "userId", "");
        String signature = "";
        // This fixed value is both sent and signed as couponStatus on every coupon request.
        String couponStatus="0";
        TreeMap<String, String> params = new TreeMap<>();
        params.put("userId", userId);
        params.put("channelId", AppConfig.channelId);
        params.put("uuid", AppConfig.source);
        params.put("couponStatus",couponStatus);
        // The keys sort as channelId, couponStatus, userId, uuid. For example, with values "c",
        // "0", "u1" and "s" the signed string is "c0u1s".
        for (String value : params.values()) {
            signature = (signature + value);
        }
        signature = SignUtils.hmacSign(signature, UserModel.getInstance().getSecretKey());
        params.put("signature", signature);
        Log.e("hmac==", signature);
        String json = new JSONObject(params).toString();
        final RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8")
                , json);
        ApiClient.getService("https://api.example/pjms/")
                .queryCoupons(requestBody)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<DiscountBean>() {
                    @Override
                    public void accept(DiscountBean respModel) {
                        int code = respModel.getStatus();
                        if (code == 0) {
                         List<DiscountBean.DataBean> data=respModel.getData();
                          // The list is cleared before addAll, so a repeated load after a tab
                          // switch replaces the old coupons instead of adding duplicates.
                          discountList.clear();
                          discountList.addAll(data);
                          adapter.refresh();


                        } else if (code == 102) {
                            CommonUtils.handleLoginExpired(MyDiscountActivity.this);
                        }else {
                            Toast.makeText(mContext, "" + respModel.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        Log.e("失败",throwable.toString());
                        dismissTransparentLoadingDialog();
                    }
                });
    }


    //初始化View

    private void initRecyclerView() {
        // The list scrolls vertically, and its layout manager is built from the application
        // context.
        LinearLayoutManager manager = new LinearLayoutManager(SDApplication.appContext);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        discountrecycler.setLayoutManager(manager);
        // The adapter holds a reference to discountList, and convert is called for each item to
        // fill one row from R.layout.unmode.
        adapter = new ClickableItemAdapter<DiscountBean.DataBean>(SDApplication.appContext,discountList ) {
            @Override
            protected void convert(BaseViewHolder holder, DiscountBean.DataBean s, int position) {

                // For example, offerAmount 20 and offerCondition 100 show as "20元" and "满100元可用";
                // the valid period shows as "限start至end使用".
                holder.setText2(R.id.tv_card_price, ""+s.getOfferAmount()+"元");
                holder.setText2(R.id.tv_card_ruler, ""+s.getRuleDesc());
                holder.setText2(R.id.tv_card_name, s.getCouponName());
                holder.setText2(R.id.tv_card_condition, "满"+s.getOfferCondition()+"元可用");
                holder.setText2(R.id.tv_card_time, "限"+s.getStartTime()+"至"+s.getEndTime()+"使用");
                // "加油" is checked first, so a name containing both keywords, such as "平台加油券", gets
                // the oil background. A name with neither keyword leaves the row's background
                // unchanged.
                if(s.getCouponName().contains("加油")){
                    holder.findView(R.id.re_adding_oil).setBackground(getResources().getDrawable(R.drawable.bg_oil_card));
                }else if(s.getCouponName().contains("平台")){
                    holder.findView(R.id.re_adding_oil).setBackground(getResources().getDrawable(R.drawable.bg_card));
                }

            }

            @Override
            protected int getLayoutId() {
                // Every row inflates this layout, so each view id used in convert must exist in
                // it.
                return R.layout.unmode;
            }
        };

        discountrecycler.setAdapter(adapter);


    }
}
