/*
 * Shows a car-insurance hub screen with two lists of insurers (recommended and upcoming), a city
 * row and two sort buttons. For a user whose id is zero or less, the lists come from an embedded
 * JSON sample and the city row is disabled. Otherwise requestAccessToken gets a token,
 * loadCityInfo picks the 上海市 entry from the area list to set cityCode and chooseOrganJson, and
 * loadInsurers(1) fetches the lists. The sample and server responses are parsed the same way into
 * CarInsuranceCompanyBean rows held in companyList and upcomingList, which the two adapters read
 * by reference. onResume reads the shared AppConfig.cityChoose and reloads when its city code
 * differs, and onDestroy blanks that city name.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.Common.customize.MaxReculeView;
import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.InsurerListRequest;
import com.vallebex.chehei.request.ApiPostRequest;
import com.vallebex.chehei.request.QueryAllAreaRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.CarInsuranceCompanyBean;
import com.vallebex.chehei.models.CityChooseBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.models.requestModels.GetInsurerListRequestModel;
import com.vallebex.chehei.models.requestModels.QueryAllAreaRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

/**
 * 车险中心
 */
public class CarInsuranceCentreActivity extends BaseActivity implements View.OnClickListener {

    private TextView backButton;
    private RelativeLayout cityChooseLayout;
    private TextView cityNameText;
    private TextView noDataText;
    /**
     * The two sort buttons act as a pair: onClick gives the tapped one the selected look and the
     * other the unselected look. The first maps to sort code 1 and the second to sort code 0.
     */
    private Button firstSortButton;
    private Button secondSortButton;
    // 保险公司推荐
    private MaxReculeView companyRecyclerView;
    // 保险公司推荐适配器
    private CompanyListAdapter companyAdapter;
    // 即将合作公司
    private MaxReculeView upcomingRecyclerView;
    // 即将合作公司适配器
    private UpcomingCompanyAdapter upcomingAdapter;

    /**
     * Shared by both adapters when binding logos: FIT_CENTER scaling, with GIF images not ignored.
     */
    private ImageOptions imageOptions;

    /**
     * Backing lists are handed to the adapters by reference via setItems, so the loaders refill
     * them in place and then call notifyDataSetChanged. Both are created in initViews.
     */
    private List<CarInsuranceCompanyBean> companyList;
    private List<CarInsuranceCompanyBean> upcomingList;

