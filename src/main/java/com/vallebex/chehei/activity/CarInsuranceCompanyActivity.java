/*
 * Shows one insurer's detail page: a header with scores, coverage lists for three plans, a preview
 * user comment, tabbed introduction images, and buttons that lead to other screens. onCreate binds
 * the views first and then reads the "insurerInfo" bundle. With no logged-in user (id <= 0) the
 * page is filled from one of two built-in JSON samples; otherwise the same JSON shape comes from
 * InsurerInfoRequest. Both paths fill three coverage lists and four image-URL arrays that onClick
 * later swaps into the adapter and the image container. planCode is set by the plan tabs and ends
 * up in the insure-page URL, which is opened after ValidateUserInsureInfoRequest succeeds.
 */
package com.vallebex.chehei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.Mains.UserCommentsActivity;
import com.vallebex.chehei.activity.PersonCenter.InsuredInfoActivity;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.home.CallPhoneDialogFragment;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.InsurerInfoRequest;
import com.vallebex.chehei.request.ValidateUserInsureInfoRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.models.CarInsuranceDefaultBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.GetInsurerInfoRequestModel;
import com.vallebex.chehei.models.requestModels.ValidateUserInsureInfoRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * Serves as the click listener for every view that initViews registers, so each new clickable id
 * needs a case in onClick as well as a setOnClickListener(this) call.
 */
public class CarInsuranceCompanyActivity extends BaseActivity implements View.OnClickListener {
    /**
     * accountId, cityCode, orgCode and token come from the launching intent's "insurerInfo"
     * bundle, while orderNo is only filled in once insurer data has been parsed. All five are
     * forwarded to later screens, so they stay null until those steps have run.
     */
    private String accountId;
    private String cityCode;
    private String orgCode;
    private String orderNo;
    /**
     * Starts at "1" because the base plan tab is the one shown first; the plan tabs overwrite it
     * with "1", "2" or "3", and openPlanPage appends it as the planCode query value.
     */
    private String planCode = "1";
    private String token;

    /**
     * The activity owns these three lists. The adapter keeps a reference to whichever one is
     * current, so refilling a list in place changes what the adapter shows once it is notified.
     */
    private List<CarInsuranceDefaultBean> baseCoverages = new ArrayList<>();
    private List<CarInsuranceDefaultBean> deluxeCoverages = new ArrayList<>();
    private List<CarInsuranceDefaultBean> customCoverages = new ArrayList<>();
    /**
     * Each array holds one picUrl per entry of the matching productIntroduction array. They stay
     * null until insurer data is parsed; currentImageUrls points at whichever array showImages
     * last rendered.
     */
    private String[] claimServiceImageUrls;
    private String[] currentImageUrls;
    private ImageOptions detailImageOptions;
    private String[] featureImageUrls;
    private String[] insureInfoImageUrls;
    private String[] productTermsImageUrls;
    /**
     * Hint text that only the custom plan tab makes visible; resetTabs hides it again.
     */
    private TextView planHintText;

    private View commentEntry;
    private TextView commentText;
    private TextView createTimeText;
    private TextView nicknameText;
    private ImageOptions avatarOptions;
    private ImageView avatarImage;
    private RelativeLayout discountLayout;
    private TextView discountText;
    private CoverageAdapter coverageAdapter;
    private RecyclerView coverageList;
    private TextView claimServiceTab;
    private TextView couponCountText;
    private TextView featureTab;
    private TextView insureInfoTab;
    private ImageView logoImage;
    private ImageOptions logoOptions;
    private TextView orgNameText;
    private TextView paySpeedText;
    private TextView pricePerformanceText;
    private TextView billingSpeedText;
    private TextView commentCountText;
    private ImageView platformFeatureImage;
    private TextView productTermsTab;
    private TextView commentTitleText;
    private TextView underwriterText;
    private TextView backButton;
    private Button callServiceButton;
    private Button planButton;
    private RelativeLayout myInsuredLayout;

    private RelativeLayout baseTabLayout;
    private TextView baseTabText;
    private RelativeLayout deluxeTabLayout;
    private TextView deluxeTabText;
    private RelativeLayout customTabLayout;
    private TextView customTabText;
    private LinearLayout imageContainer;

