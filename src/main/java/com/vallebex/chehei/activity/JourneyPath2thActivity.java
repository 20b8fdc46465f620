/*
 * Shows the details of one recorded journey: a Baidu map with the route and its driving events,
 * summary figures, a seven-axis radar chart of sub-scores, and a feedback form for the risk score.
 * onCreate binds the views, fills the figures and chart from the "journey" bundle in the launching
 * intent, then styles the chart. The journey-detail request starts only once the map has loaded,
 * and its response sets the score and counters and builds coloured route segments and event
 * markers on a worker thread. Tab clicks choose a transMode code that submitFeedback sends with
 * free text. The server's reply updates the score and feedback views.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.baidu.mapapi.map.BaiduMap;
import com.baidu.mapapi.map.BitmapDescriptorFactory;
import com.baidu.mapapi.map.CircleOptions;
import com.baidu.mapapi.map.InfoWindow;
import com.baidu.mapapi.map.MapStatusUpdate;
import com.baidu.mapapi.map.MapStatusUpdateFactory;
import com.baidu.mapapi.map.MapView;
import com.baidu.mapapi.map.Marker;
import com.baidu.mapapi.map.MarkerOptions;
import com.baidu.mapapi.map.PolylineOptions;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.model.LatLngBounds;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.evvirix.journey.http.bean.JourneyDetailsModel;
import com.evvirix.journey.http.bean.JourneyEventModel;
import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.FeedbackRequest;
import com.vallebex.chehei.request.JourneyDetailRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.GetJourneyDetailRequestModel;
import com.vallebex.chehei.models.requestModels.ScoreFeedBackModel;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles every click through one switch on view id, and receives geocoder results through the
 * listener interface.
 */
