/*
 * Drives a home screen that shows the user's score ring, usable points, up to six claimable reward
 * cards and a list of journeys grouped by day. Creating the view binds every widget and then
 * checks the login state; a logged-in user gets refreshData, which may open a legend, GPS or
 * agreement screen and then fires the score, journey and reward requests, whose callbacks each
 * update their own widgets in whatever order they return. Reward card i always stands for
 * pointsToReceive.get(i), and journeyDays is the list read by the nested adapter. The static score
 * and exampleMode hold the latest values from the server.
 */
package com.vallebex.chehei.home;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.evvirix.journey.http.bean.JourneyDailyModel;
import com.evvirix.journey.http.bean.JourneyDetailsModel;
import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.Journey.JourneyAgreementActivity;
import com.vallebex.chehei.activity.JourneyPath2thActivity;
import com.vallebex.chehei.activity.OpenGPSHintActivity;
import com.vallebex.chehei.activity.ReceiveCodeActivity;
import com.vallebex.chehei.activity.ShowLegendActivity;
import com.vallebex.chehei.activity.WebViewNoHeadActivity;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.JourneyListRequest;
import com.vallebex.chehei.request.PointToReceiveRequest;
import com.vallebex.chehei.request.ReceivePointRequest;
import com.vallebex.chehei.request.ScoreRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.PreferenceHelper;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.PointToReceiveBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.models.requestModels.ReceivePointRequestModel;
import com.vallebex.chehei.ui_elements.ColorfulRingProgressView;

import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

public class JourneyHomeFragment extends BaseDialogFragment implements View.OnClickListener {
    /**
     * Overwritten by each successful loadScore with the response's scr value, or 0 when that key
     * is missing; static, so one value is shared by every instance.
     */
    public static int score = 0;
    private TextView amountText0;
    private TextView amountText1;
    private TextView amountText2;
    private TextView amountText3;
    private TextView amountText4;
    private TextView amountText5;
    private TextView nameText0;
    private TextView nameText1;
    private TextView nameText2;
    private TextView nameText3;
    private TextView nameText4;
    private TextView nameText5;

    private RelativeLayout frontCard;

    /**
     * Created lazily by loadJourneys on the first usable result and attached to recyclerView once;
     * later results only notify it.
     */
    private JourneyDayAdapter adapter;
    /**
     * Backing list of the day adapter; loadJourneys refills it in place with clear and addAll, so
     * the adapter keeps reading this same list object.
     */
    private List<JourneyDailyModel> journeyDays = new ArrayList<>();
    /**
     * Position i matches rewardCard i, amountText i and nameText i; onClick reads the bean by the
     * same index to claim it.
     */
    private List<PointToReceiveBean> pointsToReceive = new ArrayList<>();

    private SimpleDateFormat dayNumberSdf = new SimpleDateFormat("MM/dd");
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
    /**
     * Parses each journey's startTime; timeFormat and dateFormat then render the parsed instant as
     * hours:minutes and as year-month-day for the row.
     */
    private SimpleDateFormat dateTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
    private SimpleDateFormat dayTextFormat = new SimpleDateFormat("MM/dd HH:mm");
    private SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");
    private DecimalFormat decimalFormat = new DecimalFormat("#0.00");

    private TextView scoreText;
    private ColorfulRingProgressView scoreRing;
    private RecyclerView recyclerView;
    private TextView integralText;
    private TextView rulesLink;

    private RelativeLayout backHint;
    private RelativeLayout rewardCard0, rewardCard1, rewardCard2, rewardCard3, rewardCard4, rewardCard5;

    /**
     * Taken from the journey response's isExample flag; rows show the example label when it is
     * true, and it is passed on to the detail screen.
     */
    public static boolean exampleMode = false;
    /**
     * True while refreshData or checkGpsAndAgreement has just started another screen, so
     * loadJourneys skips its loading dialog; refreshData resets it to false first.
     */
    private boolean launchingActivity = false;
    private ImageView targetIcon;

    /**
     * Reused by flipCardAway so a second tap while the flip is still running starts neither the
     * animation nor flipTimer again.
     */
    private AnimatorSet cardAnimator;

