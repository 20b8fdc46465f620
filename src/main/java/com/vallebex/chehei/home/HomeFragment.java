/*
 * Drives the home tab: it inflates the home layout, sends every tile's clicks to one handler, and
 * fetches home data from the server each time the fragment resumes or is unhidden. The response
 * fills in the car summary and an auto-rotating image banner. onCreateView must bind views before
 * initBanner, because initBanner attaches the adapter to the pager found during binding. Banner
 * state is shared in three places: showBanners replaces the bannerImages array, the adapter reads
 * it through setImages, and a background scheduler advances currentBannerIndex and passes the page
 * change to a Handler. Tiles that need an account check the user id first and show a login prompt
 * instead.
 */
package com.vallebex.chehei.home;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.AddCarPrimaryActivity;
import com.vallebex.chehei.activity.CarInsuranceCentreActivity;
import com.vallebex.chehei.activity.ClaimsProcessActivity;
import com.vallebex.chehei.activity.How2CarInsuranceActivity;
import com.vallebex.chehei.activity.KnowledgeOfClassroomActivity;
import com.vallebex.chehei.activity.MainActivity;
import com.vallebex.chehei.activity.Mains.OpenGiftActivity;
import com.vallebex.chehei.activity.PersonCenter.MyDiscountActivity;
import com.vallebex.chehei.activity.PersonCenter.SecondBindingCar;
import com.vallebex.chehei.activity.PersonCenter.ViolationQueryActivity;
import com.vallebex.chehei.activity.ReceiveCodeActivity;
import com.vallebex.chehei.activity.WebViewHaveHeadActivity;
import com.vallebex.chehei.activity.WebViewNoHeadActivity;
import com.vallebex.chehei.activity.WebViewTitleActivity;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.BannerBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.HomeRequest;
import com.vallebex.chehei.ui_elements.ColorfulRingProgressView;
import com.vallebex.chehei.ui_elements.MyViewPager;
import com.vallebex.chehei.util.PreferenceHelper;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.SpUtils;