public class JourneyPath2thActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
    private TextView scoreLabelView;
    private TextView timeTab;
    /**
     * Set from the intent's "journey" bundle, whose string values feed the text views, the radar
     * chart and both start-time conversions; when it is absent, initFromIntent stops early.
     */
    private Bundle journeyExtras;
    /**
     * Holds the route's bounding box from the last drawJourneyEvents pass, padded by 0.001 degrees
     * on every side.
     */
    private LatLngBounds routeBounds;
    private RadarChart radarChart;
    private LinearLayout filterPanel;
    private View feedbackSection;
    private View feedbackInputSection;
    private EditText feedbackInput;
    private Button submitButton;
    private View showFeedbackButton;
    /**
     * Taken from the detail response, defaulting to "0", and sent back as the journey key of a
     * feedback request.
     */
    private String jnyId;
    /**
     * Written by both the detail and the feedback responses; a negative value shows "?" and hides
     * the score container, while only a positive value opens the feedback section.
     */
    private int riskScore;
    private JourneyDetailsModel journeyDetails;
    /**
     * Rebuilt on each marker click, together with the two marker text views, which the
     * reverse-geocode callback also writes into.
     */
    private InfoWindow infoWindow;
    private TextView markerTitleView;
    private TextView markerAddressView;
    private View scoreContainer;
    private TextView distanceView;
    private TextView durationView;
    private TextView avgSpeedView;
    private TextView maxSpeedView;
    private TextView scoreView;
    private TextView accelCountView;
    private TextView swerveCountView;
    private TextView overSpeedCountView;
    private TextView decelCountView;
    private TextView laneChangeCountView;
    private ImageView backButton;
    private ImageView refreshButton;
    private ImageView extraButton;
    private ImageView suggestionsButton;
    private ImageView hideFeedbackButton;
    private ImageView filterToggle;
    private MapView mapView;
    private BaiduMap baiduMap;
    /**
     * Receives the over-speed, acceleration, deceleration and swerve markers, but not the start
     * and end markers.
     */
    private List<Marker> markers = new ArrayList<>();
    private TextView calCntView;
    /**
     * Created only when the intent carries a journey bundle, so onDestroy checks it for null
     * before releasing it.
     */
    private GeoCoder geoCoder = null;
    private TextView speedTab;
    private TextView decelTab;
    private TextView mileageTab;
    private TextView areaTab;
    private TextView fatigueTab;

    /**
     * Filled by fillRadarData with one entry per dimension, in the order of dimensionLabels.
     */
    public ArrayList<RadarEntry> radarEntries = new ArrayList<>();
    public ArrayList<IRadarDataSet> radarDataSets = new ArrayList<>();
    public RadarData radarData = null;

    /**
     * Index i labels the radar axis whose value fillRadarData reads in case i: 0 speedScore, 1
     * decelScore, 2 distanceScore, 3 areaScore, 4 durationScore, 5 nightScore and 6 accelScore.
     */
    private String[] dimensionLabels = new String[]{"速度", "减速", "里程", "环境", "疲劳", "时段", "加速"};

    /**
     * onClick refuses a submission when this is still "0" and the feedback text is blank.
     */
    private String transMode = "0"; // 运输方式 0未选择 1速度 2减速 3里程 4环境 5疲劳 6时段

    /**
     * bindViews must run first because initFromIntent writes into the views and the map. The chart
     * styling is applied after fillRadarData has already set the data.
     */
    @Override protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_journey_path_2th);
        bindViews();
        initFromIntent();
        setupRadarChart();
    }

    @Override protected void onResume() {
        // mapVisible is read by the worker thread that adds route segments, so segments are only
        // added while the activity is resumed.
        mapView.onResume();
        mapVisible = true;
        super.onResume();
    }

    @Override protected void onPause() {
        mapView.onPause();
        mapVisible = false;
        super.onPause();
    }

    @Override protected void onDestroy() {
        // The map view follows the activity lifecycle, and the geocoder exists only when the
        // intent held a journey bundle.
        mapView.onDestroy();
        if (geoCoder != null) {
            geoCoder.destroy();
        }
        super.onDestroy();
    }

    /**
     * Drawn in initFromIntent and again after refresh clears the map, because baiduMap.clear
     * removes this overlay too. The ARGB fill 0x80000000 is black at alpha 128 of 255, about half
     * transparent.
     */
    private void drawCenterCircle() {
        LatLng center_ll = new LatLng(31.23348, 121.472475);
        //以center_ll为中心画一个半径为6371万米的圆
        CircleOptions circleOptions = new CircleOptions().center(center_ll)
                .radius(6371 * 10000)
                .fillColor(0x80000000);
        baiduMap.addOverlay(circleOptions);
    }

    /**
     * Converts the bundle's startTime to Unix seconds, sends it in a signed detail request, and
     * fills the score, counters, feedback views and map from the reply. The loading dialog is
     * shown right after the request starts and dismissed at the end of the callback.
     */
    private void loadJourneyDetail() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
        Date startDate = null;
        try {
            startDate = format.parse(journeyExtras.getString("startTime"));
            format.parse(journeyExtras.getString("endTime"));
        } catch (ParseException e) {
            e.printStackTrace();
        }
        GetJourneyDetailRequestModel getJourneyDetailRequestModel = new GetJourneyDetailRequestModel();
        BaseApiRequest request = new JourneyDetailRequest(getJourneyDetailRequestModel);
        // getTime is in milliseconds, so integer division by 1000 drops the fraction:
        // 1500000123456 ms becomes "1500000123".
        getJourneyDetailRequestModel.startDate = startDate.getTime() / 1000 + "";
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        // getInt throws a JSONException when "status" is missing; the outer catch
                        // turns that into the same error alert as a non-zero status.
                        if (request.getResponseJson().getInt("status") == 0) {
                            jnyId = request.getResponseJson().optString("jnyId", "0");
                            // A missing statusType counts as 1, which never shows the
                            // hide-feedback button or the feedback input.
                            int statusType = request.getResponseJson().optInt("statusType", 1);
                            riskScore = request.getResponseJson().optInt("riskScore");
                            // optInt yields 0 when "riskScore" is absent, so the score then shows
                            // as "0" with its container visible, but the feedback section is not
                            // opened.
                            if (riskScore >= 0) {
                                scoreView.setText(riskScore + "");
                                scoreLabelView.setText(riskScore+"");
                                scoreContainer.setVisibility(View.VISIBLE);
                            } else {
                                scoreView.setText("?");
                                scoreLabelView.setText("?");
                                scoreContainer.setVisibility(View.GONE);
                            }
                            if (riskScore > 0) {
                                feedbackSection.setVisibility(View.VISIBLE);
                            }

                            JSONObject journeyObject = request.getResponseJson().getJSONObject("journey");
                            journeyDetails = new JourneyDetailsModel();
                            journeyDetails.populateFromJSON(journeyObject);
                            accelCountView.setText(journeyDetails.accelCount + "");
                            decelCountView.setText(journeyDetails.decelCount + "");
                            swerveCountView.setText(journeyDetails.swerveCount + "");
                            overSpeedCountView.setText(journeyDetails.overSpeedCount + "");
                            // The lane-change count is read straight from the journey JSON, while
                            // the other counters come from the populated model.
                            int laneChangeCount = journeyObject.optInt("laneChangeCount");
                            laneChangeCountView.setText(laneChangeCount + "");
                            calCntView.setText(journeyDetails.calCnt + "");
                            // Combined with the status type: score above 0 and type 0 shows the
                            // hide-feedback button; score below 0 and type 0 opens the input
                            // section; score below 0 and type 1 shows the success toast. For
                            // example, score -1 with type 1 gives "?", a hidden score container
                            // and the toast.
                            if (riskScore > 0 && statusType == 0) {
                                hideFeedbackButton.setVisibility(View.VISIBLE);
                            } else {

                                hideFeedbackButton.setVisibility(View.GONE);
                            }
                            if (riskScore < 0 && statusType == 0) {
                                feedbackInputSection.setVisibility(View.VISIBLE);
                            }

                            if (riskScore < 0 && statusType == 1) {
                                showSafeToast("反馈成功");
                            }

                            // Markers and segment options are built off the main thread, then each
                            // segment is added only if the activity is still resumed at that
                            // moment, so a pause in between leaves the remaining segments undrawn.
                            new Thread(new Runnable() {
                                @Override public void run() {
                                    try {
                                        drawJourneyEvents(journeyDetails.journeyEvents);
                                        for (PolylineOptions polyline : polylines) {
                                            if (mapVisible) {
                                                baiduMap.addOverlay(polyline);
                                            }
                                        }
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                }
                            }).start();
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.alert),
                                    request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        errorAlert(SDApplication.getAppContext().getString(R.string.alert),
                                request.getMessage());
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.alert),
                            request.getMessage());
                }
                // Reached after every branch above, since each exception is caught, so the dialog
                // shown by the request is always dismissed.
                dismissTransparentLoadingDialog();
            }
        });
        request.execute(this);
        showTransparentLoadingDialog();
    }

    /**
     * Runs once from onCreate, after bindViews, and fills what it can from the intent before any
     * network call.
     */
    private void initFromIntent() {
        Intent intent = getIntent();
        journeyExtras = intent.getBundleExtra("journey");
        // Returning here skips the chart, the figures, the geocoder, the map-loaded hook and the
        // circle, so no detail request is ever made.
        if (journeyExtras == null) {
            // extras is empty
            return;
        }
        // Each of the seven score keys must hold a number string, because Float.parseFloat throws
        // on anything else.
        fillRadarData();
        // The bundle values are displayed as given, with only a unit appended.
        distanceView.setText(journeyExtras.getString("distanceTravelled") + "km");
        durationView.setText(journeyExtras.getString("duration"));
        avgSpeedView.setText(journeyExtras.getString("avgSpeed") + "km/h");
        maxSpeedView.setText(journeyExtras.getString("maxSpeed") + "km/h");

        geoCoder = GeoCoder.newInstance();
        // Geocoder results arrive in onGetGeoCodeResult and onGetReverseGeoCodeResult below.
        geoCoder.setOnGetGeoCodeResultListener(this);

        // Waiting for the map-loaded callback means that the overlays, markers and zoom produced
        // by the detail response are applied to a map that has finished loading.
        baiduMap.setOnMapLoadedCallback(new BaiduMap.OnMapLoadedCallback() {
            @Override public void onMapLoaded() {
                loadJourneyDetail();
            }
        });

        // 画中心圆
        drawCenterCircle();
    }

    private void bindViews() {
        scoreLabelView = (TextView) findViewById(R.id.score_text);
        scoreContainer = findViewById(R.id.score_container);

        mapView = (MapView) findViewById(R.id.map_path_travelled);
        baiduMap = mapView.getMap();
        // Removes the map view's child at index 2, which relies on the child order created by the
        // map SDK.
        mapView.removeViewAt(2);

        distanceView = (TextView) findViewById(R.id.distance);
        durationView = (TextView) findViewById(R.id.duration);
        avgSpeedView = (TextView) findViewById(R.id.avg_speed);
        maxSpeedView = (TextView) findViewById(R.id.max_speed);
        scoreView = (TextView) findViewById(R.id.score);
        accelCountView = (TextView) findViewById(R.id.accel_count);
        swerveCountView = (TextView) findViewById(R.id.swerve_count);
        overSpeedCountView = (TextView) findViewById(R.id.over_speed_count);
        decelCountView = (TextView) findViewById(R.id.decel_count);
        laneChangeCountView = (TextView) findViewById(R.id.lane_change_count);
        filterPanel = (LinearLayout) findViewById(R.id.filter_panel);
        feedbackSection = findViewById(R.id.feedback_section);
        feedbackInputSection = findViewById(R.id.feedback_input_section);
        speedTab = (TextView) findViewById(R.id.speed);
        decelTab = (TextView) findViewById(R.id.decel);
        mileageTab = (TextView) findViewById(R.id.mileage);
        areaTab = (TextView) findViewById(R.id.area);
        fatigueTab = (TextView) findViewById(R.id.fatigue);
        feedbackInput = (EditText) findViewById(R.id.feedback_input);
        submitButton = (Button) findViewById(R.id.submit);
        showFeedbackButton = findViewById(R.id.show_feedback);
        // Every click listener registered here is this activity, so each id must have a case in
        // onClick to react.
        showFeedbackButton.setOnClickListener(this);
        speedTab.setOnClickListener(this);
        decelTab.setOnClickListener(this);
        mileageTab.setOnClickListener(this);
        areaTab.setOnClickListener(this);
        fatigueTab.setOnClickListener(this);
        submitButton.setOnClickListener(this);

        backButton = (ImageView) findViewById(R.id.back);
        refreshButton = (ImageView) findViewById(R.id.refresh);

        extraButton = (ImageView) findViewById(R.id.extra_click);
        suggestionsButton = (ImageView) findViewById(R.id.suggestion);
        hideFeedbackButton = (ImageView) findViewById(R.id.hide_feedback);

        backButton.setOnClickListener(this);
        refreshButton.setOnClickListener(this);
        extraButton.setOnClickListener(this);
        suggestionsButton.setOnClickListener(this);
        hideFeedbackButton.setOnClickListener(this);

        calCntView = (TextView) findViewById(R.id.cal_cnt);

        radarChart = (RadarChart) findViewById(R.id.radar_chart);
        filterToggle = (ImageView) findViewById(R.id.filter_toggle);
        filterToggle.setOnClickListener(this);

        timeTab = (TextView) findViewById(R.id.time);
        timeTab.setOnClickListener(this);
    }

    /**
     * 重置所有导航栏图标，并设置图标大小
     */
    private void setTabIcons() {
        // setCompoundDrawables uses each drawable's existing bounds, so every icon gets its
        // intrinsic minimum size first. onClick calls this to reset all six tabs before
        // highlighting the chosen one.
        Drawable speedIcon = getResources().getDrawable(R.drawable.navi_icon_sudu1);
        Drawable decelIcon = getResources().getDrawable(R.drawable.navi_icon_jiansu1);
        Drawable distanceIcon = getResources().getDrawable(R.drawable.navi_icon_lini1);
        Drawable areaIcon = getResources().getDrawable(R.drawable.navi_icon_huaijing1);
        Drawable fatigueIcon = getResources().getDrawable(R.drawable.navi_icon_pilao1);
        Drawable timeIcon = getResources().getDrawable(R.drawable.navi_icon_shiduan1);
        speedIcon.setBounds(0, 0, speedIcon.getMinimumWidth(), speedIcon.getMinimumHeight());
        decelIcon.setBounds(0, 0, decelIcon.getMinimumWidth(), decelIcon.getMinimumHeight());
        distanceIcon.setBounds(0, 0, distanceIcon.getMinimumWidth(), distanceIcon.getMinimumHeight());
        areaIcon.setBounds(0, 0, areaIcon.getMinimumWidth(), areaIcon.getMinimumHeight());
        fatigueIcon.setBounds(0, 0, fatigueIcon.getMinimumWidth(), fatigueIcon.getMinimumHeight());
        timeIcon.setBounds(0, 0, timeIcon.getMinimumWidth(), timeIcon.getMinimumHeight());
        speedTab.setCompoundDrawables(null, speedIcon, null, null);
        decelTab.setCompoundDrawables(null, decelIcon, null, null);
        mileageTab.setCompoundDrawables(null, distanceIcon, null, null);
        areaTab.setCompoundDrawables(null, areaIcon, null, null);
        fatigueTab.setCompoundDrawables(null, fatigueIcon, null, null);
        timeTab.setCompoundDrawables(null, timeIcon, null, null);
    }

    /**
     * Sends the journey id, the chosen transMode and the raw feedback text, then applies the score
     * in the reply's "data" object. No loading dialog is shown, and the request runs with the
     * application context.
     */
    private void submitFeedback() {
        ScoreFeedBackModel scoreFeedBackModel = new ScoreFeedBackModel();
        scoreFeedBackModel.jnyId = jnyId;
        scoreFeedBackModel.transMode = transMode;
        scoreFeedBackModel.content = feedbackInput.getText().toString();
        BaseApiRequest request = new FeedbackRequest(scoreFeedBackModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        // The status is converted with ParseUtils, while loadJourneyDetail uses
                        // getInt.
                        int status = ParseUtils.toInt(request.getResponseJson().get("status"));
                        if (status == 0) {
                            JSONObject dataObj = request.getResponseJson().getJSONObject("data");
                            riskScore = dataObj.optInt("score");
                            if (riskScore >= 0) {
                                scoreView.setText(riskScore + "");
                                scoreLabelView.setText(riskScore+"");
                                scoreContainer.setVisibility(View.VISIBLE);
                            } else {
                                scoreView.setText("?");
                                scoreLabelView.setText("?");
                                scoreContainer.setVisibility(View.GONE);
                            }
                            // On success the input section and the hide button are always hidden.
                            // The section visibility set here is then overridden by the branch
                            // below: score above 0 keeps it, otherwise it is hidden and a success
                            // toast appears. For example, score 0 shows "0", hides the section and
                            // shows the toast.
                            feedbackSection.setVisibility(View.VISIBLE);
                            feedbackInputSection.setVisibility(View.GONE);
                            hideFeedbackButton.setVisibility(View.GONE);
                            if (riskScore > 0) {
                                feedbackSection.setVisibility(View.VISIBLE);
                            } else {
                                feedbackSection.setVisibility(View.GONE);
                                showSafeToast("反馈成功");
                            }
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.alert),
                                    request.getMessage());
                        }
                    } catch (JSONException e) {
                        errorAlert(SDApplication.getAppContext().getString(R.string.alert),
                                e.getLocalizedMessage());
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.alert),
                            request.getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);
    }

    @Override public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                onBackPressed();
                break;
            case R.id.refresh:
                // clear removes every overlay, including the circle, the segments and the markers,
                // so the circle is redrawn and the route comes back through the new detail
                // response.
                baiduMap.clear();
                drawCenterCircle();
                loadJourneyDetail();
                break;
            case R.id.filter_toggle:
                // isShown is false if this panel or any ancestor is not visible, so the toggle
                // then opens the panel.
                if (filterPanel.isShown()) {
                    filterPanel.setVisibility(View.GONE);
                    filterToggle.setImageResource(R.drawable.icon_menu_normal);
                } else {
                    filterPanel.setVisibility(View.VISIBLE);
                    filterToggle.setImageResource(R.drawable.icon_menu_selected);
                }
                break;
            case R.id.submit:
                // Either non-blank text or a chosen tab is enough. For example, text "  " with
                // transMode "3" is submitted, and the content is sent untrimmed.
                if (feedbackInput.getText().toString().trim().length() == 0 && transMode.equals("0")) {
                    showSafeToast("您还没有选择哦");
                    return;
                }
                submitFeedback();
                break;
            case R.id.hide_feedback:
                // hide_feedback and show_feedback swap the same two sections in opposite
                // directions.
                feedbackInputSection.setVisibility(View.VISIBLE);
                feedbackSection.setVisibility(View.GONE);
                break;
            case R.id.show_feedback:
                feedbackInputSection.setVisibility(View.GONE);
                feedbackSection.setVisibility(View.VISIBLE);
                break;
            case R.id.suggestion:
                // Uses the same start-time-to-seconds conversion as loadJourneyDetail. On a parse
                // failure startTime stays null and the blank check decides whether the suggestions
                // screen opens.
                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date d = null;
                String startTime = null;
                try {
                    d = sdf.parse(journeyExtras.getString("startTime"));
                    startTime = String.valueOf(d.getTime() / 1000);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                if (ResponseUtils.isBlank(startTime)) {
                    return;
                }
                Intent intent = new Intent(this, JourneySuggestionsActivity.class);
                intent.putExtra("startDate", startTime);
                startActivity(intent);
                break;
            // Each tab case stores its transMode code, resets all tab icons, then gives only the
            // clicked tab its "2" icon.
            case R.id.speed:
                transMode = "1";
                setTabIcons();
                Drawable speedIcon = getResources().getDrawable(R.drawable.navi_icon_sudu2);
                speedIcon.setBounds(0, 0, speedIcon.getMinimumWidth(), speedIcon.getMinimumHeight());
                speedTab.setCompoundDrawables(null, speedIcon, null, null);
                break;
            case R.id.decel:
                transMode = "2";
                setTabIcons();
                Drawable decelIcon = getResources().getDrawable(R.drawable.navi_icon_jiansu2);
                decelIcon.setBounds(0, 0, decelIcon.getMinimumWidth(), decelIcon.getMinimumHeight());
                decelTab.setCompoundDrawables(null, decelIcon, null, null);
                break;
            case R.id.mileage:
                transMode = "3";
                setTabIcons();
                Drawable distanceIcon =
                        getResources().getDrawable(R.drawable.navi_icon_lini2);
                distanceIcon.setBounds(0, 0, distanceIcon.getMinimumWidth(),
                        distanceIcon.getMinimumHeight());
                mileageTab.setCompoundDrawables(null, distanceIcon, null, null);
                break;
            case R.id.area:
                transMode = "4";
                setTabIcons();
                Drawable areaIcon = getResources().getDrawable(R.drawable.navi_icon_huaijing2w);
                areaIcon.setBounds(0, 0, areaIcon.getMinimumWidth(), areaIcon.getMinimumHeight());
                areaTab.setCompoundDrawables(null, areaIcon, null, null);
                break;
            case R.id.fatigue:
                transMode = "5";
                setTabIcons();
                Drawable fatigueIcon = getResources().getDrawable(R.drawable.navi_icon_pilao2);
                fatigueIcon.setBounds(0, 0, fatigueIcon.getMinimumWidth(),
                        fatigueIcon.getMinimumHeight());
                fatigueTab.setCompoundDrawables(null, fatigueIcon, null, null);
                break;
            case R.id.time:
                transMode = "6";
                setTabIcons();
                Drawable timeIcon = getResources().getDrawable(R.drawable.navi_icon_shiduan2);
                timeIcon.setBounds(0, 0, timeIcon.getMinimumWidth(), timeIcon.getMinimumHeight());
                timeTab.setCompoundDrawables(null, timeIcon, null, null);
                break;
        }
    }

    /**
     * The value axis is fixed from 0 to 100 with its labels hidden, and rotation is disabled. An
     * empty description text keeps the chart's description from showing.
     */
    public void setupRadarChart() {
        Description description = new Description();
        description.setText("");
        radarChart.setDescription(description);

        radarChart.setRotationEnabled(false);
        radarChart.setWebColor(ResourcesCompat.getColor(getResources(), R.color.radar_chart_web_color, null));
        radarChart.setWebColorInner(ResourcesCompat.getColor(getResources(), R.color.radar_chart_web_color, null));

        Legend legend = radarChart.getLegend();
        legend.setEnabled(false);

        XAxis xAxis = radarChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setAxisLineColor(ResourcesCompat.getColor(getResources(), R.color.radar_chart_web_color, null));
        xAxis.setGridColor(ResourcesCompat.getColor(getResources(), R.color.radar_chart_web_color, null));
        xAxis.setTextColor(ResourcesCompat.getColor(getResources(), R.color.radar_chart_web_color, null));

        YAxis yAxis = radarChart.getYAxis();
        yAxis.setDrawLabels(false);
        yAxis.setAxisMaxValue(100f);
        yAxis.setAxisMinValue(0f);
        yAxis.setLabelCount(1, true);
        yAxis.setTextColor(ResourcesCompat.getColor(getResources(), R.color.radar_chart_web_color, null));
        yAxis.setGridColor(ResourcesCompat.getColor(getResources(), R.color.radar_chart_web_color, null));
        yAxis.setAxisLineColor(ResourcesCompat.getColor(getResources(), R.color.radar_chart_web_color, null));
    }

    public void fillRadarData() {
        // Maps an axis position to its label; the int cast and modulo keep the index in range,
        // e.g. 9.0 gives 9 % 7 = 2, "里程".
        radarChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {

                return dimensionLabels[(int) value % dimensionLabels.length];
            }
        });
        // Seven iterations match the seven labels, and each reads the bundle key for the dimension
        // at that index.
        for (int i = 0; i < 7; i++) {
            float score = 0;
            switch (i) {
                case 0:
                    score = Float.parseFloat(journeyExtras.getString("speedScore"));
                    break;
                case 1:
                    score = Float.parseFloat(journeyExtras.getString("decelScore"));
                    break;
                case 2:
                    score = Float.parseFloat(journeyExtras.getString("distanceScore"));
                    break;
                case 3:
                    score = Float.parseFloat(journeyExtras.getString("areaScore"));
                    break;
                case 4:
                    score = Float.parseFloat(journeyExtras.getString("durationScore"));
                    break;
                case 5:
                    score = Float.parseFloat(journeyExtras.getString("nightScore"));
                    break;
                case 6:
                    score = Float.parseFloat(journeyExtras.getString("accelScore"));
                    break;
            }
            // 当值<30时使值变为30
            if (score < 30) {
                // For example, 12.5 and 0 both become 30, while 30 and 85 stay as they are.
                score = 30;
            }
            // Entries are appended to the shared list, and the chart takes their order as the axis
            // order.
            RadarEntry entry = new RadarEntry(score, i);
            radarEntries.add(entry);
        }

        RadarDataSet set1 = new RadarDataSet(radarEntries, "雷达图");
        set1.setLineWidth(0.0f);
        set1.setColor(ResourcesCompat.getColor(getResources(), R.color.radar_chart_web_color, null));
        set1.setFillColor(ResourcesCompat.getColor(getResources(), R.color.radar_chart_global_color, null));
        set1.setDrawValues(false);
        set1.setDrawFilled(true);
        // 设置表面填充的透明度
        set1.setFillAlpha(200);
        // A fill alpha of 200 out of 255 is about 78 percent opaque.
        radarDataSets.add(set1);
        radarData = new RadarData(radarDataSets);
        radarChart.setData(radarData);
        // Animates the Y values over 2000 ms.
        radarChart.animateY(2000);

        radarChart.invalidate();
    }

    /**
     * Written by onResume and onPause, and read by the worker thread started in loadJourneyDetail.
     */
    boolean mapVisible = false;
    /**
     * Rebuilt on each drawJourneyEvents pass and then added to the map by the worker thread.
     */
    private List<PolylineOptions> polylines = new ArrayList<>();

    /**
     * Makes one pass over the events. It builds a two-point segment for each consecutive pair,
     * widens a bounding box, and places a marker by event type. Afterwards it animates the map to
     * the box and installs the marker-click handler.
     */
    private void drawJourneyEvents(List<JourneyEventModel> journeyEvents) {
        polylines.clear();
        // 生成点序列
        List<JourneyEventModel> points = new ArrayList<>();
        // 生成速度序列
        List<Double> speeds = new ArrayList<>();
        // The sentinels lie outside every valid latitude and longitude, so the first event becomes
        // both the minimum and the maximum.
        double minLat = 999, minLng = 999, maxLat = -999, maxLng = -999;
        int idx = 0;
        for (JourneyEventModel event : journeyEvents) {
            speeds.add(event.eventSpeed);
            points.add(event);
            // The list works as a two-event window. After each segment it keeps only the current
            // event, so n events give n - 1 segments: A, B, C gives A-B and B-C.
            if (points.size() >= 2) {
                int color;
                // Both ends at or below 5 give the really-slow colour, and both in the range above
                // 5 up to 20 give the slow colour. Any other pair, mixed ones included, gets the
                // normal colour; speeds 4 and 12 give normal.
                if (points.get(0).eventSpeed <= 5 && points.get(1).eventSpeed <= 5) {
                    color = getResources().getColor(R.color.path_color_really_slow);
                } else if (points.get(0).eventSpeed > 5 && points.get(0).eventSpeed <= 20
                        && points.get(1).eventSpeed > 5 && points.get(1).eventSpeed <= 20) {
                    color = getResources().getColor(R.color.path_color_slow);
                } else {
                    color = getResources().getColor(R.color.path_color_normal);
                }
                List<LatLng> polylineList = new ArrayList<LatLng>();
                polylineList.add(new LatLng(points.get(0).latitude, points.get(0).longitude));
                polylineList.add(new LatLng(points.get(1).latitude, points.get(1).longitude));
                PolylineOptions polylineOption =
                        new PolylineOptions().points(polylineList).width(10).color(color);
                polylines.add(polylineOption);
                points.clear();
                points.add(event);
            }

            // Every event widens the bounding box, whether or not it gets a marker.
            double lat = event.latitude;
            double lng = event.longitude;
            if (lat < minLat) minLat = lat;
            if (lat > maxLat) maxLat = lat;
            if (lng < minLng) minLng = lng;
            if (lng > maxLng) maxLng = lng;

            // Types 1 and 3 mark the start only at the first event, and type 4 marks the end only
            // at the last. Type 13 is the start when first and over-speed otherwise; 51/151,
            // 52/152 and 53 mark acceleration, deceleration and swerve. Other types get no marker.
            switch (event.eventType) {
                case 1:
                case 3:
                    if (idx == 0) {
                        addEventMarker(event, R.drawable.trip_start, false).setTitle("开始");
                    }
                    break;
                case 4:
                    if (idx == journeyEvents.size() - 1) {
                        addEventMarker(event, R.drawable.trip_end, false).setTitle("结束");
                    }
                    break;
                case 13:
                    if (idx == 0) {
                        addEventMarker(event, R.drawable.trip_start, false).setTitle("开始");
                    } else {
                        Marker marker = addEventMarker(event, R.drawable.icon_trip_speed_timer, false);
                        marker.setTitle("超速");
                        markers.add(marker);
                    }
                    break;
                case 51:
                case 151:
                    Marker accelMarker = addEventMarker(event, R.drawable.trip_accel, false);
                    accelMarker.setTitle("急加速");
                    markers.add(accelMarker);
                    break;
                case 52:
                case 152:
                    Marker decelMarker = addEventMarker(event, R.drawable.trip_decel, false);
                    decelMarker.setTitle("急减速");
                    markers.add(decelMarker);
                    break;
                case 53:
                    Marker swerveMarker = addEventMarker(event, R.drawable.trip_swerve, false);
                    swerveMarker.setTitle("急转弯");
                    markers.add(swerveMarker);
                    break;
            }
            ++idx;
        }
        // 0.001 degrees of padding on each side keeps edge markers off the border, and also gives
        // a single-point route a non-empty box.
        LatLng southwest = new LatLng(minLat - 0.001, minLng - 0.001);
        LatLng northeast = new LatLng(maxLat + 0.001, maxLng + 0.001);
        LatLngBounds bounds = new LatLngBounds.Builder()
                .include(southwest)
                .include(northeast)
                .build();
        // 缩放到bounds大小
        routeBounds = bounds;
        MapStatusUpdate u = MapStatusUpdateFactory.newLatLngBounds(bounds);
        baiduMap.animateMapStatus(u);
        // Replaced on every pass. Each click inflates a new info view and rebinds the marker text
        // views to it.
        baiduMap.setOnMarkerClickListener(new BaiduMap.OnMarkerClickListener() {

            @Override public boolean onMarkerClick(Marker marker) {
                View infoContent = LayoutInflater.from(getApplicationContext())
                        .inflate(R.layout.event_marker_view, null);
                markerTitleView = (TextView) infoContent.findViewById(R.id.event_title);
                markerAddressView = (TextView) infoContent.findViewById(R.id.event_address);
                // The title comes from setTitle in drawJourneyEvents, and the detail lines come
                // from the bundle attached by addEventMarker.
                String title = marker.getTitle();
                markerTitleView.setText(title);
                Bundle data = marker.getExtraInfo();
                if (data != null) {
                    // Shows line "1" alone when line "2" is blank, otherwise both lines. Markers
                    // without extra info leave the address view as inflated.
                    if (ResponseUtils.isBlank(data.getString("2"))) {
                        markerAddressView.setText(data.getString("1"));
                    } else {
                        markerAddressView.setText(data.getString("1") + "\n" + data.getString("2"));
                    }
                }
                // 信息窗口位置比标记点上移47像素
                Point point = baiduMap.getProjection().toScreenLocation(marker.getPosition());
                // Screen y grows downward, so subtracting 47 moves the point up before it is
                // converted back to map coordinates. The window is then created with a zero
                // offset.
                point.y -= 47;
                LatLng latLng = baiduMap.getProjection().fromScreenLocation(point);
                infoWindow = new InfoWindow(infoContent, latLng, 0);
                // The map is recentred on the marker before the window is shown.
                MapStatusUpdate u = MapStatusUpdateFactory.newLatLng(marker.getPosition());
                baiduMap.setMapStatus(u);
                // 显示infowindow
                baiduMap.showInfoWindow(infoWindow);
                // Returning true marks the click as handled.
                return true;
            }
        });
    }

    /**
     * Adds a flat icon marker at the event's position and attaches up to two detail lines by event
     * type. Every call in this class passes needRotate false.
     */
    private Marker addEventMarker(JourneyEventModel event, int drawableId, boolean needRotate) {
        LatLng latLng = new LatLng(event.latitude, event.longitude);
        // An exactly zero latitude or longitude adds no overlay and returns null.
        if (latLng.longitude == 0 || latLng.latitude == 0) {
            return null;
        }
        MarkerOptions options = new MarkerOptions().position(latLng)
                .flat(true)
                .icon(BitmapDescriptorFactory.fromResource(drawableId));
        Marker marker = (Marker) baiduMap.addOverlay(options);
        marker.setPosition(latLng);
        // When rotation is requested, the negated bearing is used.
        if (needRotate) {
            marker.setRotate(0 - (float) event.bearing);
        } else {
            marker.setRotate(0f);
        }
        Bundle dataBundle = null;
        // Only types 13, 51, 52 and 53 get detail lines. Types 151 and 152 share icons with 51 and
        // 52 but get no detail lines, and each type needs its sub-model field to be non-null.
        switch (event.eventType) {
            case 13:
                if (event.journeyEventOverSpeedModel.rat != null) {
                    dataBundle = new Bundle();
                    dataBundle.putString("1", "道路限速：" + event.speedLimit + "km/h");
                    float rat = Float.parseFloat(event.journeyEventOverSpeedModel.rat);
                    // The ratio string becomes a truncated percentage: "0.256" gives 25.6, then
                    // 25, shown as "25%".
                    int iRat = (int) (rat * 100);
                    dataBundle.putString("2", "超出限速：" + iRat + "%");
                }
                break;
            case 51:
                if (event.journeyEventAccelModel.aftAelSpd != null) {
                    dataBundle = new Bundle();
                    dataBundle.putString("1", "加速后速度：" + event.journeyEventAccelModel.aftAelSpd + "km/h");
                    dataBundle.putString("2", "每秒加速：" + event.journeyEventAccelModel.aelVal + "km/h");
                }
                break;
            case 52:
                if (event.journeyEventDecelModel.aftDelSpd != null) {
                    dataBundle = new Bundle();
                    dataBundle.putString("1", "减速后速度：" + event.journeyEventDecelModel.aftDelSpd + "km/h");
                    dataBundle.putString("2", "每秒减速：" + event.journeyEventDecelModel.delVal + "km/h");
                }
                break;
            case 53:
                if (event.journeyEventSwerveModel.pal != null) {
                    dataBundle = new Bundle();
                    dataBundle.putString("1", "每秒偏转：" + event.journeyEventSwerveModel.pal + "°/s");
                    dataBundle.putString("2", "转弯速度：" + event.journeyEventSwerveModel.tunSpd + "km/h");
                }
                break;
        }
        // Markers without a bundle keep no extra info, and the click handler then leaves the
        // address text unset.
        if (dataBundle != null) {
            marker.setExtraInfo(dataBundle);
        }
        return marker;
    }

    /**
     * Forward geocoding results are not used.
     */
    @Override public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Ignores a null or failed result; otherwise it writes the address into the address view of
     * the most recently opened info window.
     */
    @Override public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
        if (reverseGeoCodeResult == null
                || reverseGeoCodeResult.error != SearchResult.ERRORNO.NO_ERROR) {
            return;
        }
        markerAddressView.setText(reverseGeoCodeResult.getAddress());
    }
}