    @Override
    public void onClick(final View view) {
        // Every reward card case follows the same steps: flip the front card away, send the claim
        // for the bean at the card's index, slide the card onto targetIcon while fading it over
        // 1000 ms, then hide it after 2 s.
        switch (view.getId()) {
            case R.id.backHint:
                flipCardIn();
                break;
            case R.id.rewardCard0:
                flipCardAway();
                // The card at this index is made visible by loadPointsToReceive only after the
                // bean at the same index has been added, so the lookup matches the card shown; the
                // id is turned into a String by prefixing "".
                receivePoint("" + pointsToReceive.get(0).getId(), pointsToReceive.get(0).getSource());
                // The end offset is the icon's position minus the card's, so a card at y 400 with
                // the icon at y 100 moves from 0 to -300, ending on top of the icon.
                ObjectAnimator moveVA0 = ObjectAnimator.ofFloat(rewardCard0, "translationY", 0f,
                        targetIcon.getY() - rewardCard0.getY());
                ObjectAnimator moveHA0 = ObjectAnimator.ofFloat(rewardCard0, "translationX", 0f,
                        targetIcon.getX() - rewardCard0.getX());
                ObjectAnimator alphaVA0 = ObjectAnimator.ofFloat(rewardCard0, "alpha", 1.0f, 0.8f, 0.5f, 0.1f, 0.0f);
                AnimatorSet mAnimatorSet0 = new AnimatorSet();
                mAnimatorSet0.playTogether(moveVA0, moveHA0, alphaVA0);
                mAnimatorSet0.setDuration(1000);
                mAnimatorSet0.start();
                // Runs after the 1000 ms animation has ended, so the faded card stops taking space
                // in the layout instead of staying as an invisible view.
                hideAfterDelay(rewardCard0);
                break;
            case R.id.rewardCard1:
                flipCardAway();
                receivePoint("" + pointsToReceive.get(1).getId(), pointsToReceive.get(1).getSource());
                ObjectAnimator moveVA1 = ObjectAnimator.ofFloat(rewardCard1, "translationY", 0f,
                        targetIcon.getY() - rewardCard1.getY());
                ObjectAnimator moveHA1 = ObjectAnimator.ofFloat(rewardCard1, "translationX", 0f,
                        targetIcon.getX() - rewardCard1.getX());
                ObjectAnimator alphaVA1 = ObjectAnimator.ofFloat(rewardCard1, "alpha", 1.0f, 0.8f, 0.5f, 0.1f, 0.0f);
                AnimatorSet mAnimatorSet1 = new AnimatorSet();
                mAnimatorSet1.playTogether(moveVA1, moveHA1, alphaVA1);
                mAnimatorSet1.setDuration(1000);
                mAnimatorSet1.start();
                hideAfterDelay(rewardCard1);
                break;
            case R.id.rewardCard2:
                flipCardAway();
                receivePoint("" + pointsToReceive.get(2).getId(), pointsToReceive.get(2).getSource());
                ObjectAnimator moveVA2 = ObjectAnimator.ofFloat(rewardCard2, "translationY", 0f,
                        targetIcon.getY() - rewardCard2.getY());
                ObjectAnimator moveHA2 = ObjectAnimator.ofFloat(rewardCard2, "translationX", 0f,
                        targetIcon.getX() - rewardCard2.getX());
                ObjectAnimator alphaVA2 = ObjectAnimator.ofFloat(rewardCard2, "alpha", 1.0f, 0.8f, 0.5f, 0.1f, 0.0f);
                AnimatorSet mAnimatorSet2 = new AnimatorSet();
                mAnimatorSet2.playTogether(moveVA2, moveHA2, alphaVA2);
                mAnimatorSet2.setDuration(1000);
                mAnimatorSet2.start();
                hideAfterDelay(rewardCard2);
                break;
            case R.id.rewardCard3:
                flipCardAway();
                receivePoint("" + pointsToReceive.get(3).getId(), pointsToReceive.get(3).getSource());
                ObjectAnimator moveVA3 = ObjectAnimator.ofFloat(rewardCard3, "translationY", 0f,
                        targetIcon.getY() - rewardCard3.getY());
                ObjectAnimator moveHA3 = ObjectAnimator.ofFloat(rewardCard3, "translationX", 0f,
                        targetIcon.getX() - rewardCard3.getX());
                ObjectAnimator alphaVA3 = ObjectAnimator.ofFloat(rewardCard3, "alpha", 1.0f, 0.8f, 0.5f, 0.1f, 0.0f);
                AnimatorSet mAnimatorSet3 = new AnimatorSet();
                mAnimatorSet3.playTogether(moveVA3, moveHA3, alphaVA3);
                mAnimatorSet3.setDuration(1000);
                mAnimatorSet3.start();
                hideAfterDelay(rewardCard3);
                break;
            case R.id.rewardCard4:
                flipCardAway();
                receivePoint("" + pointsToReceive.get(4).getId(), pointsToReceive.get(4).getSource());
                ObjectAnimator moveVA4 = ObjectAnimator.ofFloat(rewardCard4, "translationY", 0f,
                        targetIcon.getY() - rewardCard4.getY());
                ObjectAnimator moveHA4 = ObjectAnimator.ofFloat(rewardCard4, "translationX", 0f,
                        targetIcon.getX() - rewardCard4.getX());
                ObjectAnimator alphaVA4 = ObjectAnimator.ofFloat(rewardCard4, "alpha", 1.0f, 0.8f, 0.5f, 0.1f, 0.0f);
                AnimatorSet mAnimatorSet4 = new AnimatorSet();
                mAnimatorSet4.playTogether(moveVA4, moveHA4, alphaVA4);
                mAnimatorSet4.setDuration(1000);
                mAnimatorSet4.start();
                hideAfterDelay(rewardCard4);
                break;
            case R.id.rewardCard5:
                flipCardAway();
                receivePoint("" + pointsToReceive.get(5).getId(), pointsToReceive.get(5).getSource());
                ObjectAnimator moveVA5 = ObjectAnimator.ofFloat(rewardCard5, "translationY", 0f,
                        targetIcon.getY() - rewardCard5.getY());
                ObjectAnimator moveHA5 = ObjectAnimator.ofFloat(rewardCard5, "translationX", 0f,
                        targetIcon.getX() - rewardCard5.getX());
                ObjectAnimator alphaVA5 = ObjectAnimator.ofFloat(rewardCard5, "alpha", 1.0f, 0.8f, 0.6f, 0.1f, 0.0f);
                AnimatorSet mAnimatorSet5 = new AnimatorSet();
                mAnimatorSet5.playTogether(moveVA5, moveHA5, alphaVA5);
                mAnimatorSet5.setDuration(1000);
                mAnimatorSet5.start();
                hideAfterDelay(rewardCard5);
                break;

            case R.id.rulesLink:
                Intent tiaolIntent = new Intent(getActivity(), WebViewNoHeadActivity.class);
                // Strips the trailing path segment from the base address and appends the route of
                // the points rules page, which the web screen reads from the linkUrl extra.
                String reqUr = "https://api.example/pjms/".replace("pjms/", "") + "pingjia_app/dist/index.html#/main/integralRules";
                tiaolIntent.putExtra("linkUrl", reqUr);
                startActivity(tiaolIntent);
                break;
        }
    }