    @Override
    @SuppressLint({"NewApi", "ResourceAsColor"})
    public void onClick(View view) {
        // Dispatches on the clicked view's id. The guest check (user id <= 0) appears in four
        // branches and shows the same toast instead of navigating.
        switch (view.getId()) {
            // Custom plan: planCode becomes "3". resetTabs runs first because it hides the hint,
            // so the hint has to be made visible after it.
            case R.id.customer_tab:
                planCode = "3";
                resetTabs();
                planHintText.setVisibility(View.VISIBLE);
                customTabLayout.setBackground(getResources().getDrawable(R.drawable.nav_plan_forest, null));
                customTabText.setTextColor(R.color.textColorSecond);
                // setData only swaps the list reference, so notifyDataSetChanged is needed for the
                // RecyclerView to rebind rows from the new list.
                coverageAdapter.setData(customCoverages);
                coverageAdapter.notifyDataSetChanged();
                break;
            // Deluxe plan: planCode becomes "2", the other tabs are reset, and the deluxe list is
            // shown. The hint stays hidden.
            case R.id.deluxe_tab:
                planCode = "2";
                resetTabs();
                deluxeTabLayout.setBackground(getResources().getDrawable(R.drawable.nav_plan_forest, null));
                deluxeTabText.setTextColor(R.color.textColorSecond);
                coverageAdapter.setData(deluxeCoverages);
                coverageAdapter.notifyDataSetChanged();
                break;
            case R.id.my_insurance:
                if (UserModel.getInstance().getUserId() <= 0) {
                    showSafeToast("尊敬的用户：你好！抱歉通知您，投保备案中！敬请期待！");
                } else {
                    // Returns without feedback when cityCode is empty, because the discount screen
                    // receives it as its only extra.
                    if (ResponseUtils.isEmpty(cityCode)) {
                        return;
                    }

                    Intent showDiscountIntent = new Intent(this, ShowMyDiscountActivity.class);
                    showDiscountIntent.putExtra("cityCode", cityCode);
                    startActivity(showDiscountIntent);
                }
                break;
            case R.id.last_tab:
                if (UserModel.getInstance().getUserId() <= 0) {
                    showSafeToast("尊敬的用户：你好！抱歉通知您，投保备案中！敬请期待！");
                } else {
                    // InsuredInfoActivity gets nothing through the intent; it has to read these
                    // five values back from SpUtils under the same keys, so renaming a key here
                    // breaks that screen.
                    SpUtils.put(mContext, "token", token);
                    SpUtils.put(mContext, "accountId", accountId);
                    SpUtils.put(mContext, "orgCode", orgCode);
                    SpUtils.put(mContext, "orderNo", orderNo);
                    SpUtils.put(mContext, "cityCode", cityCode);
                    Intent jumpIntent = new Intent(mContext, InsuredInfoActivity.class);
                    startActivity(jumpIntent);
                }
                break;
            case R.id.plan:
                if (UserModel.getInstance().getUserId() <= 0) {
                    showSafeToast("尊敬的用户：你好！抱歉通知您，投保备案中！敬请期待！");
                } else {
                    // Logged-in users go through the server-side validation in openPlanPage before
                    // the insure page opens.
                    openPlanPage();
                }
                break;
            case R.id.phone_contact:
                // The dialog receives the number and title through arguments. On confirm it gets
                // the number back and opens a tel: URI with ACTION_VIEW, which shows the dialer
                // instead of placing the call.
                CallPhoneDialogFragment callPhoneDialogFragment = new CallPhoneDialogFragment();
                Bundle bundle = new Bundle();
                bundle.putString("KEY_MESSAGE", "4000000000");
                bundle.putString("KEY_TITLE", "拨打人工客服电话");
                callPhoneDialogFragment.setArguments(bundle);
                callPhoneDialogFragment.setConfirmListener(new CallPhoneDialogFragment.ConfirmListener() {
                    @Override
                    public void onConfirm(String phoneNumber) {
                        String url = "tel:" + phoneNumber;
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    }
                });
                // Uses the framework FragmentManager with an empty tag, so the dialog cannot be
                // looked up by tag later.
                callPhoneDialogFragment.show(getFragmentManager(), "");
                break;
            // Each of the four detail tabs follows the same order: reset all four, highlight the
            // clicked one, then replace the image container with that tab's URL array.
            case R.id.platform_feature_tab:
                resetDetailTabs();
                featureTab.setTextColor(R.color.colorWhite);
                featureTab.setBackground(ResourcesCompat.getDrawable(SDApplication.appContext.getResources(), R.drawable.radius_rect_tab_normal, null));
                showImages(featureImageUrls);
                break;
            case R.id.insure_info_tab:
                resetDetailTabs();
                insureInfoTab.setTextColor(R.color.colorWhite);
                insureInfoTab.setBackground(ResourcesCompat.getDrawable(SDApplication.appContext.getResources(), R.drawable.radius_rect_tab_normal, null));
                showImages(insureInfoImageUrls);
                break;
            case R.id.product_terms_tab:
                resetDetailTabs();
                productTermsTab.setTextColor(R.color.colorWhite);
                productTermsTab.setBackground(ResourcesCompat.getDrawable(SDApplication.appContext.getResources(), R.drawable.radius_rect_tab_normal, null));
                showImages(productTermsImageUrls);
                break;
            case R.id.claim_service_tab:
                resetDetailTabs();
                claimServiceTab.setTextColor(R.color.colorWhite);
                claimServiceTab.setBackground(ResourcesCompat.getDrawable(SDApplication.appContext.getResources(), R.drawable.radius_rect_tab_normal, null));
                showImages(claimServiceImageUrls);
                break;
            case R.id.back:
                CarInsuranceCompanyActivity.this.finish();
                break;
            // Base plan: planCode goes back to "1" and the base list is shown again, matching the
            // state set up by initViews.
            case R.id.base_plan_tab:
                planCode = "1";
                resetTabs();
                baseTabLayout.setBackground(getResources().getDrawable(R.drawable.nav_plan_forest, null));
                baseTabText.setTextColor(R.color.textColorSecond);
                coverageAdapter.setData(baseCoverages);
                coverageAdapter.notifyDataSetChanged();
                break;
            // Logged-in users open the comment list for this insurer, keyed by orgCode.
            case R.id.comment:
                if (UserModel.getInstance().getUserId() <= 0) {
                    showSafeToast("尊敬的用户：你好！抱歉通知您，投保备案中！敬请期待！");
                } else {
                    Intent usercommentsIntent = new Intent(this, UserCommentsActivity.class);
                    usercommentsIntent.putExtra("orgCode", orgCode);
                    startActivity(usercommentsIntent);
                }
                break;
            default:
                break;
        }
    }

    /**
     * initViews must run before initArgsAndOptions, because the loading step writes straight into
     * the view fields and the adapter that initViews creates.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_car_insurance_company);

        initViews();
        initArgsAndOptions();
    }

    /**
     * Empties and drops the three coverage lists. The null check on baseCoverages keeps a repeated
     * call from failing once the fields have been nulled.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (baseCoverages != null) {
            baseCoverages.clear();
            deluxeCoverages.clear();
            customCoverages.clear();
            baseCoverages = null;
            deluxeCoverages = null;
            customCoverages = null;
        }
    }

    /**
     * Puts all four detail tabs into their unhighlighted look. Here that look uses
     * radius_rect_tab_selected, and onClick then gives the clicked tab radius_rect_tab_normal.
     */
    @SuppressLint({"NewApi", "ResourceAsColor"})
    private void resetDetailTabs() {
        featureTab.setTextColor(R.color.textColorFirst);
        featureTab.setBackground(ResourcesCompat.getDrawable(
                SDApplication.appContext.getResources(), R.drawable.radius_rect_tab_selected, null));
        insureInfoTab.setTextColor(R.color.textColorFirst);
        insureInfoTab.setBackground(ResourcesCompat.getDrawable(
                SDApplication.appContext.getResources(), R.drawable.radius_rect_tab_selected, null));
        productTermsTab.setTextColor(R.color.textColorFirst);
        productTermsTab.setBackground(ResourcesCompat.getDrawable(
                SDApplication.appContext.getResources(), R.drawable.radius_rect_tab_selected, null));
        claimServiceTab.setTextColor(R.color.textColorFirst);
        claimServiceTab.setBackground(ResourcesCompat.getDrawable(
                SDApplication.appContext.getResources(), R.drawable.radius_rect_tab_selected, null));
    }