import java.util.ArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class HomeFragment extends BaseDialogFragment implements View.OnClickListener, ViewPager.OnPageChangeListener {
    private MyViewPager bannerPager;
    private TextView scoreRatingText;
    private TextView scoreText;
    private TextView plateNoText;
    private ColorfulRingProgressView scoreRing;
    private RelativeLayout carInfoLayout;
    private LinearLayout oilRechargeLayout;
    private LinearLayout violationLayout;
    private LinearLayout etcLayout;
    private RelativeLayout myDiscountLayout;
    private ImageView dotImage1;
    private ImageView dotImage2;
    private ImageView dotImage3;
    private ImageView dotImage4;
    private View addCarView;
    private View secondBindingView;
    /**
     * Car profile level from the last home response; 0 shows the add-car view, any other value
     * shows the bound-car view, and 2 also hides the car info layout.
     */
    private int completeLevel;
    private RelativeLayout claimsLayout;
    private RelativeLayout how2Layout;
    private RelativeLayout customerServiceLayout;
    private ImageView insuranceCentreIcon;
    private RelativeLayout bargainLayout;
    private ImageView knowledgeIcon;
    private LinearLayout knowledgeLayout;
    /**
     * Id of the bound car, also written to shared preferences under "CarId" as a string whenever
     * completeLevel is non-zero.
     */
    private int carId;
    /**
     * Single background thread that moves the banner on a fixed delay; created in initBanner.
     */
    private ScheduledExecutorService bannerScheduler;
    /**
     * One ImageView per banner; set to an empty array in initBanner so the adapter reports 0 pages
     * until showBanners runs.
     */
    private ImageView[] bannerImages;
    private BannerPagerAdapter bannerAdapter;
    /**
     * Page the banner moves to next; written on the scheduler thread and read by bannerHandler.
     */
    private int currentBannerIndex;

    /**
     * One listener serves every tile bound in bindViews; the case is chosen by view id, and ids
     * with no case (such as the banner dots) do nothing.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.home_add_no_car_layout:
                // A user id of 0 or below is treated as logged out, so the prompt is shown and the
                // method returns before any activity starts; the same guard repeats for each
                // account-only tile.
                if (UserModel.getInstance().getUserId()<=0) {
                    showLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), AddCarPrimaryActivity.class));
                break;
            case R.id.home_second_binding_layout:
                startActivity(new Intent(getActivity(), SecondBindingCar.class));
                break;
            case R.id.home_claims_layout:
                startActivity(new Intent(getActivity(), ClaimsProcessActivity.class));
                break;
            case R.id.home_how2_layout:
                startActivity(new Intent(getActivity(), How2CarInsuranceActivity.class));
                break;
            case R.id.home_customer_service_layout:
                // The number and title go in as arguments; on confirm, the dialog passes text
                // back, and that text, not the constant here, becomes the tel: URI.
                ConfirmDialog confirmDialog = new ConfirmDialog();
                Bundle args = new Bundle();
                args.putString("KEY_MESSAGE", "4000000000");
                args.putString("KEY_TITLE", "拨打人工客服电话");
                confirmDialog.setArguments(args);
                confirmDialog.setConfirmListener(new ConfirmDialog.OnConfirmListener() {
                    @Override
                    public void onConfirm(String inputText) {
                        String uri = "tel:"+inputText;
                        // ACTION_VIEW with a tel: URI hands the number to a dialer instead of
                        // placing the call directly.
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        startActivity(intent);
                    }
                });
                confirmDialog.show(getFragmentManager(), "");
                break;
            case R.id.home_insurance_centre_icon:
                if (UserModel.getInstance().getUserId()<=0) {
                    showLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), CarInsuranceCentreActivity.class));
                break;
            case R.id.home_bargain_layout:
                if (UserModel.getInstance().getUserId()<=0) {
                    showLoginDialog();
                    return;
                }
                Intent bargainIntent = new Intent(SDApplication.appContext, WebViewNoHeadActivity.class);
                // The "pjms/" segment is removed from the base URL before the web app path is
                // appended, so the page opens from the site root.
                bargainIntent.putExtra("linkUrl", "https://portal.example/pjms/".replace("pjms/", "") + "pingjia_app/dist/index.html#/bargain/list");
                startActivity(bargainIntent);
                break;
            case R.id.home_knowledge_icon:
            // The icon and the text layout share one destination, so both ids fall through to the
            // same case.
            case R.id.home_knowledge_layout:
                startActivity(new Intent(getActivity(), KnowledgeOfClassroomActivity.class));
                break;
            case R.id.home_oil_recharge_layout:
                if (UserModel.getInstance().getUserId()<=0) {
                    showLoginDialog();
                    return;
                }
                Intent oilIntent = new Intent(SDApplication.appContext, WebViewNoHeadActivity.class);
                oilIntent.putExtra("linkUrl", "https://portal.example/pjms/".replace("pjms/", "") + "pingjia_app/dist/index.html#/oil/recharge");
                startActivity(oilIntent);
                break;
            case R.id.home_violation_layout:
                if (UserModel.getInstance().getUserId()<=0) {
                    showLoginDialog();
                    return;
                }
                startActivity(new Intent(getActivity(), ViolationQueryActivity.class));
                break;
            case R.id.home_etc_layout:
                Intent etcIntent = new Intent(SDApplication.appContext, WebViewTitleActivity.class);
                // Unlike the other web tiles, this one needs no login and opens in the titled web
                // view.
                etcIntent.putExtra("linkUrl", "https://etc.example/index.php/index/index.html?staff_no=YOUR_STAFF_NO");
                startActivity(etcIntent);
                break;
            case R.id.home_my_discount_layout:
                if (UserModel.getInstance().getUserId()<=0) {
                    showLoginDialog();
                    return;
                }
                startActivity(new Intent(SDApplication.appContext, MyDiscountActivity.class));
                break;
        }
    }
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Views are bound first because initBanner uses bannerPager, which bindViews looks up.
        View view = inflater.inflate(R.layout.home_fragment, container, false);

        bindViews(view);
        initBanner();

        return view;
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {//控制fragment不隐藏的时候执行
            loadHomeData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        loadHomeData();
    }

    /**
     * Sends a signed home request with an empty common model, shows a loading indicator until the
     * callback, and then either shows the server message or updates the car card and banners from
     * data.modules.
     */
    private void loadHomeData() {
        CommonRequestModel requestModel = new CommonRequestModel();
        BaseApiRequest request = new HomeRequest(requestModel);
        request.setSignatureEnabled(true);
        showLoading();
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissLoading();
                // Transport success still needs status 0 in the body; any other status shows the
                // server's message in an alert titled with the app name.
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        int status = request.getResponseJson().getInt("status");
                        if (status != 0) {
                            showAlertDialog(SDApplication.getAppContext().getString(R.string.app_name), request.getMessage());
                        }
                        else {
                            JSONObject data = request.getResponseJson().getJSONObject("data");
                            // The opt lookups return null when a key is absent, and the next
                            // dereference then throws; the catch below prints the trace and skips
                            // the remaining updates, so views already changed keep their new
                            // values.
                            JSONObject modules = data.optJSONObject("modules");
                            JSONObject carJson = modules.optJSONObject("myCar");
                            JSONObject bannerJson = modules.optJSONObject("upperBanner");
                            completeLevel = carJson.optInt("completeLevel", 0);
                            if (completeLevel==0) {
                                addCarView.setVisibility(View.VISIBLE);
                                secondBindingView.setVisibility(View.GONE);

                            }
                            else {
                                // optInt gives 0 when carId is absent, and that 0 would still be
                                // stored under "CarId".
                                carId = carJson.optInt("carId");
                                SpUtils.putString(getActivity(), "CarId", carId+"");

                                addCarView.setVisibility(View.GONE);
                                secondBindingView.setVisibility(View.VISIBLE);

                                if (completeLevel==2) {
                                    carInfoLayout.setVisibility(View.GONE);
                                }
                                String completePrompt = carJson.optString("completePrompt");
                                String scoreRating = carJson.optString("scoreRating");
                                scoreRatingText.setText(scoreRating);
                                plateNoText.setText(carJson.optString("plateNo"));
                                int score = carJson.optInt("score");
                                scoreText.setText(score+"");
                                // The ring gets 0.69 of the score: a score of 100 sets 69.0, and a
                                // score of 80 sets 55.2.
                                scoreRing.setPercent((float)(score*0.69));

                            }

                            //banner 轮播
                            JSONArray bannerArray = bannerJson.optJSONArray("bannerList");
                            // The list is reused across reloads and cleared first, so each
                            // response replaces the banners instead of appending to them.
                            if (banners == null) {
                                banners = new ArrayList<BannerBean>();
                            }
                            banners.clear();
                            for (int i=0;i<bannerArray.length();i++) {
                                JSONObject json = bannerArray.getJSONObject(i);
                                // Each array entry is turned back into a string and parsed by
                                // Gson, so BannerBean fields are filled by name from the JSON
                                // keys.
                                BannerBean item = new Gson().fromJson(json.toString(), BannerBean.class);
                                banners.add(item);
                            }
                            showBanners(banners);

                        }

                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                else {
                    showAlertDialog(SDApplication.getAppContext().getString(R.string.app_name), request.getMessage());
                }
            }



        });
        request.execute(SDApplication.appContext);
    }

    private void showLoginDialog() {
        // Sets the shared selected index to 1 before the prompt is shown, whichever button the
        // user picks.
        AppConfig.selectedIndex = 1;
        showConfirmDialog("","请先登录","取消","登录",new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {

                // Marks where the login flow came from before the code-entry screen starts; the
                // other listener only closes the dialog.
                SpUtils.putString(getActivity(), "from","GuideActivity");
                Intent intent = new Intent(getActivity(), ReceiveCodeActivity.class);
                startActivity(intent);
                dialog.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
    }

    private ArrayList<BannerBean> banners;
    /**
     * Created with the looper of the thread that builds the fragment, so setCurrentItem runs there
     * rather than on the scheduler thread that sends the message.
     */
    private Handler bannerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            bannerPager.setCurrentItem(currentBannerIndex);
        }
    };
    private ImageOptions bannerImageOptions;

    /**
     * Needs its host to be a MainActivity, because of the cast below; a different host throws
     * ClassCastException.
     */
    void initBanner() {
        ((MainActivity)getActivity()).checkPermissionsIfNeeded();

        // The gift screen opens only for a logged-in user while "showGift" is unset or true; the
        // flag is cleared first, so later calls skip it.
        if (PreferenceHelper.getInstance(SDApplication.appContext).getBoolean("showGift", true) && UserModel.getInstance().getUserId()>0) {
            PreferenceHelper.getInstance(SDApplication.appContext).putBoolean(false, "showGift");
            startActivity(new Intent(getActivity(), OpenGiftActivity.class));
        }
        // Banner images are center-cropped; these options are used again by showBanners when each
        // banner URL is loaded.
        bannerImageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setSquare(false)
                .setUseMemCache(true)
                .build();

        ImageOptions largeImageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setSquare(false)
                .setUseMemCache(true)
                .build();

        if (bannerImages == null) {
            bannerImages = new ImageView[0];
        }

        // The adapter keeps a reference to the array passed in, so showBanners must call setImages
        // again after replacing the array.
        bannerAdapter = new BannerPagerAdapter();
        bannerAdapter.setImages(bannerImages);
        bannerPager.setAdapter(bannerAdapter);
        bannerPager.setOnPageChangeListener(this);

        bannerScheduler = Executors.newSingleThreadScheduledExecutor();
        // The first move comes 2 seconds after start, then 4 seconds after each run ends; with 3
        // banners the index goes 1, 2, 0, 1 and keeps wrapping through the modulo.
        bannerScheduler.scheduleWithFixedDelay(new Runnable() {
            @Override
            public void run() {
                // Skips empty or unset arrays, which also keeps the modulo from dividing by zero.
                if (bannerImages == null || bannerImages.length == 0) {
                    return;
                }
                currentBannerIndex = (currentBannerIndex + 1) % bannerImages.length;
                bannerHandler.obtainMessage().sendToTarget();
            }
        }, 2, 4, TimeUnit.SECONDS);
    }

    /**
     * Looks up each view in the inflated layout and registers this fragment as the click listener,
     * so every tile ends up in onClick; a missing id would throw on the setOnClickListener call.
     */
    void bindViews(View view) {
        scoreRatingText = (TextView) view.findViewById(R.id.home_user_rating_text);
        scoreText = (TextView) view.findViewById(R.id.home_user_score_text);
        plateNoText = (TextView) view.findViewById(R.id.home_my_car_number_text);
        scoreRing = (ColorfulRingProgressView) view.findViewById(R.id.home_score_ring);
        carInfoLayout = (RelativeLayout) view.findViewById(R.id.home_car_info_layout);
        oilRechargeLayout = (LinearLayout) view.findViewById(R.id.home_oil_recharge_layout);
        violationLayout = (LinearLayout) view.findViewById(R.id.home_violation_layout);
        etcLayout = (LinearLayout) view.findViewById(R.id.home_etc_layout);
        myDiscountLayout = (RelativeLayout) view.findViewById(R.id.home_my_discount_layout);
        oilRechargeLayout.setOnClickListener(this);
        violationLayout.setOnClickListener(this);
        etcLayout.setOnClickListener(this);
        myDiscountLayout.setOnClickListener(this);

        addCarView = view.findViewById(R.id.home_add_no_car_layout);
        secondBindingView = view.findViewById(R.id.home_second_binding_layout);
        claimsLayout = (RelativeLayout) view.findViewById(R.id.home_claims_layout);
        how2Layout = (RelativeLayout) view.findViewById(R.id.home_how2_layout);
        customerServiceLayout = (RelativeLayout) view.findViewById(R.id.home_customer_service_layout);
        insuranceCentreIcon = (ImageView) view.findViewById(R.id.home_insurance_centre_icon) ;
        bargainLayout = (RelativeLayout) view.findViewById(R.id.home_bargain_layout);
        addCarView.setOnClickListener(this);
        secondBindingView.setOnClickListener(this);
        claimsLayout.setOnClickListener(this);
        how2Layout.setOnClickListener(this);
        customerServiceLayout.setOnClickListener(this);
        insuranceCentreIcon.setOnClickListener(this);
        bargainLayout.setOnClickListener(this);

        knowledgeIcon = (ImageView) view.findViewById(R.id.home_knowledge_icon);
        knowledgeLayout = (LinearLayout) view.findViewById(R.id.home_knowledge_layout);

        knowledgeIcon.setOnClickListener(this);
        knowledgeLayout.setOnClickListener(this);

        // The four tab text views and the tab layout are looked up here but not kept in fields.
        bannerPager = (MyViewPager) view.findViewById(R.id.home_puller);
        LinearLayout linearLayout = (LinearLayout) view.findViewById(R.id.home_image_item_tab);
        TextView tabTextView1 = (TextView) view.findViewById(R.id.tv_home_image_item);
        TextView tabTextView2 = (TextView) view.findViewById(R.id.tv_home_image_item2);
        TextView tabTextView3 = (TextView) view.findViewById(R.id.tv_home_image_item3);
        TextView tabTextView4 = (TextView) view.findViewById(R.id.tv_home_image_item4);

        dotImage1 = (ImageView) view.findViewById(R.id.home_banner_dot_img_1);
        dotImage2 = (ImageView) view.findViewById(R.id.home_banner_dot_img_2);
        dotImage3 = (ImageView) view.findViewById(R.id.home_banner_dot_img_3);
        dotImage4 = (ImageView) view.findViewById(R.id.home_banner_dot_img_4);
        dotImage1.setOnClickListener(this);
        dotImage2.setOnClickListener(this);
        dotImage3.setOnClickListener(this);
        dotImage4.setOnClickListener(this);

    }

    /**
     * Builds a fresh ImageView for each banner, loads its picture URL asynchronously with
     * bannerImageOptions, and attaches a click that opens that banner's link.
     */
    private void showBanners(ArrayList<BannerBean> banners) {


        bannerImages = new ImageView[banners.size()];
        for (int i=0;i<bannerImages.length;i++) {
            // Made final so each click listener keeps its own banner rather than the loop's last
            // one.
            final BannerBean bean =  banners.get(i);
            ImageView imgView = new ImageView(getActivity());
            bannerImages[i] = imgView;
            imgView.setAdjustViewBounds(true);
            x.image().bind(imgView, bean.getPictureUrl(), bannerImageOptions);
            imgView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBannerClick(bean);
                }
            });
        }


        // The new array must be passed back in because the adapter still holds the previous one;
        // notifyDataSetChanged then rebuilds the pages through getItemPosition.
        bannerAdapter.setImages(bannerImages);
        bannerAdapter.notifyDataSetChanged();

    }

    void onBannerClick(BannerBean bannerBean) {
        // Only link types 1 and 2 open the headed web view; a banner of any other type ignores the
        // tap.
        if (bannerBean.getBannerUrlType()==1 || bannerBean.getBannerUrlType()==2) {
            Intent intent = new Intent(getActivity(), WebViewHaveHeadActivity.class);
            intent.putExtra("linkUrl" , bannerBean.getBannerUrl());
            startActivity(intent);
        }
    }

    /**
     * Serves pre-built ImageViews from the array given in setImages instead of inflating a page
     * for each position.
     */
    class BannerPagerAdapter extends PagerAdapter {

        private ImageView[] images;
        public void setImages(ImageView[] images) {
            this.images = images;
        }

        @Override
        public int getCount() {
            // Reads the current array each time, so the page count follows whatever setImages last
            // received.
            return images.length;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            try {
                // Any exception from addView is dropped, and the view is returned either way so
                // the pager can still match it in isViewFromObject.
                container.addView(images[position]);
            } catch (Exception e) {
            }
            return images[position];
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // Returning POSITION_NONE makes the pager treat every page as changed, so after
            // notifyDataSetChanged all old pages are destroyed and rebuilt from the new array.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object o) {
            // Pages are the ImageViews themselves, so a view matches only the object returned for
            // it.
            return view == o;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int i) {


    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }
}