    // 当前用户的accessToken
    private String accessToken;
    // 选择的城市cityCode
    private String cityCode;
    // 选中的城市代理机构
    private String chooseOrganJson;
    /**
     * One click handler serves the back button, the city row and both sort buttons, all registered
     * in initViews.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_tittle_back:
                finish();
                break;
            case R.id.re_insurance_chooseCity:
                // The city picker opens only after requestAccessToken has stored a non-empty
                // token, which it receives as the accessToken extra.
                if (!ResponseUtils.isEmpty(accessToken)) {
                    Intent i = new Intent(this, InsuranceChooseCityActivity.class);
                    i.putExtra("accessToken", accessToken);
                    startActivity(i);
                }
                break;
            case R.id.btn_insurance_sorl:
                // The tapped button gets the red background and white text, and the other gets the
                // gray background and theme text colour, so after any tap exactly one button looks
                // selected.
                firstSortButton.setBackground(getResources().getDrawable(R.drawable.icx_lt_red));
                firstSortButton.setTextColor(getResources().getColor(R.color.white));
                secondSortButton.setBackground(getResources().getDrawable(R.drawable.icx_gray));
                secondSortButton.setTextColor(getResources().getColor(R.color.themeBlackColor));

                // The styling above changes even for a user whose id is not positive, but this
                // return skips the request. Leaving onClick here has the same effect as the break.
                if (UserModel.getInstance().getUserId() <= 0){
                    return;
                }

                // Sort code 1 is used here, for the first load in loadCityInfo, and, through
                // performClick, after a city change in onResume.
                loadInsurers(1);

                break;
            case R.id.btn_insurance_sorr:
                secondSortButton.setBackground(getResources().getDrawable(R.drawable.icx_lt_red));
                secondSortButton.setTextColor(getResources().getColor(R.color.white));
                firstSortButton.setBackground(getResources().getDrawable(R.drawable.icx_gray));
                firstSortButton.setTextColor(getResources().getColor(R.color.themeBlackColor));

                if (UserModel.getInstance().getUserId() <= 0){
                    return;
                }

                // The second button requests sort code 0; the code is passed to the server
                // unchanged as sortBy.
                loadInsurers(0);

                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_carinsurancecentre);

        // initViews must run before initData, because initData may call loadSampleData, which
        // writes into companyList, the adapters and noDataText created there.
        initViews();
        initData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses a loading dialog that a request still in flight may have left showing.
        dismissTransparentLoadingDialog();
        if (companyList != null) {
            companyList.clear();
            companyList = null;
        }
        // Blanking the shared city name makes onResume of a later instance ignore the earlier
        // choice until a new city name is stored.
        AppConfig.cityChoose.setCityName("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        // A city choice is applied only when AppConfig.cityChoose has a non-empty name. The check
        // runs on every resume, including the first one after onCreate.
        if (!ResponseUtils.isEmpty(AppConfig.cityChoose.getCityName())) {
            cityNameText.setText(AppConfig.cityChoose.getCityName());

            // 城市发生了更改，需要重新加载保险机构
            if (!cityCode.equals(AppConfig.cityChoose.getCityCode())) {
                // cityCode is updated before the organ list is rebuilt, so the comparison above
                // triggers only once for each newly chosen city.
                cityCode = AppConfig.cityChoose.getCityCode();

                // Rebuilds chooseOrganJson from the chosen city's organ list as a JSON array of
                // objects with accountId, orgCode, organCode and originalOrganCode. This is the
                // same field that loadCityInfo fills from the server's organInfoList; for example,
                // two organs give a two-element array string.
                JSONArray chooseJsonArray = new JSONArray();
                for (int i = 0; i < AppConfig.cityChoose.getOrganInfoList().size(); i++) {
                    CityChooseBean.OrganInfoListBean organInfoListBean = AppConfig.cityChoose.getOrganInfoList().get(i);
                    JSONObject organInfoJsonObject = new JSONObject();

                    try {
                        // A JSONException on one organ drops only that organ, and the loop
                        // continues with the rest.
                        organInfoJsonObject.put("accountId", organInfoListBean.getAccountId());
                        organInfoJsonObject.put("orgCode", organInfoListBean.getOrgCode());
                        organInfoJsonObject.put("organCode", organInfoListBean.getOrganCode());
                        organInfoJsonObject.put("originalOrganCode", organInfoListBean.getOriginalOrganCode());
                        chooseJsonArray.put(organInfoJsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                chooseOrganJson = chooseJsonArray.toString();

                // performClick runs onClick synchronously, so the first button is restyled as
                // selected. For a user with a positive id, loadInsurers(1) is then sent with the
                // new cityCode and chooseOrganJson.
                firstSortButton.performClick();
            }
        }
    }

    // 加载未登录状态下的模拟数据
    private void loadSampleData() {
        try {
            // The embedded sample has the same shape as the insurer-list response: status, msg,
            // and a data object holding list and upcoming arrays of insurer entries.
            JSONObject jsonObject = new JSONObject("{\"status\":0,\"msg\":\"success\",\"data\":{\"list\":[{\"orgName\":\"中国人寿财产保险\",\"orgCode\":\"3\",\"accountId\":\"50\",\"logoUrl\":\"http://img.cdn.example/file/group1/M01/00/00/ChsLJF1JVoiATEzTAACBFxCt7g4650.png\",\"discountDesc\":\"3折\",\"score\":\"5.0\",\"commentAmount\":11,\"hits\":217,\"labels\":[{\"labelDesc\":\"服务网点多\",\"labelIndex\":1},{\"labelDesc\":\"闪赔直赔\",\"labelIndex\":2}],\"comment\":\"网上直接报价，迅速投保，很方便！\",\"coupon\":\"满500返90金币\"},{\"orgName\":\"中国平安保险\",\"orgCode\":\"1\",\"accountId\":\"1394\",\"logoUrl\":\"http://img.cdn.example/file/group1/M01/00/00/ChsLJV1JVpqAZ45DAACNmtHUTeY047.png\",\"discountDesc\":\"3折\",\"score\":\"5.0\",\"commentAmount\":12,\"hits\":162,\"labels\":[{\"labelDesc\":\"服务便捷\",\"labelIndex\":1},{\"labelDesc\":\"快、易、免\",\"labelIndex\":2}],\"comment\":\"套餐可选，家用车买基础型，足已\",\"coupon\":\"满500返90金币\"}],\"upcoming\":[{\"orgName\":\"中华保险\",\"orgCode\":\"5\",\"accountId\":null,\"logoUrl\":\"http://img.cdn.example/file/group1/M01/00/00/ChsLJV1kwx6ASn97AAA-lDdAHWU957.png\",\"discountDesc\":\"3折\",\"score\":\"0.0\",\"commentAmount\":0,\"hits\":0,\"labels\":[{\"labelDesc\":\"1对1服务\",\"labelIndex\":1},{\"labelDesc\":\"中国500强企业\",\"labelIndex\":2}],\"comment\":\"\",\"coupon\":\"满500返90金币\"},{\"orgName\":\"太平洋保险\",\"orgCode\":\"2\",\"accountId\":null,\"logoUrl\":\"http://dev.cdn.example/file/group1/M00/00/15/ChsBIl1k2bOARieqAAAyhkNcwtw252.png\",\"discountDesc\":\"3折\",\"score\":\"5.0\",\"commentAmount\":10,\"hits\":8,\"labels\":[{\"labelDesc\":\"10项服务\",\"labelIndex\":1},{\"labelDesc\":\"现场抢修\",\"labelIndex\":2}],\"comment\":\"保险种类多，用了优惠券后性价比高\",\"coupon\":\"满500返90金币\"},{\"orgName\":\"太平保险\",\"orgCode\":\"8\",\"accountId\":null,\"logoUrl\":\"http://img.cdn.example/file/group1/M01/00/00/ChsLJV1kwumAXno6AABA9ciohjA719.png\",\"discountDesc\":null,\"score\":\"0.0\",\"commentAmount\":0,\"hits\":0,\"labels\":[{\"labelDesc\":\"上门服务\",\"labelIndex\":1},{\"labelDesc\":\"8小时赔付\",\"labelIndex\":2}],\"comment\":null,\"coupon\":\"满500返90金币\"},{\"orgName\":\"中国人民保险\",\"orgCode\":\"7\",\"accountId\":null,\"logoUrl\":\"http://img.cdn.example/file/group1/M01/00/00/ChsLJF1kws6AbxLdAAAn4zx0_pM426.png\",\"discountDesc\":null,\"score\":\"0.0\",\"commentAmount\":0,\"hits\":0,\"labels\":[{\"labelDesc\":\"万家网店\",\"labelIndex\":1},{\"labelDesc\":\"10项理赔服务\",\"labelIndex\":2}],\"comment\":null,\"coupon\":\"满500返90金币\"}]}}");

            // 提示信息
            noDataText.setVisibility(View.VISIBLE);

            JSONObject dataJson = jsonObject.optJSONObject("data");
           Log.e("data",dataJson.toString());
            if (dataJson != null) {
                // Each list entry becomes one CarInsuranceCompanyBean. The clear runs only inside
                // the length check, so an empty array leaves the current rows in place.
                JSONArray recommendArray = dataJson.optJSONArray("list");
                if (recommendArray.length() != 0){
                    companyList.clear();
                    for (int i = 0; i < recommendArray.length(); i++) {
                        JSONObject itemJs = recommendArray.getJSONObject(i);

                        CarInsuranceCompanyBean company = new CarInsuranceCompanyBean();
                        company.image = itemJs.optString("logoUrl");
                        company.orgCode = itemJs.optString("orgCode");
                        company.mCompanyName = itemJs.optString("orgName");
                        // commentAmount is read as text and suffixed, so a value of 11 becomes
                        // "11条评论" in the comment-count view.
                        company.mPingLunTime = itemJs.optString("commentAmount") + "条评论";
                        company.mPingJia = itemJs.optString("comment");
                        company.mZK = itemJs.optString("discountDesc");
                        company.mQianBao = itemJs.optString("coupon");
                        company.accountId = itemJs.optString("accountId");

                        JSONArray labelArray = itemJs.optJSONArray("labels");
                        // Labels map by position: index 0 fills mCompanyType1 and index 1 fills
                        // mCompanyType2. Further labels are read but dropped, and with a single
                        // label mCompanyType2 keeps its default.
                        for (int j = 0; j < labelArray.length(); j++) {
                            JSONObject labelJs = labelArray.getJSONObject(j);
                            if (j == 0) {
                                company.mCompanyType1 = labelJs.optString("labelDesc");
                            } else if (j == 1) {
                                company.mCompanyType2 = labelJs.optString("labelDesc");
                            }
                        }
                        companyList.add(company);
                    }

                    // setItems passes the same list object the adapter already holds;
                    // notifyDataSetChanged is what makes the RecyclerView rebind.
                    companyAdapter.setItems(companyList);
                    companyAdapter.notifyDataSetChanged();
                }

                // The upcoming array is handled like list, but it fills upcomingList and refreshes
                // upcomingAdapter.
                JSONArray comingSoonArray = dataJson.optJSONArray("upcoming");
                if (comingSoonArray.length() != 0){
                    upcomingList.clear();
                    for (int i = 0; i < comingSoonArray.length(); i++) {
                        JSONObject itemJs = comingSoonArray.getJSONObject(i);

                        CarInsuranceCompanyBean company = new CarInsuranceCompanyBean();
                        company.image = itemJs.optString("logoUrl");
                        company.orgCode = itemJs.optString("orgCode");
                        company.mCompanyName = itemJs.optString("orgName");
                        company.mPingLunTime = itemJs.optString("commentAmount") + "条评论";
                        company.mPingJia = itemJs.optString("comment");
                        company.mZK = itemJs.optString("discountDesc");
                        company.mQianBao = itemJs.optString("coupon");
                        company.accountId = itemJs.optString("accountId");

                        JSONArray labelArray = itemJs.optJSONArray("labels");
                        for (int j = 0; j < labelArray.length(); j++) {
                            JSONObject labelJs = labelArray.getJSONObject(j);
                            if (j == 0) {
                                company.mCompanyType1 = labelJs.optString("labelDesc");
                            } else if (j == 1) {
                                company.mCompanyType2 = labelJs.optString("labelDesc");
                            }
                        }
                        upcomingList.add(company);
                    }
                    upcomingAdapter.setItems(upcomingList);
                    upcomingAdapter.notifyDataSetChanged();
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Binds views, registers this activity as the click listener and wires both lists. Each list
     * gets a vertical LinearLayoutManager, a default item animator, an empty backing list and
     * nested scrolling turned off.
     */
    private void initViews() {
        backButton = findViewById(R.id.tv_tittle_back);
        backButton.setOnClickListener(this);

        cityChooseLayout = findViewById(R.id.re_insurance_chooseCity);
        cityChooseLayout.setOnClickListener(this);

        // 当前城市名称
        cityNameText = findViewById(R.id.tv_insurance_city);

        // Both loaders make this text visible on every successfully parsed status-0 response,
        // whatever the list sizes.
        noDataText = findViewById(R.id.tv_nodata_txt);

        // 排序按钮
        firstSortButton = findViewById(R.id.btn_insurance_sorl);
        secondSortButton = findViewById(R.id.btn_insurance_sorr);

        firstSortButton.setOnClickListener(this);
        secondSortButton.setOnClickListener(this);

        // 保险公司推荐列表
        companyRecyclerView = findViewById(R.id.recycler_insurance);
        companyRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        companyRecyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter is given its list before setAdapter, so getItemCount never sees a null list.
        companyAdapter = new CompanyListAdapter();
        companyList = new ArrayList<>();
        companyAdapter.setItems(companyList);
        companyRecyclerView.setAdapter(companyAdapter);
        companyRecyclerView.setNestedScrollingEnabled(false);

        // 即将合作公司列表
        upcomingRecyclerView = findViewById(R.id.recycler_insurance_cks);
        upcomingRecyclerView.setLayoutManager(new LinearLayoutManager(this));
        upcomingRecyclerView.setItemAnimator(new DefaultItemAnimator());
        upcomingAdapter = new UpcomingCompanyAdapter();
        upcomingList = new ArrayList<>();
        upcomingAdapter.setItems(upcomingList);
        upcomingRecyclerView.setAdapter(upcomingAdapter);
        upcomingRecyclerView.setNestedScrollingEnabled(false);
    }