    /**
     * Returns all three plan tabs to the white background with the same text colour and hides the
     * custom-plan hint. onClick then restyles only the chosen tab.
     */
    @SuppressLint({"NewApi", "ResourceAsColor"})
    private void resetTabs() {
        planHintText.setVisibility(View.GONE);
        baseTabLayout.setBackground(getResources().getDrawable(R.drawable.nav_plan_white, null));
        deluxeTabLayout.setBackground(getResources().getDrawable(R.drawable.nav_plan_white, null));
        customTabLayout.setBackground(getResources().getDrawable(R.drawable.nav_plan_white, null));
        baseTabText.setTextColor(R.color.textColorFirst);
        deluxeTabText.setTextColor(R.color.textColorFirst);
        customTabText.setTextColor(R.color.textColorFirst);
    }

    /**
     * Asks the server whether the user can insure with this company (companyId = orgCode) and
     * opens the web insure page only if the answer's status is 0. The request is signed, and a
     * loading dialog covers the call.
     */
    private void openPlanPage() {
        ValidateUserInsureInfoRequestModel params = new ValidateUserInsureInfoRequestModel();
        params.companyId = orgCode;
        BaseApiRequest request = new ValidateUserInsureInfoRequest(params);
        request.setSignatureEnabled(true);
        showTransparentLoadingDialog();
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {

            @Override
            public void requestFinished(BaseApiRequest request) {
                // The loading dialog is dismissed first so that it closes on every outcome:
                // success, business error, parse failure or transport failure.
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isRequestSuccess(request)) {
                    try {
                        JSONObject jsonObject = request.getResponseJson();
                        // A transport-level success can still carry a non-zero business status;
                        // only 0 leads to the insure page.
                        int status = ParseUtils.toInt(jsonObject.get("status"));
                        if (status == 0) {
                            //成功,跳转到投保页面
                            Intent intent = new Intent(CarInsuranceCompanyActivity.this, WebViewNoHeadActivity.class);
                            // Strips the trailing "pjms/" segment so the page path is appended at
                            // the host root, and then adds the session values and the chosen
                            // planCode as query parameters after the hash route.
                            String h5InsureUrl = "https://h5.insurance.example/pjms/";
                            h5InsureUrl = h5InsureUrl.replace("pjms/", "");
                            h5InsureUrl += "pingjia_app/dist/index.html#/main/plan?token=" + token
                                    + "&accountId=" + accountId + "&cityCode=" + cityCode
                                    + "&companyId=" + orgCode + "&orderNo=" + orderNo
                                    + "&planCode=" + planCode;
                            intent.putExtra("linkUrl", h5InsureUrl);
                            startActivity(intent);

                        } else {
                            // Non-zero status: shows the server's message under the shared error
                            // title.
                            errorAlert(SDApplication.getAppContext().getString(R.string.error_preference_test_title),
                                    request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    // The request itself failed, so the same error alert shows the request's
                    // message.
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_preference_test_title),
                            request.getMessage());
                }
            }
        });

