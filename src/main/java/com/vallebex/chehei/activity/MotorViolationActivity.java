/*
 * Shows the user's registered vehicles with their traffic-violation totals and lets them add
 * another vehicle. Each onResume and each pull-to-refresh calls loadViolations, which sends a
 * signed list request and, on success, rebuilds the activity's violations list. ViolationAdapter
 * holds that same list object, so a refill followed by notifyDataSetChanged is all the list needs.
 * A dismissible banner asks the user to turn on notifications, and closing it is saved under the
 * "checkNotification" preference. A scroll listener shows a one-time end-of-list toast and sets
 * the refresh layout's interceptor flag from the first child's position.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.models.ViolationBean;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.ViolationListRequest;
import com.vallebex.chehei.ui_elements.pullrefleshview.PullRefreshLayout;
import com.vallebex.chehei.util.PreferenceHelper;
import com.vallebex.chehei.util.ResponseUtils;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

public class MotorViolationActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private ImageButton closeButton;
    private RelativeLayout listLayout;
    private RelativeLayout emptyLayout;
    private TextView addButton;
    private RecyclerView recyclerView;
    private ViolationAdapter adapter;
    private PullRefreshLayout refreshLayout;
    /**
     * Shared by reference with the adapter through setData in initViews; loadViolations clears and
     * refills this same object rather than replacing it, so the adapter always reads the current
     * rows.
     */
    private List<ViolationBean> violations = new ArrayList<>();
    /**
     * Set once the list has settled at the bottom and the toast has been shown; nothing in this
     * class resets it, so the toast appears at most once per activity instance.
     */
    private boolean reachedEnd = false;

    private ImageView closeNoticeButton;
    private TextView settingsText;
    private RelativeLayout noticeLayout;
    /**
     * Copy of the "checkNotification" preference read in initViews, which is true when the key has
     * never been written.
     */
    private Boolean noticeEnabled = false;

    @Override
    public void onClick(View view) {
        // Dispatches clicks for the controls registered in initViews; ids without a case are
        // ignored.
        switch (view.getId()) {
            case R.id.close_notice_button:
                noticeLayout.setVisibility(View.GONE);
                // Storing false means initViews will not show the banner again on later creations,
                // even while notifications stay off.
                PreferenceHelper.getInstance().saveBoolean(false, "checkNotification");
                break;
            case R.id.settings_text:
                Intent mIntent = new Intent();
                // Opens this app's details page in system settings; if starting that screen
                // throws, the general settings screen is opened instead.
                try {
                    mIntent.setAction("android.settings.APPLICATION_DETAILS_SETTINGS");
                    mIntent.setData(Uri.fromParts(
                            "package", SDApplication.appContext.getPackageName(), null));
                    startActivity(mIntent);// 进入应用的设置界面
                } catch (Exception e) {
                    startActivity(new Intent(Settings.ACTION_SETTINGS));
                }
                // The banner is hidden after either settings path, but the preference is left
                // unchanged, so the banner can reappear the next time the screen is created if
                // notifications are still off.
                noticeLayout.setVisibility(View.GONE);
                break;
            case R.id.back_button:
            case R.id.close_button:
                finish();
                break;
            case R.id.add_button:
            // Both add controls open the same add screen and pass "violationAdd" as its "type"
            // extra.
            case R.id.add_text:
                Intent intent = new Intent(MotorViolationActivity.this, LoveCarAddActivity.class);
                intent.putExtra("type", "violationAdd");
                startActivity(intent);
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_motor_violation);
        // initViews must run after setContentView, since every findViewById there looks up views
        // in this layout.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the shared list when the activity is destroyed; the adapter still refers to the
        // cleared object.
        if (violations != null) {
            violations.clear();
            violations = null;
        }
    }


    @Override
    protected void onResume() {
        super.onResume();
        // Reloading on every resume means a vehicle added in LoveCarAddActivity is listed when the
        // user returns here.
        loadOnResume();
    }

    private void loadOnResume() {
        ImageOptions imageOptions = new ImageOptions.Builder().setIgnoreGif(false).
                setImageScaleType(ImageView.ScaleType.FIT_CENTER).build();
        // false because this load was not started by a pull gesture, so the refresh header is not
        // told to finish.
        loadViolations(false);
    }


    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back_button);
        closeButton = (ImageButton) findViewById(R.id.close_button);
        backButton.setOnClickListener(this);
        closeButton.setOnClickListener(this);
        findViewById(R.id.add_text).setOnClickListener(this);


        listLayout = (RelativeLayout) findViewById(R.id.list_layout);
        emptyLayout = (RelativeLayout) findViewById(R.id.empty_layout);


        noticeLayout = (RelativeLayout) findViewById(R.id.notice_layout);
        closeNoticeButton = (ImageView) findViewById(R.id.close_notice_button);
        closeNoticeButton.setOnClickListener(this);
        settingsText = (TextView) findViewById(R.id.settings_text);
        settingsText.setOnClickListener(this);
        noticeEnabled = PreferenceHelper.getInstance().getBoolean("checkNotification", true);
        // The banner is shown only when the preference is still true and ResponseUtils reports
        // notifications as disabled; otherwise it keeps the visibility set in the layout.
        if (noticeEnabled && !ResponseUtils.isNotificationEnabled(this)) {
            noticeLayout.setVisibility(View.VISIBLE);
        }


        addButton = (TextView) findViewById(R.id.add_button);
        addButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.recycler_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ViolationAdapter();
        // Must be set before the adapter is attached, because getItemCount reads the list without
        // a null check.
        adapter.setData(violations);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(scrollListener);


        refreshLayout = (PullRefreshLayout) findViewById(R.id.swipe_to_refresh);

        // A pull gesture reloads with refresh true, so the header is closed and stamped with the
        // time when the request finishes.
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                loadViolations(true);
            }
        });
    }

    /**
     * Created when the activity object is constructed; it reads reachedEnd and refreshLayout, so
     * it only acts once initViews has registered it.
     */
    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // 当不滚动时
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                // canScrollVertically(1) is false when no further downward scrolling is possible,
                // so this fires when the last row is fully shown after the scroll has settled.
                if (!recyclerView.canScrollVertically(1) && !reachedEnd) {
                    showSafeToast("别拽了，到底了～");
                    reachedEnd = true;
                }
            }
        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            // getChildAt(0) is the first attached child view, not necessarily adapter position 0;
            // its top is 0 when flush with the list's top edge and negative once partly scrolled
            // off, and with no children the value stays 0.
            int itemPosition = 0;
            if (recyclerView != null && recyclerView.getChildCount() != 0) {
                View itemView = recyclerView.getChildAt(0);
                itemPosition = itemView.getTop();
            }
            // Example: a top of -40 (first row partly scrolled out) sets the interceptor flag to
            // true; a top of 0 or an empty list sets it to false.
            if (itemPosition >= 0) {
                refreshLayout.setmInterceptor(false);
            } else {
                refreshLayout.setmInterceptor(true);
            }
        }
    };

    private void loadViolations(final boolean refresh) {
        // The loading dialog is shown before the request and dismissed in the callback whatever
        // the outcome.
        showTransparentLoadingDialog();
        CommonRequestModel requestModel = new CommonRequestModel();
        BaseApiRequest checkRequest = new ViolationListRequest(requestModel);
        checkRequest.setSignatureEnabled(true);
        checkRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                // Only a pull-to-refresh load closes the refresh header, passing the current date
                // and time in the locale's default format as its label.
                if (refresh) {
                    refreshLayout.onComplete(DateFormat.getDateTimeInstance()
                            .format(new Date()));
                }
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isRequestSuccessful(request)) {
                    try {
                        // Rows are rebuilt only for status 0; any other status in a successful
                        // response leaves the screen as it was.
                        if (request.getStatus() == 0) {
                            JSONObject responseJson = request.getResponseJson().getJSONObject("data");
                            JSONArray array = responseJson.optJSONArray("carList");
                            // An empty carList swaps the list for the empty-state layout and
                            // leaves the previous rows in violations untouched.
                            if (array.length() == 0) {
                                listLayout.setVisibility(View.GONE);
                                emptyLayout.setVisibility(View.VISIBLE);
                            } else {
                                listLayout.setVisibility(View.VISIBLE);
                                emptyLayout.setVisibility(View.GONE);
                                // Cleared right before refilling so that a reload replaces rows
                                // rather than appending them.
                                violations.clear();
                                for (int i = 0; i < array.length(); i++) {
                                    JSONObject object = array.getJSONObject(i);
                                    ViolationBean carBean = new ViolationBean();
                                    carBean.carNo = object.optString("carNo");
                                    carBean.carId = object.optString("carId");
                                    // The server's "fine" field fills the money property, which
                                    // the adapter shows with a currency suffix.
                                    carBean.money = object.optString("fine");
                                    carBean.point = object.optString("point");
                                    carBean.untreatedNum = object.optString("untreatedNum");
                                    // A missing isHaveIllegal defaults to 0, which the adapter
                                    // treats as showing the received totals.
                                    carBean.isHaveIllegal = object.optInt("isHaveIllegal", 0);
                                    violations.add(carBean);
                                }
                                adapter.setData(violations);
                                adapter.notifyDataSetChanged();
                            }
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Failures as judged by ResponseUtils show an error dialog with the request's
                    // message.
                    errorAlert(SDApplication.getAppContext().getString(R.string.alert_error), request.getMessage());
                }
            }
        });
        checkRequest.execute(SDApplication.appContext);
    }

    /**
     * Binds each ViolationBean to a row; it keeps the list reference passed to setData rather than
     * its own copy.
     */
    class ViolationAdapter extends RecyclerView.Adapter<ViolationAdapter.ViolationViewHolder> {
        private List<ViolationBean> violations;

        public void setData(List<ViolationBean> list) {
            violations = list;
        }

        @Override
        public void onBindViewHolder(ViolationViewHolder violationViewHolder, int i) {
            ViolationBean bean = violations.get(i);
            violationViewHolder.plateText.setText(bean.carNo);
            // isHaveIllegal 0 shows the received fine, points and untreated count with unit
            // suffixes; any other value shows zeros for all three.
            if (bean.isHaveIllegal == 0) {
                violationViewHolder.moneyText.setText(bean.money + "元");
                violationViewHolder.pointText.setText(bean.point + "分");
                violationViewHolder.untreatedText.setText(bean.untreatedNum + "次");
            } else {
                violationViewHolder.moneyText.setText("0元");
                violationViewHolder.pointText.setText("0分");
                violationViewHolder.untreatedText.setText("0次");
            }

            // A new listener is attached on every bind, replacing the one from a recycled holder,
            // so a tap opens the detail for the car currently bound.
            violationViewHolder.itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ResponseUtils.openViolationDetail(bean.carId);
                }
            });
        }

        @Override
        public ViolationViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            // Inflating with the parent but attachToRoot false gives the row layout parameters
            // from the RecyclerView while leaving attachment to it.
            return new ViolationViewHolder(LayoutInflater.from(MotorViolationActivity.this)
                    .inflate(R.layout.view_motor_violation_item, viewGroup, false));
        }

        @Override
        public int getItemCount() {
            return violations.size();
        }

        class ViolationViewHolder extends RecyclerView.ViewHolder {
            TextView plateText;
            TextView moneyText;
            TextView pointText;
            TextView untreatedText;
            private final LinearLayout itemLayout;

            public ViolationViewHolder(View itemView) {
                super(itemView);
                itemLayout = (LinearLayout) itemView.findViewById(R.id.item_layout);
                plateText = (TextView) itemView.findViewById(R.id.plate_text);
                moneyText = (TextView) itemView.findViewById(R.id.money_text);
                pointText = (TextView) itemView.findViewById(R.id.point_text);
                untreatedText = (TextView) itemView.findViewById(R.id.untreated_text);
            }
        }
    }


}
