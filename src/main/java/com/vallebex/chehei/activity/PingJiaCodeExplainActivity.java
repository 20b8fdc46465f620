/*
 * Explains the driving score. The activity fetches the overall and seven per-dimension scores
 * through a signed ScoreRequest, shows the overall score with its description, and draws the
 * dimensions on a radar chart. onCreate binds views first, then initContent sends the request and
 * configures the chart's axes, which do not depend on data. populateChart runs only from a
 * successful response and reads the seven score fields stored there. The remaining buttons open
 * the oil or insurance screens or show a not-available toast.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.github.mikephil.charting.charts.RadarChart;
import com.github.mikephil.charting.components.AxisBase;
import com.github.mikephil.charting.components.Description;
import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.components.YAxis;
import com.github.mikephil.charting.data.RadarData;
import com.github.mikephil.charting.data.RadarDataSet;
import com.github.mikephil.charting.data.RadarEntry;
import com.github.mikephil.charting.formatter.IAxisValueFormatter;
import com.github.mikephil.charting.interfaces.datasets.IRadarDataSet;
import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.ScoreRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class PingJiaCodeExplainActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Per-dimension scores taken from the response, each defaulting to 100 when its key is absent,
     * and read by populateChart.
     */
    private int speedScore;
    private int accelScore;
    private int decelScore;
    private int distanceScore;
    private int durationScore;
    private int nightScore;
    private int areaScore;

    private ImageButton backButton;
    private TextView titleText;
    private TextView explainText;
    private TextView scoreText;
    private TextView scoreDescText;
    private ImageView warningIcon;

    /**
     * Chart entries and data sets assembled by populateChart from the stored scores.
     */
    public ArrayList<RadarEntry> radarEntries = new ArrayList<>();
    public ArrayList<IRadarDataSet> radarDataSets = new ArrayList<>();
    public RadarData radarData = null;

    private RadarChart radarChart;
    /**
     * The label order must match the switch in populateChart: index i labels the point built in
     * case i, for example index 3 labels areaScore.
     */
    private String[] dimensionLabels = {"速度", "减速", "里程", "环境", "疲劳", "时段", "加速"};

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ping_jia_code_explain_layout);
        initViews();
        initContent();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.title_back:
                finish();
                break;

            case R.id.ping_jia_code_explain_auction:
                startActivity(new Intent(SDApplication.appContext, OilIndexActivity.class));
                break;

            case R.id.ping_jia_code_explain_check_insurance:
                startActivity(new Intent(SDApplication.appContext, InsuranceConsultActivity.class));
                break;

            case R.id.ping_jia_code_explain_discount_oil:
                showSafeToast("暂未开放，敬请期待。");
                break;

            case R.id.ping_jia_code_explain_fast_refuel:
                showSafeToast("暂未开放，敬请期待。");
                break;
        }
    }

    /**
     * Requests the score and fills the overall score text, the description and the chart. An empty
     * data object, a non-zero status, a JSONException or a failed request each end in an error
     * alert without drawing the chart.
     */
    private void requestScore() {
        CommonRequestModel model = new CommonRequestModel();

        BaseApiRequest request = new ScoreRequest(model);
        request.setSignatureEnabled(true);
        showTransparentLoadingDialog();
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        int status = ParseUtils.parseInt(request.getResponseJson().get("status"));
                        if (status == 0) {
                            JSONObject data = request.getResponseJson().getJSONObject("data");
                            if (data == null || data.length() == 0) {
                                errorAlert(SDApplication.getAppContext().getString(R.string.request_error_prompt_title),
                                        "服务器返回数据异常");
                                return;
                            } else {
                                // Missing fields default to 100, so a response holding only "scr"
                                // plots every dimension at 100.
                                int score = data.optInt("scr", 100);
                                accelScore = data.optInt("aelScr", 100);
                                decelScore = data.optInt("delScr", 100);
                                speedScore = data.optInt("spdScr", 100);
                                distanceScore = data.optInt("disScr", 100);
                                durationScore = data.optInt("durScr", 100);
                                nightScore = data.optInt("ngtScr", 100);
                                areaScore = data.optInt("araScr", 100);
                                data.optBoolean("flag", false);

                                // Without "scrDes" a placeholder explains that the assessment will
                                // follow once trips are recorded.
                                String desc = data.optString("scrDes", "待记录到您的行程后将为您评估");

                                // An out-of-range overall score reveals the warning icon and is
                                // shown as 0. For example, 120 or -5 displays "0".
                                if (score < 0 || score > 100) {
                                    warningIcon.setVisibility(View.VISIBLE);
                                    score = 0;
                                }

                                scoreText.setText("" + score);
                                scoreDescText.setText(desc);
                                populateChart();
                            }
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.request_error_prompt_title),
                                    request.getMessage());
                            return;
                        }
                    } catch (JSONException e) {
                        errorAlert(SDApplication.getAppContext().getString(R.string.request_error_prompt_title),
                                e.getLocalizedMessage());
                    }
                } else
                    errorAlert(SDApplication.getAppContext().getString(R.string.request_error_prompt_title),
                            request.getMessage());
                dismissTransparentLoadingDialog();
            }
        });
        request.execute(SDApplication.appContext);
    }

    /**
     * The request is sent before setupChart, but the chart is filled only in the request callback
     * through populateChart.
     */
    private void initContent() {
        requestScore();
        setupChart();
        // The HTML font tag renders the first sentence in red and the rest in the default text
        // color.
        explainText.setText(Html.fromHtml("<font color=\"#f92f4b\">综合评驾指数每个自然月1日进行更新，单次行程结束后产生单次评分</font>。" +
                "为了更负责的反映您的最真实的驾驶行为，首次评分将在获取您足够的行程数据后进行评估，这个过程大约需要一周时间。"));
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.title_back);
        backButton.setOnClickListener(this);
        titleText = (TextView) findViewById(R.id.title_text);
        explainText = (TextView) findViewById(R.id.ping_jia_explain_query);
        titleText.setText("指数解读");
        findViewById(R.id.ping_jia_code_explain_auction).setOnClickListener(this);
        findViewById(R.id.ping_jia_code_explain_check_insurance).setOnClickListener(this);
        findViewById(R.id.ping_jia_code_explain_discount_oil).setOnClickListener(this);
        findViewById(R.id.ping_jia_code_explain_fast_refuel).setOnClickListener(this);

        radarChart = (RadarChart) findViewById(R.id.score_radar_chart);
        scoreText = (TextView) findViewById(R.id.score);
        scoreDescText = (TextView) findViewById(R.id.score_description);
        warningIcon = (ImageView) findViewById(R.id.change_display);
    }

    /**
     * Styles the chart: no description or legend, rotation off, and one uniform web, axis and text
     * color. The Y axis is fixed to 0–100 with hidden labels, so every score is drawn on the same
     * scale.
     */
    public void setupChart() {
        Description description = new Description();
        description.setText("");
        radarChart.setDescription(description);
        radarChart.setRotationEnabled(false);
        radarChart.setWebColor(ResourcesCompat.getColor(getResources(), R.color.display_black, null));
        radarChart.setWebColorInner(ResourcesCompat.getColor(getResources(), R.color.display_black, null));
        radarChart.getLegend().setEnabled(false);

        XAxis xAxis = radarChart.getXAxis();
        xAxis.setTextSize(10f);
        xAxis.setAxisLineColor(ResourcesCompat.getColor(getResources(), R.color.display_black, null));
        xAxis.setGridColor(ResourcesCompat.getColor(getResources(), R.color.display_black, null));
        xAxis.setTextColor(ResourcesCompat.getColor(getResources(), R.color.display_black, null));

        YAxis yAxis = radarChart.getYAxis();
        yAxis.setDrawLabels(false);
        yAxis.setAxisMaxValue(100);
        yAxis.setAxisMinValue(0);
        // Forces exactly one Y label, which is also hidden by setDrawLabels(false).
        yAxis.setLabelCount(1, true);
        yAxis.setTextColor(ResourcesCompat.getColor(getResources(), R.color.display_black, null));
        yAxis.setGridColor(ResourcesCompat.getColor(getResources(), R.color.display_black, null));
        yAxis.setAxisLineColor(ResourcesCompat.getColor(getResources(), R.color.display_black, null));
    }

    /**
     * Turns the seven stored dimension scores into radar points in label order and renders them
     * with a filled, animated polygon.
     */
    public void populateChart() {
        radarChart.getXAxis().setValueFormatter(new IAxisValueFormatter() {
            @Override
            public String getFormattedValue(float value, AxisBase axis) {
                // The cast happens before the modulo, so a value of 7.0 wraps to index 0 and an
                // index never leaves the seven labels.
                return dimensionLabels[(int) value % dimensionLabels.length];
            }
        });
        // Seven iterations, one per entry in dimensionLabels; case i supplies the score for label
        // i.
        for (int i = 0; i < 7; i++) {
            float score = 0;
            switch (i) {
                case 0:
                    // Converts the int score to float through its decimal string, so for example
                    // 85 becomes 85.0f.
                    score = Float.parseFloat("" + speedScore);
                    break;
                case 1:
                    score = Float.parseFloat("" + decelScore);
                    break;
                case 2:
                    score = Float.parseFloat("" + distanceScore);
                    break;
                case 3:
                    score = Float.parseFloat("" + areaScore);
                    break;
                case 4:
                    score = Float.parseFloat("" + durationScore);
                    break;
                case 5:
                    score = Float.parseFloat("" + nightScore);
                    break;
                case 6:
                    score = Float.parseFloat("" + accelScore);
                    break;
            }

            // Lifts low scores to a floor of 30: a score of 12 plots as 30 while 45 plots as 45.
            // Scores above 100 are not lowered.
            if (score < 30) score = 30;

            radarEntries.add(new RadarEntry(score, i));
        }

        RadarDataSet radarDataSet = new RadarDataSet(radarEntries, "雷达图");
        radarDataSet.setLineWidth(0);
        radarDataSet.setColor(ResourcesCompat.getColor(getResources(), R.color.display_black, null));
        radarDataSet.setFillColor(ResourcesCompat.getColor(getResources(), R.color.light_pink, null));
        radarDataSet.setDrawValues(false);
        radarDataSet.setDrawFilled(true);
        // Fill opacity 200 out of 255 leaves the web lines faintly visible through the polygon.
        radarDataSet.setFillAlpha(200);
        radarDataSets.add(radarDataSet);

        radarData = new RadarData(radarDataSets);

        radarChart.setData(radarData);
        // The Y animation of 2000 ms grows the polygon from the center.
        radarChart.animateY(2000);
        radarChart.invalidate();
    }
}