        request.execute(SDApplication.appContext);
    }

    // 未登录时展示内置的示例数据
    private void loadDemoInsurer(String accountId) {
        // Picks one of two sample responses: accountId "1394" selects the first, and any other
        // value selects the second. Both follow the server's response shape, so the parsing below
        // matches loadInsurerInfo.
        String json = accountId.equals("1394") ?
                "{\"status\":0,\"msg\":\"success\",\"data\":{\"orgName\":\"中国平安保险\",\"orgCode\":\"1\",\"accountId\":null,\"logoUrl\":\"http://img.cdn.example/file/group1/M01/00/00/ChsLJV1JVpqAZ45DAACNmtHUTeY047.png\",\"discountDesc\":\"3折\",\"score\":\"5.0\",\"commentAmount\":12,\"hits\":163,\"platformFeature\":\"http://img.cdn.example/file/group1/M00/00/00/ChsLJV1JVcaAewy3AACDPchlL-U471.png\",\"companyScores\":{\"pricePerformance\":\"9.4\",\"billingSpeed\":\"9.2\",\"paySpeed\":\"9.3\"},\"insurePackageList\":{\"base\":[{\"id\":60,\"planCode\":\"1\",\"coverageName\":\"交强险\",\"hasExcludeDeduct\":false},{\"id\":61,\"planCode\":\"1\",\"coverageName\":\"机动车辆损失险\",\"hasExcludeDeduct\":true},{\"id\":63,\"planCode\":\"1\",\"coverageName\":\"机动车第三者责任保险\",\"hasExcludeDeduct\":true}],\"deluxe\":[{\"id\":65,\"planCode\":\"2\",\"coverageName\":\"交强险\",\"hasExcludeDeduct\":false},{\"id\":66,\"planCode\":\"2\",\"coverageName\":\"机动车辆损失险\",\"hasExcludeDeduct\":true},{\"id\":68,\"planCode\":\"2\",\"coverageName\":\"机动车第三者责任保险\",\"hasExcludeDeduct\":true},{\"id\":70,\"planCode\":\"2\",\"coverageName\":\"车上人员责任险司机\",\"hasExcludeDeduct\":true},{\"id\":72,\"planCode\":\"2\",\"coverageName\":\"车上人员责任险乘客\",\"hasExcludeDeduct\":true},{\"id\":74,\"planCode\":\"2\",\"coverageName\":\"机动车全车盗抢险\",\"hasExcludeDeduct\":false},{\"id\":75,\"planCode\":\"2\",\"coverageName\":\"玻璃破碎险\",\"hasExcludeDeduct\":false},{\"id\":76,\"planCode\":\"2\",\"coverageName\":\"车身划痕损失险\",\"hasExcludeDeduct\":false},{\"id\":77,\"planCode\":\"2\",\"coverageName\":\"自燃损失险\",\"hasExcludeDeduct\":false},{\"id\":80,\"planCode\":\"2\",\"coverageName\":\"机动车损失保险无法找到第三方特约险\",\"hasExcludeDeduct\":false}],\"custom\":[{\"id\":81,\"planCode\":\"3\",\"coverageName\":\"交强险\",\"hasExcludeDeduct\":false},{\"id\":82,\"planCode\":\"3\",\"coverageName\":\"机动车辆损失险\",\"hasExcludeDeduct\":true},{\"id\":84,\"planCode\":\"3\",\"coverageName\":\"机动车第三者责任保险\",\"hasExcludeDeduct\":true},{\"id\":86,\"planCode\":\"3\",\"coverageName\":\"车上人员责任险司机\",\"hasExcludeDeduct\":true},{\"id\":88,\"planCode\":\"3\",\"coverageName\":\"车上人员责任险乘客\",\"hasExcludeDeduct\":true},{\"id\":90,\"planCode\":\"3\",\"coverageName\":\"机动车全车盗抢险\",\"hasExcludeDeduct\":true},{\"id\":91,\"planCode\":\"3\",\"coverageName\":\"玻璃破碎险\",\"hasExcludeDeduct\":false},{\"id\":92,\"planCode\":\"3\",\"coverageName\":\"车身划痕损失险\",\"hasExcludeDeduct\":true},{\"id\":93,\"planCode\":\"3\",\"coverageName\":\"自燃损失险\",\"hasExcludeDeduct\":true},{\"id\":95,\"planCode\":\"3\",\"coverageName\":\"指定修理厂险\",\"hasExcludeDeduct\":false},{\"id\":97,\"planCode\":\"3\",\"coverageName\":\"车身划痕损失险\",\"hasExcludeDeduct\":true},{\"id\":100,\"planCode\":\"3\",\"coverageName\":\"机动车损失保险无法找到第三方特约险\",\"hasExcludeDeduct\":false}]},\"hasInsureInfo\":false,\"previewUserComment\":{\"id\":22,\"nickname\":\"测试用户甲\",\"createTime\":\"2019-07-03\",\"avatar\":null,\"comment\":\"平时开车慢点，买强险就够了\",\"score\":5,\"picList\":[]},\"productIntroduction\":{\"productFeature\":[{\"picUrl\":\"http://img.cdn.example/file/group1/M00/00/00/ChsLJF1JYQuABRU7AAD4ufOHYy8429.png\",\"index\":1}],\"insureInfo\":[{\"picUrl\":\"http://img.cdn.example/file/group1/M01/00/00/ChsLJF1JYPSAXsNZAACq0R5rgyU212.png\",\"index\":1}],\"productTerms\":[{\"picUrl\":\"http://img.cdn.example/file/group1/M00/00/00/ChsLJV1JYNWAVnktAAF15u6k01k537.png\",\"index\":1}],\"claimService\":[{\"picUrl\":\"http://img.cdn.example/file/group1/M01/00/00/ChsLJV1JYP6AKy0kAAB2XivJEkg017.png\",\"index\":1}]},\"couponInfo\":{\"usablePoint\":1293,\"exchangeableCouponList\":[{\"couponName\":\"平台津贴券\",\"couponType\":1,\"couponKey\":\"INS_NATIONWIDE_BUT_SHENZHEN\",\"offerType\":0,\"offerCondition\":500,\"offerAmount\":90,\"ruleDesc\":\"全国通用（深圳除外）\",\"usageType\":1,\"pointAmount\":1800,\"periodTime\":90,\"exchangeAmount\":0}],\"userCouponList\":[]},\"h5InsureUrl\":\"https://h5.insurance.example/pingjia_app/dist/index.html#/main/plan\",\"orderNo\":\"PA14877152112115\"}}"
                : "{\"status\":0,\"msg\":\"success\",\"data\":{\"orgName\":\"中国人寿财产保险\",\"orgCode\":\"3\",\"accountId\":null,\"logoUrl\":\"http://img.cdn.example/file/group1/M01/00/00/ChsLJF1JVoiATEzTAACBFxCt7g4650.png\",\"discountDesc\":\"3折\",\"score\":\"5.0\",\"commentAmount\":11,\"hits\":220,\"platformFeature\":\"http://img.cdn.example/file/group1/M00/00/00/ChsLJF1JVUWARR2FAACf9pd3bUA094.png\",\"companyScores\":{\"pricePerformance\":\"9.4\",\"billingSpeed\":\"9.2\",\"paySpeed\":\"9.3\"},\"insurePackageList\":{\"base\":[{\"id\":102,\"planCode\":\"1\",\"coverageName\":\"交强险\",\"hasExcludeDeduct\":false},{\"id\":103,\"planCode\":\"1\",\"coverageName\":\"机动车辆损失险\",\"hasExcludeDeduct\":true},{\"id\":105,\"planCode\":\"1\",\"coverageName\":\"机动车第三者责任保险\",\"hasExcludeDeduct\":true}],\"deluxe\":[{\"id\":107,\"planCode\":\"2\",\"coverageName\":\"交强险\",\"hasExcludeDeduct\":false},{\"id\":108,\"planCode\":\"2\",\"coverageName\":\"机动车辆损失险\",\"hasExcludeDeduct\":true},{\"id\":110,\"planCode\":\"2\",\"coverageName\":\"机动车第三者责任保险\",\"hasExcludeDeduct\":true},{\"id\":112,\"planCode\":\"2\",\"coverageName\":\"车上人员责任险司机\",\"hasExcludeDeduct\":true},{\"id\":114,\"planCode\":\"2\",\"coverageName\":\"车上人员责任险乘客\",\"hasExcludeDeduct\":true},{\"id\":116,\"planCode\":\"2\",\"coverageName\":\"机动车全车盗抢险\",\"hasExcludeDeduct\":false},{\"id\":117,\"planCode\":\"2\",\"coverageName\":\"玻璃破碎险\",\"hasExcludeDeduct\":false},{\"id\":118,\"planCode\":\"2\",\"coverageName\":\"车身划痕损失险\",\"hasExcludeDeduct\":false},{\"id\":119,\"planCode\":\"2\",\"coverageName\":\"自燃损失险\",\"hasExcludeDeduct\":false},{\"id\":122,\"planCode\":\"2\",\"coverageName\":\"机动车损失保险无法找到第三方特约险\",\"hasExcludeDeduct\":false}],\"custom\":[{\"id\":123,\"planCode\":\"3\",\"coverageName\":\"交强险\",\"hasExcludeDeduct\":false},{\"id\":124,\"planCode\":\"3\",\"coverageName\":\"机动车辆损失险\",\"hasExcludeDeduct\":true},{\"id\":126,\"planCode\":\"3\",\"coverageName\":\"机动车第三者责任保险\",\"hasExcludeDeduct\":true},{\"id\":128,\"planCode\":\"3\",\"coverageName\":\"车上人员责任险司机\",\"hasExcludeDeduct\":true},{\"id\":130,\"planCode\":\"3\",\"coverageName\":\"车上人员责任险乘客\",\"hasExcludeDeduct\":true},{\"id\":132,\"planCode\":\"3\",\"coverageName\":\"机动车全车盗抢险\",\"hasExcludeDeduct\":true},{\"id\":133,\"planCode\":\"3\",\"coverageName\":\"玻璃破碎险\",\"hasExcludeDeduct\":false},{\"id\":134,\"planCode\":\"3\",\"coverageName\":\"车身划痕损失险\",\"hasExcludeDeduct\":true},{\"id\":135,\"planCode\":\"3\",\"coverageName\":\"自燃损失险\",\"hasExcludeDeduct\":true},{\"id\":137,\"planCode\":\"3\",\"coverageName\":\"指定修理厂险\",\"hasExcludeDeduct\":false},{\"id\":139,\"planCode\":\"3\",\"coverageName\":\"车身划痕损失险\",\"hasExcludeDeduct\":true},{\"id\":142,\"planCode\":\"3\",\"coverageName\":\"机动车损失保险无法找到第三方特约险\",\"hasExcludeDeduct\":false}]},\"hasInsureInfo\":false,\"previewUserComment\":{\"id\":11,\"nickname\":\"测试用户乙\",\"createTime\":\"2019-07-15\",\"avatar\":null,\"comment\":\"我的车是吉利博越。两年了，平时很少开长途，也很小心。以前一直买车损险，今年看了套餐选了基础型试试看~\",\"score\":5,\"picList\":[]},\"productIntroduction\":{\"productFeature\":[{\"picUrl\":\"http://img.cdn.example/file/group1/M01/00/00/ChsLJF1JYLmADTOlAADYe4KjlKU457.png\",\"index\":1}],\"insureInfo\":[{\"picUrl\":\"http://img.cdn.example/file/group1/M00/00/00/ChsLJF1JYHSANoiUAACq0R5rgyU988.png\",\"index\":1}],\"productTerms\":[{\"picUrl\":\"http://img.cdn.example/file/group1/M01/00/00/ChsLJV1JYGOAYxYgAAGd8E1szps769.png\",\"index\":1}],\"claimService\":[{\"picUrl\":\"http://img.cdn.example/file/group1/M00/00/00/ChsLJV1JYKqAQCvqAAB2XivJEkg918.png\",\"index\":1}]},\"couponInfo\":{\"usablePoint\":1293,\"exchangeableCouponList\":[{\"couponName\":\"平台津贴券\",\"couponType\":1,\"couponKey\":\"INS_NATIONWIDE_BUT_SHENZHEN\",\"offerType\":0,\"offerCondition\":500,\"offerAmount\":90,\"ruleDesc\":\"全国通用（深圳除外）\",\"usageType\":1,\"pointAmount\":1800,\"periodTime\":90,\"exchangeAmount\":0}],\"userCouponList\":[]},\"h5InsureUrl\":\"https://h5.insurance.example/pingjia_app/dist/index.htm\",\"orderNo\": \"PA14877152112115\"}}\n";
        try {
            // optJSONObject returns null for a missing "data" key, and the null check then leaves
            // the page as it is.
            JSONObject data = new JSONObject(json).optJSONObject("data");
            if (data != null) {
                // orderNo is taken from the parsed data, so the sample's order number is what the
                // last_tab and plan buttons pass on.
                orderNo = data.optString("orderNo");
                orgNameText.setText(data.optString("orgName"));
                underwriterText.setText("本保险产品由" + data.optString("orgName") + "承保并理赔");
                // optString turns the numeric commentAmount into text, so a value of 12 is shown
                // as "12条评论" and as "用户评价（12）" in the title.
                commentCountText.setText(data.optString("commentAmount") + "条评论");
                commentTitleText.setText("用户评价（" + data.optString("commentAmount") + "）");
                x.image().bind(logoImage, data.optString("logoUrl"), logoOptions);
                JSONObject scores = data.optJSONObject("companyScores");
                pricePerformanceText.setText(scores.optString("pricePerformance"));
                billingSpeedText.setText(scores.optString("billingSpeed"));
                paySpeedText.setText(scores.optString("paySpeed"));
                discountText.setText("最低" + data.optString("discountDesc") + "起");
                x.image().bind(platformFeatureImage, data.optString("platformFeature"));
                // Each plan array becomes a list of beans that keep only coverageName; id,
                // planCode and hasExcludeDeduct are not carried over. Each list is cleared first
                // so that a reload replaces its rows instead of adding to them.
                JSONObject packageList = data.optJSONObject("insurePackageList");
                JSONArray baseArray = packageList.optJSONArray("base");
                baseCoverages.clear();
                for (int i = 0; i < baseArray.length(); i++) {
                    JSONObject packageObj = baseArray.getJSONObject(i);
                    CarInsuranceDefaultBean baseBean = new CarInsuranceDefaultBean();
                    baseBean.mDefaultType = packageObj.optString("coverageName");
                    baseCoverages.add(baseBean);
                }
                JSONArray deluxeArray = packageList.optJSONArray("deluxe");
                deluxeCoverages.clear();
                for (int i = 0; i < deluxeArray.length(); i++) {
                    JSONObject packageObj = deluxeArray.getJSONObject(i);
                    CarInsuranceDefaultBean deluxeBean = new CarInsuranceDefaultBean();
                    deluxeBean.mDefaultType = packageObj.optString("coverageName");
                    deluxeCoverages.add(deluxeBean);
                }
                JSONArray customArray = packageList.optJSONArray("custom");
                customCoverages.clear();
                for (int i = 0; i < customArray.length(); i++) {
                    JSONObject packageObj = customArray.getJSONObject(i);
                    CarInsuranceDefaultBean customBean = new CarInsuranceDefaultBean();
                    customBean.mDefaultType = packageObj.optString("coverageName");
                    customCoverages.add(customBean);
                }
                // After loading, the base list is shown. planCode is not touched here.
                coverageAdapter.setData(baseCoverages);
                coverageAdapter.notifyDataSetChanged();

                // Fills the single preview comment (avatar, nickname, date, text). Nothing here
                // reads its score or picList.
                JSONObject comment = data.optJSONObject("previewUserComment");
                x.image().bind(avatarImage, comment.optString("avatar"), avatarOptions);
                nicknameText.setText(comment.optString("nickname"));
                createTimeText.setText(comment.optString("createTime"));
                commentText.setText(comment.optString("comment"));
                JSONObject introductions = data.optJSONObject("productIntroduction");

                // Each of the four URL arrays is sized to its JSON array and filled with the
                // entries' picUrl values in order. The samples have one entry per section, so each
                // detail tab shows one image.
                JSONArray featureArray = introductions.optJSONArray("productFeature");
                featureImageUrls = new String[featureArray.length()];
                for (int i = 0; i < featureArray.length(); i++) {
                    featureImageUrls[i] = featureArray.optJSONObject(i).optString("picUrl");
                }
                JSONArray insureInfoArray = introductions.optJSONArray("insureInfo");
                insureInfoImageUrls = new String[insureInfoArray.length()];
                for (int i = 0; i < insureInfoArray.length(); i++) {
                    insureInfoImageUrls[i] = insureInfoArray.optJSONObject(i).optString("picUrl");
                }
                JSONArray productTermsArray = introductions.optJSONArray("productTerms");
                productTermsImageUrls = new String[productTermsArray.length()];
                for (int i = 0; i < productTermsArray.length(); i++) {
                    productTermsImageUrls[i] = productTermsArray.optJSONObject(i).optString("picUrl");
                }
                JSONArray claimServiceArray = introductions.optJSONArray("claimService");
                claimServiceImageUrls = new String[claimServiceArray.length()];
                for (int i = 0; i < claimServiceArray.length(); i++) {
                    claimServiceImageUrls[i] = claimServiceArray.optJSONObject(i).optString("picUrl");
                }

                // Only the length of userCouponList is used. With the samples' empty list the text
                // reads "您已获得0张优惠券".
                JSONArray userCouponArray = data.optJSONObject("couponInfo").optJSONArray("userCouponList");
                couponCountText.setText("您已获得" + userCouponArray.length() + "张优惠券");

                // Starts the detail area on the product feature images, the same array the
                // platform_feature_tab button shows.
                showImages(featureImageUrls);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Fetches the insurer's detail JSON with a signed InsurerInfoRequest built from the four
     * session values, then fills the page on the callback. The parsing mirrors loadDemoInsurer
     * field for field, so a change to the response shape needs both methods updated.
     */
    private void loadInsurerInfo() {
        GetInsurerInfoRequestModel params = new GetInsurerInfoRequestModel();
        params.token = token;
        params.accountId = accountId;
        params.cityCode = cityCode;
        params.orgCode = orgCode;

        BaseApiRequest request = new InsurerInfoRequest(params);
        request.setSignatureEnabled(true);
        showTransparentLoadingDialog();
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {

            @Override
            public void requestFinished(BaseApiRequest request) {
                // The dialog is closed before any branch so that it never stays open after the
                // response.
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isRequestSuccess(request)) {
                    try {
                        JSONObject jsonObject = request.getResponseJson();
                        // Same contract as openPlanPage: only status 0 is treated as data;
                        // anything else shows request.getMessage().
                        int status = ParseUtils.toInt(jsonObject.get("status"));
                        if (status == 0) {
                            JSONObject data = jsonObject.optJSONObject("data");
                            if (data != null) {
                                // orderNo saved here is later written to SpUtils by last_tab and
                                // added to the insure-page URL by openPlanPage.
                                orderNo = data.optString("orderNo");
                                orgNameText.setText(data.optString("orgName"));
                                underwriterText.setText("本保险产品由" + data.optString("orgName") + "承保并理赔");
                                commentCountText.setText(data.optString("commentAmount") + "条评论");
                                commentTitleText.setText("用户评价（" + data.optString("commentAmount") + "）");
                                x.image().bind(logoImage, data.optString("logoUrl"), logoOptions);
                                JSONObject scores = data.optJSONObject("companyScores");
                                pricePerformanceText.setText(scores.optString("pricePerformance"));
                                billingSpeedText.setText(scores.optString("billingSpeed"));
                                paySpeedText.setText(scores.optString("paySpeed"));
                                discountText.setText("最低" + data.optString("discountDesc") + "起");
                                x.image().bind(platformFeatureImage, data.optString("platformFeature"));
                                JSONObject packageList = data.optJSONObject("insurePackageList");
                                // Rebuilds the three plan lists from "base", "deluxe" and
                                // "custom". The adapter already refers to baseCoverages, so
                                // clearing and refilling it in place is what the notify call below
                                // makes visible.
                                JSONArray baseArray = packageList.optJSONArray("base");
                                baseCoverages.clear();
                                for (int i = 0; i < baseArray.length(); i++) {
                                    JSONObject packageObj = baseArray.getJSONObject(i);
                                    CarInsuranceDefaultBean baseBean = new CarInsuranceDefaultBean();
                                    baseBean.mDefaultType = packageObj.optString("coverageName");
                                    baseCoverages.add(baseBean);
                                }
                                JSONArray deluxeArray = packageList.optJSONArray("deluxe");
                                deluxeCoverages.clear();
                                for (int i = 0; i < deluxeArray.length(); i++) {
                                    JSONObject packageObj = deluxeArray.getJSONObject(i);
                                    CarInsuranceDefaultBean deluxeBean = new CarInsuranceDefaultBean();
                                    deluxeBean.mDefaultType = packageObj.optString("coverageName");
                                    deluxeCoverages.add(deluxeBean);
                                }
                                JSONArray customArray = packageList.optJSONArray("custom");
                                customCoverages.clear();
                                for (int i = 0; i < customArray.length(); i++) {
                                    JSONObject packageObj = customArray.getJSONObject(i);
                                    CarInsuranceDefaultBean customBean = new CarInsuranceDefaultBean();
                                    customBean.mDefaultType = packageObj.optString("coverageName");
                                    customCoverages.add(customBean);
                                }
                                // Shows the base list after a load.
                                coverageAdapter.setData(baseCoverages);
                                coverageAdapter.notifyDataSetChanged();

                                JSONObject comment = data.optJSONObject("previewUserComment");
                                x.image().bind(avatarImage, comment.optString("avatar"), avatarOptions);
                                nicknameText.setText(comment.optString("nickname"));
                                createTimeText.setText(comment.optString("createTime"));
                                commentText.setText(comment.optString("comment"));
                                JSONObject introductions = data.optJSONObject("productIntroduction");

                                // Fills the four arrays that the detail tabs render later; until
                                // this callback runs they are still null.
                                JSONArray featureArray = introductions.optJSONArray("productFeature");
                                featureImageUrls = new String[featureArray.length()];
                                for (int i = 0; i < featureArray.length(); i++) {
                                    featureImageUrls[i] = featureArray.optJSONObject(i).optString("picUrl");
                                }
                                JSONArray insureInfoArray = introductions.optJSONArray("insureInfo");
                                insureInfoImageUrls = new String[insureInfoArray.length()];
                                for (int i = 0; i < insureInfoArray.length(); i++) {
                                    insureInfoImageUrls[i] = insureInfoArray.optJSONObject(i).optString("picUrl");
                                }
                                JSONArray productTermsArray = introductions.optJSONArray("productTerms");
                                productTermsImageUrls = new String[productTermsArray.length()];
                                for (int i = 0; i < productTermsArray.length(); i++) {
                                    productTermsImageUrls[i] = productTermsArray.optJSONObject(i).optString("picUrl");
                                }
                                JSONArray claimServiceArray = introductions.optJSONArray("claimService");
                                claimServiceImageUrls = new String[claimServiceArray.length()];
                                for (int i = 0; i < claimServiceArray.length(); i++) {
                                    claimServiceImageUrls[i] = claimServiceArray.optJSONObject(i).optString("picUrl");
                                }

                                // The coupon text only counts the user's own coupons; the
                                // exchangeable list is not read.
                                JSONArray userCouponArray = data.optJSONObject("couponInfo").optJSONArray("userCouponList");
                                couponCountText.setText("您已获得" + userCouponArray.length() + "张优惠券");

                                showImages(featureImageUrls);
                            }
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.error_preference_test_title),
                                    request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    errorAlert(SDApplication.getAppContext().getString(R.string.error_preference_test_title),
                            request.getMessage());
                }
            }
        });

        // Runs the request against the application context; the result comes back through the
        // listener registered above.
        request.execute(SDApplication.appContext);
    }

    /**
     * Reads the session values from the "insurerInfo" bundle, picks the data source, and then
     * builds the three image option sets used by the binding calls.
     */
    private void initArgsAndOptions() {
        Bundle bundle = getIntent().getBundleExtra("insurerInfo");
        token = bundle.getString("token");
        accountId = bundle.getString("accountId");
        cityCode = bundle.getString("cityCode");
        orgCode = bundle.getString("orgCode");

        // The user id decides the source: id <= 0 uses the built-in sample chosen by accountId,
        // and anything higher queries the server.
        if (UserModel.getInstance().getUserId() <= 0) {
            loadDemoInsurer(accountId);
        } else {
            loadInsurerInfo();
        }

        // The logo keeps its aspect ratio inside its view.
        logoOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();
        // Avatars get corners rounded with a radius of 15 and show the same placeholder while
        // loading and after a failed load.
        avatarOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setRadius(15)
                .setLoadingDrawableId(R.drawable.avatar_placeholder_1_1)
                .setFailureDrawableId(R.drawable.avatar_placeholder_1_1).build();
        // Detail images stretch to their view's bounds and fall back to default_detail_image while
        // loading or on failure.
        detailImageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setLoadingDrawableId(R.drawable.default_detail_image)
                .setFailureDrawableId(R.drawable.default_detail_image).build();
    }

    /**
     * Looks up every view the page writes to and registers this activity as the click listener for
     * the ids that onClick handles.
     */
    private void initViews() {
        backButton = (TextView) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        logoImage = (ImageView) findViewById(R.id.logo_first_tab);
        orgNameText = (TextView) findViewById(R.id.tv_org_name);
        commentCountText = (TextView) findViewById(R.id.tv_comment_count);
        discountText = (TextView) findViewById(R.id.product_discount_intro);
        RelativeLayout pricePerformance = (RelativeLayout) findViewById(R.id.price_performance);
        pricePerformanceText = (TextView) findViewById(R.id.tv_price_performance_score);
        TextView pricePerformanceName = (TextView) findViewById(R.id.tv_price_performance_name);
        RelativeLayout billingSpeed = (RelativeLayout) findViewById(R.id.billing_speed);
        billingSpeedText = (TextView) findViewById(R.id.tv_billing_speed_score);
        TextView billingSpeedName = (TextView) findViewById(R.id.tv_billing_speed_name);
        RelativeLayout paySpeed = (RelativeLayout) findViewById(R.id.pay_speed);
        paySpeedText = (TextView) findViewById(R.id.tv_pay_speed_score);
        TextView paySpeedName = (TextView) findViewById(R.id.tv_pay_speed_name);
        underwriterText = (TextView) findViewById(R.id.tv_underwriter);
        platformFeatureImage = (ImageView) findViewById(R.id.iv_platform_feature);
        // The three plan tabs are the RelativeLayouts, so their ids (base_plan_tab, deluxe_tab,
        // customer_tab) are the ones onClick switches on, not the inner TextViews.
        baseTabLayout = (RelativeLayout) findViewById(R.id.base_plan_tab);
        baseTabText = (TextView) findViewById(R.id.tv_base_plan_tab);
        deluxeTabLayout = (RelativeLayout) findViewById(R.id.deluxe_tab);
        deluxeTabText = (TextView) findViewById(R.id.tv_deluxe_plan_tab);
        customTabLayout = (RelativeLayout) findViewById(R.id.customer_tab);
        customTabText = (TextView) findViewById(R.id.tv_customer_plan_tab);
        baseTabLayout.setOnClickListener(this);
        deluxeTabLayout.setOnClickListener(this);
        customTabLayout.setOnClickListener(this);

        planHintText = (TextView) findViewById(R.id.plan_hint);
        coverageList = (RecyclerView) findViewById(R.id.coverage);
        coverageList.setLayoutManager(new LinearLayoutManager(this));
        coverageList.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts on the still-empty baseCoverages list, so getItemCount returns 0
        // until data arrives instead of reading a null list.
        coverageAdapter = new CoverageAdapter();
        coverageAdapter.setData(baseCoverages);
        coverageList.setAdapter(coverageAdapter);

        // last_tab leads to the insured-info screen via SpUtils, and my_insurance leads to the
        // discount screen.
        myInsuredLayout = (RelativeLayout) findViewById(R.id.last_tab);
        TextView myInsuredText = (TextView) findViewById(R.id.tv_last_tab);
        myInsuredLayout.setOnClickListener(this);

        discountLayout = (RelativeLayout) findViewById(R.id.my_insurance);
        couponCountText = (TextView) findViewById(R.id.tv_my_insurance);
        discountLayout.setOnClickListener(this);

        commentTitleText = (TextView) findViewById(R.id.tv_comment);
        // The whole comment block is the click target; its id is R.id.comment, while the comment
        // text itself is R.id.comment_content.
        commentEntry = findViewById(R.id.comment);
        commentEntry.setOnClickListener(this);
        avatarImage = (ImageView) findViewById(R.id.avatar);
        nicknameText = (TextView) findViewById(R.id.nickname);
        createTimeText = (TextView) findViewById(R.id.create_time);
        commentText = (TextView) findViewById(R.id.comment_content);
        featureTab = (TextView) findViewById(R.id.platform_feature_tab);
        insureInfoTab = (TextView) findViewById(R.id.insure_info_tab);
        productTermsTab = (TextView) findViewById(R.id.product_terms_tab);
        claimServiceTab = (TextView) findViewById(R.id.claim_service_tab);
        featureTab.setOnClickListener(this);
        insureInfoTab.setOnClickListener(this);
        productTermsTab.setOnClickListener(this);
        claimServiceTab.setOnClickListener(this);
        imageContainer = (LinearLayout) findViewById(R.id.image_container);

        // Both bottom buttons go through onClick: phone_contact opens the call dialog and plan
        // runs openPlanPage.
        callServiceButton = (Button) findViewById(R.id.phone_contact);
        planButton = (Button) findViewById(R.id.plan);
        callServiceButton.setOnClickListener(this);
        planButton.setOnClickListener(this);
    }

    /**
     * Replaces the detail area's contents with one full-width ImageView per URL, in array order.
     * An empty array leaves the container empty.
     */
    private void showImages(String[] imageUrls) {
        currentImageUrls = imageUrls;
        imageContainer.removeAllViews();
        if (currentImageUrls.length > 0) {
            for (int i = 0; i < currentImageUrls.length; i++) {
                ImageView image = new ImageView(CarInsuranceCompanyActivity.this);
                image.setLayoutParams(new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                // With wrap_content height, adjustViewBounds lets each image's height follow the
                // width it is given, so images of different heights stack without fixed slots.
                image.setAdjustViewBounds(true);
                // Each image loads asynchronously with detailImageOptions and shows the default
                // detail image until the download finishes or if it fails.
                x.image().bind(image, currentImageUrls[i], detailImageOptions);
                imageContainer.addView(image);
            }
        }
    }

    /**
     * Shows one row per coverage name from whichever list setData last received. It keeps a
     * reference to that list, not a copy, so callers must call notifyDataSetChanged after setData
     * or after changing the list.
     */
    class CoverageAdapter extends RecyclerView.Adapter<CoverageAdapter.CoverageViewHolder> {
        private List<CarInsuranceDefaultBean> coverages;

        /**
         * Swaps only the reference and does not notify the RecyclerView.
         */
        public void setData(List<CarInsuranceDefaultBean> data) {
            coverages = data;
        }

        @Override
        public void onBindViewHolder(CoverageViewHolder holder, int position) {
            // Only the coverage name is shown in each row.
            final CarInsuranceDefaultBean bean = coverages.get(position);
            holder.nameText.setText(bean.mDefaultType);
        }

        @Override
        public CoverageViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates with the parent so the row's layout params come from the RecyclerView, and
            // with attach set to false because RecyclerView adds the view itself.
            return new CoverageViewHolder(LayoutInflater.from(CarInsuranceCompanyActivity.this).inflate(R.layout.item_coverage, parent, false));
        }

        @Override
        public int getItemCount() {
            // Reads the size of the current list each time, so rows added in place become visible
            // once the adapter is notified.
            return coverages.size();
        }

        /**
         * Caches the row's name TextView so that binding does not repeat findViewById.
         */
        class CoverageViewHolder extends RecyclerView.ViewHolder {
            private final TextView nameText;

            public CoverageViewHolder(View itemView) {
                super(itemView);

                this.nameText = (TextView) itemView.findViewById(R.id.name);
            }
        }
    }
}