    /**
     * Chooses between sample data and the network chain using the user id from UserModel; a value
     * of zero or less takes the sample path.
     */
    private void initData() {
        imageOptions = new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
        new ImageOptions.Builder().setIgnoreGif(false).setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();

        if (UserModel.getInstance().getUserId() <= 0) {
            // A disabled city row delivers no clicks, so in the sample case onClick never starts
            // the picker and accessToken stays unset.
            cityChooseLayout.setEnabled(false);

            loadSampleData();
        } else {
            // Starts the chain of requestAccessToken, then loadCityInfo, then loadInsurers(1).
            // Each step is started from the previous step's success callback.
            requestAccessToken();

            cityChooseLayout.setEnabled(true);
        }
    }

    // 加载城市信息
    private void loadCityInfo() {

        // Sends the access token to the area query and, on a status-0 reply, scans the data array
        // of cities in order.
        QueryAllAreaRequestModel queryAllAreaRequestModel = new QueryAllAreaRequestModel();
        queryAllAreaRequestModel.token = accessToken;
        BaseApiRequest queryAllAreaRequest = new QueryAllAreaRequest(queryAllAreaRequestModel);
        queryAllAreaRequest.setSignatureEnabled(true);
        queryAllAreaRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        // The status field must parse to 0; any other value shows the server
                        // message. If status is missing, get throws, and the catch below only
                        // prints the stack trace without an alert.
                        if (ParseUtils.parseInt(request.getResponseJson().get("status")) == 0) {
                            JSONArray citiesJsonArray = request.getResponseJson().optJSONArray("data");
                            // A reply without a data array shows an alert and stops, leaving
                            // cityCode and chooseOrganJson as they were.
                            if (citiesJsonArray == null) {
                                errorAlert(SDApplication.getAppContext().getString(R.string.label_prompt),
                                        "获取cities信息异常！");
                                return;
                            }

                            for (int i = 0; i < citiesJsonArray.length(); i++) {
                                JSONObject cityJson = citiesJsonArray.getJSONObject(i);
                                String cityName = cityJson.optString("cityName");
                                // Only the first entry whose cityName is exactly 上海市 is used. It
                                // sets the visible city name, cityCode and chooseOrganJson (its
                                // organInfoList as a string), loads insurers with sort code 1, and
                                // ends the scan. If no entry matches, no insurer request is sent.
                                if (cityName.equals("上海市")) {
                                    cityNameText.setText("上海市");
                                    cityCode = cityJson.optString("cityCode");
                                    chooseOrganJson = cityJson.optJSONArray("organInfoList").toString();
                                    loadInsurers(1);
                                    break;
                                }
                            }
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.label_prompt),
                                    request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.label_prompt),
                            request.getMessage());
                }
            }
        });
        queryAllAreaRequest.execute(SDApplication.appContext);
    }

    // 加载accessToken
    private void requestAccessToken() {
        // No fields are set on the request model here; the reply is expected to carry the token
        // inside its data object.
        CommonRequestModel commonRequestModel = new CommonRequestModel();
        BaseApiRequest accessTokenRequest = new ApiPostRequest(commonRequestModel);
        accessTokenRequest.setSignatureEnabled(true);
        // The callback dismisses this dialog before any branch, so it is hidden on success and on
        // error alike.
        showTransparentLoadingDialog();
        accessTokenRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {

                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        // Same status-0 rule as the area query: any other status shows the server
                        // message.
                        if (ParseUtils.parseInt(request.getResponseJson().get("status")) == 0) {
                            JSONObject infoJson = request.getResponseJson().optJSONObject("data");
                            if (infoJson == null) {
                                errorAlert(SDApplication.getAppContext().getString(R.string.label_prompt),
                                        "获取accessToken信息异常！");
                                return;
                            }
                            // A missing or empty accessToken is handled like a missing data
                            // object: an alert is shown and no further request is sent.
                            accessToken = infoJson.optString("accessToken");

                            if (!ResponseUtils.isEmpty(accessToken)) {
                                // The city query is sent only after accessToken is stored, because
                                // loadCityInfo puts it into the area request model.
                                loadCityInfo();
                            } else {
                                errorAlert(SDApplication.getAppContext().getString(R.string.label_prompt),
                                        "获取accessToken信息异常！");
                            }
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.label_prompt),
                                    request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.label_prompt),
                            request.getMessage());
                }
            }
        });
        accessTokenRequest.execute(SDApplication.appContext);
    }

    // 加载保险机构列表
    private void loadInsurers(final int sortBy) {

        // Sends the current accessToken, cityCode, chooseOrganJson and the given sort code. The
        // first three come from fields, so callers must set them first, as loadCityInfo and
        // onResume do.
        GetInsurerListRequestModel insurerListRequestModel = new GetInsurerListRequestModel();
        insurerListRequestModel.token = accessToken;
        insurerListRequestModel.cityCode = cityCode;
        insurerListRequestModel.chooseOrgan = chooseOrganJson;
        insurerListRequestModel.sortBy = sortBy;
        BaseApiRequest insurerListRequest = new InsurerListRequest(insurerListRequestModel);
        insurerListRequest.setSignatureEnabled(true);
        // Shown here and dismissed at the start of the callback, whichever branch follows.
        showTransparentLoadingDialog();
        insurerListRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {

                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        if (ParseUtils.parseInt(request.getResponseJson().get("status")) == 0) {

                            // 提示信息
                            noDataText.setVisibility(View.VISIBLE);

                            // The data object is parsed exactly as in loadSampleData. list rows go
                            // to companyList and upcoming rows to upcomingList, and each is
                            // refilled only when its array is non-empty.
                            JSONObject dataJson = request.getResponseJson().optJSONObject("data");
                            Log.e("data",dataJson.toString());
                            if (dataJson != null) {
                                JSONArray recommendArray = dataJson.optJSONArray("list");

                                if (recommendArray.length() != 0){
                                    companyList.clear();
                                    for (int i = 0; i < recommendArray.length(); i++) {
                                        JSONObject itemJs = recommendArray.getJSONObject(i);

                                        CarInsuranceCompanyBean company = new CarInsuranceCompanyBean();
                                        company.image = itemJs.optString("logoUrl");
                                        company.orgCode = itemJs.optString("orgCode");
                                        company.mCompanyName = itemJs.optString("orgName");
                                        company.mPingLunTime = itemJs.optString("commentAmount") + "条评论";
                                        company.mPingJia = itemJs.optString("comment");
                                        company.mZK = itemJs.optString("discountDesc");
                                        company.mQianBao = itemJs.optString("coupon");
                                        company.accountId = itemJs.optString("accountId");

                                        // Labels map by position, as in loadSampleData: the first
                                        // goes to mCompanyType1, the second to mCompanyType2, and
                                        // any others are ignored.
                                        JSONArray labelArray = itemJs.optJSONArray("labels");
                                        for (int j = 0; j < labelArray.length(); j++) {
                                            JSONObject labelJs = labelArray.getJSONObject(j);
                                            if (j == 0) {
                                                company.mCompanyType1 = labelJs.optString("labelDesc");
                                            } else if (j == 1) {
                                                company.mCompanyType2 = labelJs.optString("labelDesc");
                                            }
                                        }
                                        companyList.add(company);
                                    }

                                    companyAdapter.setItems(companyList);
                                    companyAdapter.notifyDataSetChanged();
                                }

                                JSONArray comingSoonArray = dataJson.optJSONArray("upcoming");
                                if (comingSoonArray.length() != 0){
                                    upcomingList.clear();
                                    for (int i = 0; i < comingSoonArray.length(); i++) {
                                        JSONObject itemJs = comingSoonArray.getJSONObject(i);

                                        CarInsuranceCompanyBean company = new CarInsuranceCompanyBean();
                                        company.image = itemJs.optString("logoUrl");
                                        company.orgCode = itemJs.optString("orgCode");
                                        company.mCompanyName = itemJs.optString("orgName");
                                        company.mPingLunTime = itemJs.optString("commentAmount") + "条评论";
                                        company.mPingJia = itemJs.optString("comment");
                                        company.mZK = itemJs.optString("discountDesc");
                                        company.mQianBao = itemJs.optString("coupon");
                                        company.accountId = itemJs.optString("accountId");

                                        JSONArray labelArray = itemJs.optJSONArray("labels");
                                        for (int j = 0; j < labelArray.length(); j++) {
                                            JSONObject labelJs = labelArray.getJSONObject(j);
                                            if (j == 0) {
                                                company.mCompanyType1 = labelJs.optString("labelDesc");
                                            } else if (j == 1) {
                                                company.mCompanyType2 = labelJs.optString("labelDesc");
                                            }
                                        }

                                        upcomingList.add(company);
                                    }

                                    // Rebinding happens only when the upcoming array had rows;
                                    // otherwise the previous upcoming rows stay on screen.
                                    upcomingAdapter.setItems(upcomingList);
                                    upcomingAdapter.notifyDataSetChanged();
                                }
                            }
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.label_prompt),
                                    request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.label_prompt),
                            request.getMessage());
                }
            }
        });
        insurerListRequest.execute(SDApplication.appContext);
    }

    // 保险公司推荐列表适配器
    class CompanyListAdapter extends RecyclerView.Adapter<CompanyListAdapter.CompanyListViewHolder> {
        /**
         * Holds the activity's companyList by reference, set in initViews; getItemCount reads its
         * current size.
         */
        private List<CarInsuranceCompanyBean> items;

        /**
         * Stores the reference without copying, so later changes to the passed list appear after
         * notifyDataSetChanged.
         */
        public void setItems(List<CarInsuranceCompanyBean> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(CompanyListViewHolder holder, int position) {
            // Rows are bound straight from the bean fields filled by the parsers. The logo is
            // loaded through xUtils image binding with the shared imageOptions.
            final CarInsuranceCompanyBean bean = items.get(position);

            // 图标
            org.xutils.x.image().bind(holder.logoImage, bean.image, imageOptions);

            // 公司名
            holder.companyNameText.setText(bean.mCompanyName);

            // 返回评论数
            holder.commentCountText.setText(bean.mPingLunTime);

            // 返回公司类型
            holder.companyTypeOneText.setText(bean.mCompanyType1);
            // mCompanyType1 and mCompanyType2 hold the entry's first two labels, as set by the
            // parsers.
            holder.companyTypeTwoText.setText(bean.mCompanyType2);

            // 优惠券
            holder.couponText.setText(bean.mQianBao);

            // 评价
            holder.commentText.setText(bean.mPingJia);

            // 返回折扣价格
            holder.discountText.setText("最低"+bean.mZK+"起");

            // 点击事件
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // A row with an empty accountId only shows a toast and opens nothing.
                    // Otherwise the insurer screen gets a Bundle under the insurerInfo extra
                    // carrying token, accountId, cityCode and orgCode.
                    if (ResponseUtils.isEmpty(bean.accountId)) {
                        showSafeToast("该城市暂未开通");
                        return;
                    }
                    // accessToken and cityCode are read from the activity's fields when the row is
                    // tapped, not when it was bound, so a city change made in onResume applies
                    // even to rows bound earlier.
                    Intent companyIntent = new Intent(SDApplication.appContext, CarInsuranceCompanyActivity.class);

                    Bundle companyBundle = new Bundle();
                    companyBundle.putString("token", accessToken);
                    companyBundle.putString("accountId", bean.accountId);
                    companyBundle.putString("cityCode", cityCode);
                    companyBundle.putString("orgCode", bean.orgCode);

                    companyIntent.putExtra("insurerInfo", companyBundle);
                    startActivity(companyIntent);
                }
            });
        }

        @Override
        public CompanyListViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflates item_adapter_insurance with the parent given for layout parameters but not
            // attached, as RecyclerView expects.
            return new CompanyListViewHolder(LayoutInflater.from(CarInsuranceCentreActivity.this).inflate(R.layout.item_adapter_insurance, parent, false));
        }

        @Override
        public int getItemCount() {
            // items must be non-null whenever the RecyclerView asks for a count; initViews sets it
            // before setAdapter.
            return items.size();
        }

        /**
         * Looks up the row views once per holder, so onBindViewHolder only sets values.
         */
        class CompanyListViewHolder extends RecyclerView.ViewHolder {

            private final RelativeLayout clickLayout;

            private final ImageView logoImage;

            TextView companyNameText;
            TextView commentCountText;

            TextView companyTypeOneText;
            TextView companyTypeTwoText;
            TextView couponText;
            TextView commentText;

            TextView discountText;

            public CompanyListViewHolder(View itemView) {
                super(itemView);

                clickLayout = itemView.findViewById(R.id.relative_insurance);

                companyNameText = itemView.findViewById(R.id.tv_item_insurance_companyName);
                commentCountText = itemView.findViewById(R.id.tv_item_insurance_plCounts);
                companyTypeOneText = itemView.findViewById(R.id.tv_item_insurance_zk);
                companyTypeTwoText = itemView.findViewById(R.id.tv_item_insurance_djq);
                couponText = itemView.findViewById(R.id.tv_item_insurance_qianbao);
                commentText = itemView.findViewById(R.id.tv_item_insurance_content);

                logoImage = itemView.findViewById(R.id.iv_item_insurance_companyLogo);
                discountText = itemView.findViewById(R.id.tv_item_insurance_price);
            }
        }
    }

    // 即将合作公司适配器
    class UpcomingCompanyAdapter extends RecyclerView.Adapter<UpcomingCompanyAdapter.UpcomingCompanyViewHolder> {
        /**
         * Same contract as CompanyListAdapter.items, but it holds upcomingList.
         */
        private List<CarInsuranceCompanyBean> items;

        public void setItems(List<CarInsuranceCompanyBean> items) {
            this.items = items;
        }

        /**
         * Binding and tap handling match CompanyListAdapter; only the inflated row layout differs.
         */
        @Override
        public void onBindViewHolder(UpcomingCompanyViewHolder holder, int position) {
            final CarInsuranceCompanyBean bean = items.get(position);

            // 图标
            org.xutils.x.image().bind(holder.logoImage, bean.image, imageOptions);

            // 公司名
            holder.companyNameText.setText(bean.mCompanyName);

            // 返回评论数
            holder.commentCountText.setText(bean.mPingLunTime);

            // 返回公司类型
            holder.companyTypeOneText.setText(bean.mCompanyType1);
            holder.companyTypeTwoText.setText(bean.mCompanyType2);

            // 优惠券
            holder.couponText.setText(bean.mQianBao);

            // 评价
            holder.commentText.setText(bean.mPingJia);

            // 返回折扣价格
            holder.discountText.setText("最低"+bean.mZK+"起");

            // 点击事件
            holder.clickLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // Same accountId gate as the recommended list: an empty value shows the toast
                    // and nothing opens.
                    if (ResponseUtils.isEmpty(bean.accountId)) {
                        showSafeToast("该城市暂未开通");
                        return;
                    }

                    Intent companyIntent = new Intent(SDApplication.appContext, CarInsuranceCompanyActivity.class);

                    Bundle companyBundle = new Bundle();
                    companyBundle.putString("token", accessToken);
                    companyBundle.putString("accountId", bean.accountId);
                    companyBundle.putString("cityCode", cityCode);
                    companyBundle.putString("orgCode", bean.orgCode);

                    companyIntent.putExtra("insurerInfo", companyBundle);
                    startActivity(companyIntent);
                }
            });
        }

        @Override
        public UpcomingCompanyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Uses item_adapter_coopreating_insurance. It must contain the same view ids the
            // holder looks up, including relative_insurance for the tap target.
            return new UpcomingCompanyViewHolder(LayoutInflater.from(CarInsuranceCentreActivity.this).inflate(R.layout.item_adapter_coopreating_insurance, parent, false));
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Same view lookups as CompanyListViewHolder, applied to the upcoming row layout.
         */
        class UpcomingCompanyViewHolder extends RecyclerView.ViewHolder {

            private final RelativeLayout clickLayout;

            private final ImageView logoImage;

            TextView companyNameText;
            TextView commentCountText;

            TextView companyTypeOneText;
            TextView companyTypeTwoText;
            TextView couponText;
            TextView commentText;

            TextView discountText;

            public UpcomingCompanyViewHolder(View itemView) {
                super(itemView);

                clickLayout = itemView.findViewById(R.id.relative_insurance);

                companyNameText = itemView.findViewById(R.id.tv_item_insurance_companyName);
                commentCountText = itemView.findViewById(R.id.tv_item_insurance_plCounts);
                companyTypeOneText = itemView.findViewById(R.id.tv_item_insurance_zk);
                companyTypeTwoText = itemView.findViewById(R.id.tv_item_insurance_djq);
                couponText = itemView.findViewById(R.id.tv_item_insurance_qianbao);
                commentText = itemView.findViewById(R.id.tv_item_insurance_content);

                logoImage = itemView.findViewById(R.id.iv_item_insurance_companyLogo);
                discountText = itemView.findViewById(R.id.tv_item_insurance_price);
            }
        }
    }
}