    public JourneyHomeFragment() {
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Inflated without attaching to container; bindViews then wires the widgets and starts the
        // first data load.
        View rootView = inflater.inflate(R.layout.fragment_journey_home, container, false);
        bindViews(rootView);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Empties both lists and drops the references when the fragment is destroyed.
        if (journeyDays != null) {
            journeyDays.clear();
            journeyDays = null;
        }
        if (pointsToReceive != null) {
            pointsToReceive.clear();
            pointsToReceive = null;
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When a show/hide transaction makes the fragment visible again, the login state is
        // checked once more and all data reloads; onResume adds nothing to this.
        if (!hidden) {
            refreshLoginState();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    /**
     * Claims one reward by id and source with a signed request. On status 0 the new usablePoint,
     * "0" when the key is absent, is shown and saved into UserModel, so refreshData can show it at
     * once next time. A non-zero status or a failed request shows the request's message in an
     * alert; JSON errors are only printed.
     */
    private void receivePoint(String id, String source) {
        ReceivePointRequestModel model = new ReceivePointRequestModel();
        model.id = id;
        model.source = source;
        BaseApiRequest request = new ReceivePointRequest(model);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        if ((request.getResponseJson().getInt("status")) == 0) {
                            JSONObject json = request.getResponseJson().getJSONObject("data");
                            String usablePoint = json.optString("usablePoint", "0");
                            integralText.setText(usablePoint);
                            UserModel.getInstance().setUsableIntegral(usablePoint);
                            UserModel.getInstance().save();
                        } else {
                            showAlertDialog(SDApplication.getAppContext().getString(R.string.alert_dialog_title), request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showAlertDialog(SDApplication.getAppContext().getString(R.string.alert_dialog_title), request.getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);
    }

    /**
     * 刷新未登录或已登录
     */
    private void refreshLoginState() {
        // A user id of zero or less counts as not logged in, and no data request is sent.
        if (UserModel.getInstance().getUserId() <= 0) {
            // Show login dialog
            showLoginDialog();
        } else {
            refreshData();
        }
    }

    /**
     * 获取待领取奖励卡片
     */
    private void loadPointsToReceive() {
        // Fetches the claimable rewards with a signed request and rebuilds pointsToReceive from
        // the pointToReceive array of the response's data.
        CommonRequestModel commonRequestModel = new CommonRequestModel();
        BaseApiRequest request = new PointToReceiveRequest(commonRequestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        if ((request.getResponseJson().getInt("status")) == 0) {
                            JSONObject json = request.getResponseJson().getJSONObject("data");
                            JSONArray earnArray = json.optJSONArray("pointToReceive");
                            // Cleared before refilling so index i of the list and card i always
                            // refer to the same reward.
                            pointsToReceive.clear();
                            if (earnArray.length() > 0) {
                                // Every bean is added to the list, but only indices 0 to 5 have a
                                // card to show; a seventh reward is stored and never shown.
                                for (int i = 0; i < earnArray.length(); i++) {
                                    JSONObject jsonObject = earnArray.getJSONObject(i);
                                    // Each array element is mapped onto a PointToReceiveBean by
                                    // Gson from its JSON text.
                                    PointToReceiveBean bean = new Gson().fromJson(jsonObject.toString(), PointToReceiveBean.class);
                                    pointsToReceive.add(bean);
                                    if (i == 0) {
                                        rewardCard0.setVisibility(View.VISIBLE);
                                        amountText0.setText("" + bean.getAmount());
                                        nameText0.setText(bean.getName());
                                    } else if (i == 1) {
                                        rewardCard1.setVisibility(View.VISIBLE);
                                        amountText1.setText(bean.getAmount());
                                        nameText1.setText(bean.getName());
                                    } else if (i == 2) {
                                        rewardCard2.setVisibility(View.VISIBLE);
                                        amountText2.setText(bean.getAmount());
                                        nameText2.setText(bean.getName());
                                    } else if (i == 3) {
                                        rewardCard3.setVisibility(View.VISIBLE);
                                        amountText3.setText(bean.getAmount());
                                        nameText3.setText(bean.getName());
                                    } else if (i == 4) {
                                        rewardCard4.setVisibility(View.VISIBLE);
                                        amountText4.setText(bean.getAmount());
                                        nameText4.setText(bean.getName());
                                    } else if (i == 5) {
                                        rewardCard5.setVisibility(View.VISIBLE);
                                        amountText5.setText(bean.getAmount());
                                        nameText5.setText(bean.getName());
                                    }
                                }
                            }
                        } else {
                            showAlertDialog(SDApplication.getAppContext().getString(R.string.alert_dialog_title), request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showAlertDialog(SDApplication.getAppContext().getString(R.string.alert_dialog_title), request.getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);
    }

    /**
     * 获取车险分
     */
    private void loadScore() {
        // Fetches the user's score with a signed request and shows it on the ring and in
        // scoreText.
        CommonRequestModel commonRequestModel = new CommonRequestModel();
        BaseApiRequest request = new ScoreRequest(commonRequestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        int status = ParseUtils.toInt(request.getResponseJson().get("status"));
                        if (status == 0) {
                            JSONObject data = request.getResponseJson().getJSONObject("data");
                            // An empty or missing data object leaves the ring and text as they
                            // were, along with the previous static score.
                            if (data == null || data.length() == 0)
                                return;
                            score = data.optInt("scr", 0);
                            // The ring percent is score times 0.69, so a score of 100 fills 69.0
                            // and a score of 80 fills 55.2.
                            scoreRing.setPercent((float) (score * 0.69));
                            // A zero score shows placeholder text instead of the digit 0.
                            scoreText.setText(score == 0 ? "暂无" : ("" + score));
                        } else {
                            showAlertDialog(SDApplication.getAppContext().getString(R.string.alert_dialog_title), request.getMessage());
                        }
                    } catch (Exception e) {
                        // Unlike the other loaders, a parse error here is shown to the user, not
                        // only printed.
                        showAlertDialog(SDApplication.getAppContext().getString(R.string.alert_dialog_title), e.getLocalizedMessage());
                    }
                } else {
                    showAlertDialog(SDApplication.getAppContext().getString(R.string.alert_dialog_title), request.getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);
    }

    /**
     * Starts at most one screen per call: the GPS hint when the GPS provider is off, otherwise the
     * agreement screen when the getJournyAgreement flag is still false. Each branch sets
     * launchingActivity so the journey load does not show its loading dialog over the new screen.
     */
    private void checkGpsAndAgreement() {
        LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
        if (!locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            launchingActivity = true;
            Intent intent = new Intent(getActivity(), OpenGPSHintActivity.class);
            startActivity(intent);
            return;
        }
        if (!PreferenceHelper.getInstance(SDApplication.appContext).getBoolean("getJournyAgreement", false)) {
            launchingActivity = true;
            Intent intent = new Intent(getActivity(), JourneyAgreementActivity.class);
            startActivity(intent);
            return;
        }
    }

    private void showLoginDialog() {
                // Set before the dialog is shown, whichever button the user picks.
                AppConfig.selectedIndex = 1;
        // The first listener opens ReceiveCodeActivity and dismisses the dialog; the second only
        // dismisses it.
        showConfirmDialog("", "请先登录", "取消", "登录", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                Intent intent = new Intent(getActivity(), ReceiveCodeActivity.class);
                startActivity(intent);
                dialogInterface.dismiss();
            }
        }, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
            }
        });
    }

    /**
     * Turns the front card edge-on (rotationY 0 to 90) while fading it out over 2000 ms, but only
     * when the front card is visible and cardAnimator is idle; flipTimer then swaps in the back
     * hint once the 2000 ms are up.
     */
    private void flipCardAway() {
        if (frontCard.getVisibility() == View.VISIBLE) {
            ObjectAnimator alphaHA1 = ObjectAnimator.ofFloat(frontCard, "alpha", 1.0f, 0.0f);
            ObjectAnimator rotateVA1 = ObjectAnimator.ofFloat(frontCard, "rotationY", 0.0f, 90.0f);
            if (cardAnimator == null)
                cardAnimator = new AnimatorSet();
            if (!cardAnimator.isRunning()) {
                cardAnimator.play(rotateVA1).with(alphaHA1);
                cardAnimator.setDuration(2000);
                cardAnimator.start();

                flipTimer.start();
            }
        }
    }

    /**
     * Runs 2000 ms with a 1000 ms tick that does nothing; only onFinish matters, hiding the front
     * card and showing backHint once the flip-away animation has ended.
     */
    public CountDownTimer flipTimer = new CountDownTimer(2000, 1000) {

        @Override
        public void onTick(long millisUntilFinished) {

        }

        @Override
        public void onFinish() {
            frontCard.setVisibility(View.GONE);
            backHint.setVisibility(View.VISIBLE);
        }
    };

    /**
     * Reverses the flip: the front card is made visible and backHint hidden first, then the card
     * turns from 90 to 0 degrees while fading in over 2000 ms. A fresh AnimatorSet is used, so
     * cardAnimator's running check is not affected.
     */
    private void flipCardIn() {
        frontCard.setVisibility(View.VISIBLE);
        backHint.setVisibility(View.GONE);
        ObjectAnimator alphaHA1 = ObjectAnimator.ofFloat(frontCard, "alpha", 0f, 1.0f);
        ObjectAnimator rotateVA1 = ObjectAnimator.ofFloat(frontCard, "rotationY", 90.0f, 0.0f);
        AnimatorSet mAnimatorSet = new AnimatorSet();
        mAnimatorSet.play(alphaHA1).with(rotateVA1);
        mAnimatorSet.setDuration(2000);
        mAnimatorSet.start();
    }

    /**
     * 加载里程卡片
     */
    public void loadJourneys() {
        // Fetches the journey list with a signed request, shows a loading dialog unless another
        // screen was just started, and dismisses it on every result.
        CommonRequestModel commonRequestModel = new CommonRequestModel();
        BaseApiRequest request = new JourneyListRequest(commonRequestModel);
        request.setSignatureEnabled(true);
        if (!launchingActivity) {
            showLoading();
        }
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissLoading();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        int status = (request.getResponseJson().getInt("status"));
                        if (status == 0) {
                            // A missing isExample key reads as false.
                            exampleMode = request.getResponseJson().optBoolean("isExample");
                            JSONArray journeyList = request.getResponseJson().getJSONArray("journeys");

                            // Parsed into a temporary list first so journeyDays stays unchanged if
                            // the update is skipped or parsing throws.
                            List<JourneyDailyModel> tempList = new ArrayList<>();

                            if (journeyList != null) {
                                for (int i = 0; i < journeyList.length(); i++) {
                                    JourneyDailyModel dailyModel = new JourneyDailyModel();
                                    dailyModel.populateFromJSON(journeyList.getJSONObject(i));
                                    tempList.add(dailyModel);
                                }

                                if (tempList.size() > 0) {
                                    // check first day;
                                    if (journeyDays != null && journeyDays.size() > 0) {
                                        JourneyDailyModel savedDay = journeyDays.get(0);
                                        JourneyDailyModel nextDay = tempList.get(0);
                                        // The result is treated as unchanged when the first
                                        // journey of the first day has the same endTime as the one
                                        // already shown; the method then returns without replacing
                                        // the list or notifying the adapter.
                                        if (savedDay.journeyDetailsModelArrayList.get(0).endTime ==
                                                nextDay.journeyDetailsModelArrayList.get(0).endTime) {
                                            // no need to update
                                            return;
                                        }
                                    }
                                }

                                journeyDays.clear();
                                journeyDays.addAll(tempList);

                                // The adapter is only created or notified when the first day holds
                                // at least one journey; otherwise the list is replaced but no
                                // redraw is requested.
                                if (journeyDays.size() > 0 && journeyDays.get(0).journeyDetailsModelArrayList.size() > 0) {
                                    if (adapter == null) {
                                        adapter = new JourneyDayAdapter();
                                        recyclerView.setAdapter(adapter);
                                    } else {
                                        adapter.notifyDataSetChanged();
                                    }
                                }
                            }
                        } else {
                            showAlertDialog(SDApplication.getAppContext().getString(R.string.alert_dialog_title), request.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    showAlertDialog(SDApplication.getAppContext().getString(R.string.alert_dialog_title), request.getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);
    }

    protected void refreshData() {
        // Shows the points stored in UserModel at once, before the network requests return.
        integralText.setText(UserModel.getInstance().getUsableIntegral());
        launchingActivity = false;
        // The legend is shown only while the showlegend flag is true, its default; the flag is set
        // to false before the screen starts, so later refreshes go to the GPS and agreement check.
        if (PreferenceHelper.getInstance(SDApplication.appContext).getBoolean("showlegend", true)) {
            launchingActivity = true;
            // Argument order here is value first, then key.
            PreferenceHelper.getInstance(SDApplication.appContext).putBoolean(false, "showlegend");
            Intent intent = new Intent(getActivity(), ShowLegendActivity.class);
            startActivity(intent);
        } else {
            checkGpsAndAgreement();
        }

        // The three requests run independently; each callback updates only its own widgets, so
        // their finishing order does not matter.
        loadScore();
        loadJourneys();
        loadPointsToReceive();
    }

    /**
     * Each call starts its own 2000 ms timer, so several cards tapped in a row are each hidden on
     * their own schedule; a null target is ignored.
     */
    private void hideAfterDelay(final RelativeLayout target) {
        new CountDownTimer(2000, 1000) {

            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                if (target != null) {
                    target.setVisibility(View.GONE);
                }
            }
        }.start();
    }

    private void bindViews(final View view) {
        scoreText = (TextView) view.findViewById(R.id.scoreText);
        rewardCard0 = (RelativeLayout) view.findViewById(R.id.rewardCard0);
        rewardCard1 = (RelativeLayout) view.findViewById(R.id.rewardCard1);
        rewardCard2 = (RelativeLayout) view.findViewById(R.id.rewardCard2);
        rewardCard3 = (RelativeLayout) view.findViewById(R.id.rewardCard3);
        rewardCard4 = (RelativeLayout) view.findViewById(R.id.rewardCard4);
        rewardCard5 = (RelativeLayout) view.findViewById(R.id.rewardCard5);
        amountText0 = (TextView) view.findViewById(R.id.amountText0);
        amountText1 = (TextView) view.findViewById(R.id.amountText1);
        amountText2 = (TextView) view.findViewById(R.id.amountText2);
        amountText3 = (TextView) view.findViewById(R.id.amountText3);
        amountText4 = (TextView) view.findViewById(R.id.amountText4);
        amountText5 = (TextView) view.findViewById(R.id.amountText5);
        nameText0 = (TextView) view.findViewById(R.id.nameText0);
        nameText1 = (TextView) view.findViewById(R.id.nameText1);
        nameText2 = (TextView) view.findViewById(R.id.nameText2);
        nameText3 = (TextView) view.findViewById(R.id.nameText3);
        nameText4 = (TextView) view.findViewById(R.id.nameText4);
        nameText5 = (TextView) view.findViewById(R.id.nameText5);
        // All six cards, the back hint and the rules link share this fragment's onClick, which
        // picks the action by view id.
        rewardCard0.setOnClickListener(this);
        rewardCard1.setOnClickListener(this);
        rewardCard2.setOnClickListener(this);
        rewardCard3.setOnClickListener(this);
        rewardCard4.setOnClickListener(this);
        rewardCard5.setOnClickListener(this);
        backHint = (RelativeLayout) view.findViewById(R.id.backHint);
        integralText = (TextView) view.findViewById(R.id.integralText);
        scoreRing = (ColorfulRingProgressView) view.findViewById(R.id.scoreRing);
        targetIcon = (ImageView) view.findViewById(R.id.targetIcon);
        view.findViewById(R.id.ruleIcon);
        rulesLink = (TextView) view.findViewById(R.id.rulesLink);
        frontCard = (RelativeLayout) view.findViewById(R.id.frontCard);
        rulesLink.setOnClickListener(this);
        backHint.setOnClickListener(this);

        recyclerView = (RecyclerView) view.findViewById(R.id.journeyReportList);
        // Day rows are laid out in a vertical list.
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setItemAnimator(new DefaultItemAnimator());

        ImageOptions imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.CENTER_CROP)
                .setSquare(false)
                .setFailureDrawableId(R.drawable.default_image)
                .build();

        // Must come after the lookups, because refreshData writes integralText straight away and
        // the request callbacks write the other widgets.
        refreshLoginState();
    }

    /**
     * Passes one journey to the detail screen as a Bundle under the journey extra; numbers are
     * turned into strings with "" +, jnyMoney goes under giveMoney, and a null model is ignored.
     */
    public void openJourneyDetail(JourneyDetailsModel mClickModel) {
        if (mClickModel == null) {
            return;
        }

        Intent intent = new Intent(getActivity(), JourneyPath2thActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString("startTime", mClickModel.startTime);
        bundle.putString("endTime", mClickModel.endTime);
        bundle.putString("riskScore", "" + mClickModel.riskScore);
        bundle.putString("startAddress", mClickModel.startAddress);
        bundle.putString("endAddress", mClickModel.endAddress);
        bundle.putString("distanceTravelled", "" + mClickModel.distanceTravelled);
        bundle.putString("duration", mClickModel.duration);
        bundle.putString("avgSpeed", mClickModel.avgSpd);
        bundle.putString("maxSpeed", mClickModel.maxSpd);
        bundle.putString("speedScore", "" + mClickModel.speedScore);
        bundle.putString("decelScore", "" + mClickModel.decelScore);
        bundle.putString("distanceScore", "" + mClickModel.distanceScore);
        bundle.putString("areaScore", "" + mClickModel.areaScore);
        bundle.putString("durationScore", "" + mClickModel.durationScore);
        bundle.putString("nightScore", "" + mClickModel.nightScore);
        bundle.putString("accelScore", "" + mClickModel.accelScore);
        bundle.putString("accelCount", "" + mClickModel.accelCount);
        bundle.putString("decelCount", "" + mClickModel.decelCount);
        bundle.putString("giveMoney", mClickModel.jnyMoney);
        // Carries the current static exampleMode, not a value stored on the journey.
        bundle.putBoolean("isExample", exampleMode);
        intent.putExtra("journey", bundle);
        startActivity(intent);
    }

    /**
     * One row per day in journeyDays; each row's container is filled with one inflated child view
     * per journey of that day each time it is bound.
     */
    class JourneyDayAdapter extends RecyclerView.Adapter<JourneyDayAdapter.DayViewHolder> {

        @Override
        public DayViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            DayViewHolder holder = new DayViewHolder(LayoutInflater.from(getActivity()).inflate(R.layout.journey_day_item, parent, false));
            return holder;
        }

        @Override
        public void onBindViewHolder(DayViewHolder holder, int position) {
            // Holders are recycled, so children from an earlier binding are removed before this
            // day's journeys are added.
            holder.container.removeAllViewsInLayout();
            LayoutInflater layoutInflater = LayoutInflater.from(getActivity());
            for (int i = 0; i < journeyDays.get(position).journeyDetailsModelArrayList.size(); i++) {
                // Inflated with no parent, so the child gets the container's default layout params
                // instead of the root attributes of its layout file.
                View cs = layoutInflater.inflate(R.layout.journey_simple_item, null);

                TextView scoreText = (TextView) cs.findViewById(R.id.scoreText);
                TextView moneyText = (TextView) cs.findViewById(R.id.money_text);
                TextView startTimeText = (TextView) cs.findViewById(R.id.start_3desc);
                TextView distanceText = (TextView) cs.findViewById(R.id.distance_text);
                TextView startAddressText = (TextView) cs.findViewById(R.id.start_address);
                TextView endAddressText = (TextView) cs.findViewById(R.id.end_address);
                TextView timeText = (TextView) cs.findViewById(R.id.time_text);
                TextView exampleText = (TextView) cs.findViewById(R.id.exampleText);
                TextView dateText = (TextView) cs.findViewById(R.id.date);

                if (exampleMode) {
                    exampleText.setVisibility(View.VISIBLE);
                } else {
                    exampleText.setVisibility(View.GONE);
                }

                // A negative riskScore shows "?"; for example -1 shows "?" and 0 shows "0".
                int score = journeyDays.get(position).journeyDetailsModelArrayList.get(i).riskScore;
                if (score >= 0) {
                    scoreText.setText("" + score);
                } else {
                    scoreText.setText("?");
                }
                moneyText.setText("收益：" + journeyDays.get(position).journeyDetailsModelArrayList.get(i).jnyPoint + "积分");
                timeText.setText(journeyDays.get(position).journeyDetailsModelArrayList.get(i).duration);
                // Distance and units are joined with no separator between them.
                distanceText.setText("" + journeyDays.get(position).journeyDetailsModelArrayList.get(i).distanceTravelled +
                        journeyDays.get(position).journeyDetailsModelArrayList.get(i).distanceUnits);
                startAddressText.setText(journeyDays.get(position).journeyDetailsModelArrayList.get(i).startAddress);
                endAddressText.setText(journeyDays.get(position).journeyDetailsModelArrayList.get(i).endAddress);

                try {
                    // startTime is parsed twice, once per output format; a parse failure leaves
                    // the layout's default time and date texts and the loop goes on with the next
                    // journey.
                    String timeStr = timeFormat.format(dateTimeFormat.parse(journeyDays.get(position).journeyDetailsModelArrayList.get(i).startTime).getTime());
                    startTimeText.setText(timeStr);
                    String dateStr = dateFormat.format(dateTimeFormat.parse(journeyDays.get(position).journeyDetailsModelArrayList.get(i).startTime).getTime());
                    dateText.setText(dateStr);
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                // The loop index is copied into a final so the listener opens the journey that was
                // bound here; the list is read again at click time.
                final int index = i;
                cs.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        openJourneyDetail(journeyDays.get(position).journeyDetailsModelArrayList.get(index));
                    }
                });
                holder.container.addView(cs);
            }
        }

        @Override
        public int getItemCount() {
            // The day count comes straight from journeyDays, the list that loadJourneys refills.
            return journeyDays.size();
        }

        class DayViewHolder extends RecyclerView.ViewHolder {
            LinearLayout container;

            public DayViewHolder(View itemView) {
                super(itemView);
                // The row layout's container is the LinearLayout that onBindViewHolder fills with
                // journey views.
                container = (LinearLayout) itemView.findViewById(R.id.container);
            }
        }
    }
}
