/*
 * Lists promotional activities fetched from the server as image banners, and opens a different
 * screen for each one depending on its type code. onCreate first builds the list and adapter, then
 * builds the image options, which also starts the signed request. The adapter holds the same list
 * object as the activity. The request callback clears and refills that list in place and then
 * notifies the adapter, so the list and the adapter never need to be swapped.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.request.ApiRequestImpl;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.xutils.image.ImageOptions;
import org.xutils.x;

public class ActionCenterActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleView;

    private RecyclerView activityList;

    /**
     * This list is shared by reference with the adapter through setItems, so it must be changed in
     * place and never reassigned.
     */
    private List<ActivityItem> activities = new ArrayList<>();

    private ActivityAdapter adapter;

    private ImageOptions imageOptions;

    /**
     * Failed image loads show the error drawable, and GIFs are not ignored. Starting the load here
     * means the options exist before any row can bind and use them.
     */
    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_XY)
                .setFailureDrawableId(R.drawable.img_error)
                .build();

        // The request is sent from here rather than from onCreate, so it always goes out after the
        // adapter has been attached in initViews.
        loadActivities();
    }

    private void initViews() {
        titleView = findViewById(R.id.title);
        titleView.setText("活动中心");

        activityList = findViewById(R.id.activity_list);
        backButton = findViewById(R.id.back);
        backButton.setOnClickListener(this);

        // A vertical linear layout with the default add/remove animations.
        activityList.setLayoutManager(new LinearLayoutManager(this));
        activityList.setItemAnimator(new DefaultItemAnimator());

        adapter = new ActivityAdapter();
        adapter.setItems(activities);

        activityList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.goto_about_us:
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_center);

        initViews();
        // The order matters: initViews creates the adapter that the load callback notifies, and
        // initImageOptions then starts that load.
        initImageOptions();
    }

    //向服务器请求活动
    public void loadActivities() {
        // The request body is an empty common model; with signing enabled, the request layer adds
        // the signature.
        final CommonRequestModel requestModel = new CommonRequestModel();
        final BaseApiRequest request = new ApiRequestImpl(requestModel);
        request.setSignatureEnabled(true);

        // The callback dismisses this dialog first on every path, including failure and parse
        // errors.
        showTransparentLoadingDialog();

        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();

                if (ResponseUtils.isSuccess(request)) {

                    try {
                        // Only status 0 is acted on. Any other status value falls out of the
                        // switch without an alert or a change to the list.
                        int status = ParseUtils.toInt(request.getResponseJson().get("status"));
                        switch (status) {
                            case 0:
                                // org.json throws if "data" is missing or is not an array; the
                                // catch below absorbs that, so in practice only an empty array
                                // reaches the alert.
                                JSONArray data = request.getResponseJson().getJSONArray("data");
                                if (data == null || data.length() == 0) {
                                    // On an empty result the list already on screen is kept
                                    // unchanged.
                                    errorAlert(SDApplication.getAppContext().getString(R.string.label_error_info), "服务器返回活动信息异常！");
                                    break;
                                }

                                // Cleared before refilling, so repeated loads replace the items
                                // instead of appending duplicates.
                                activities.clear();

                                if (data != null && data.length() > 0) {
                                    for (int i = 0; i < data.length(); i++) {
                                        ActivityItem item = new ActivityItem();
                                        // optString yields an empty string for a missing key, so
                                        // no item field is ever null.
                                        item.activityType = data.getJSONObject(i).optString("activityType");
                                        item.imageUrl = data.getJSONObject(i).optString("imgUrl");
                                        String type = data.getJSONObject(i).optString("type");
                                        item.linkUrl = data.getJSONObject(i).optString("activityUrl");
                                        activities.add(item);
                                    }

                                    // A full refresh, because the whole list content was replaced.
                                    adapter.notifyDataSetChanged();
                                }
                                break;
                        }

                    } catch (Exception e) {
                        // Parse errors are only printed; no alert is shown to the user.
                        e.printStackTrace();
                    }
                } else {
                    // A transport or server failure shows the request's own message.
                    errorAlert(SDApplication.getAppContext().getString(R.string.label_error_info), request.getMessage());
                }
            }
        });

        request.execute(SDApplication.appContext);
    }


    /**
     * One banner built from the keys activityType, imgUrl and activityUrl of a response element.
     */
    class ActivityItem {
        public String activityType;//1：H5    2：油加油活动    3:绑车 4：爱车检测活动
        public String imageUrl;
        public String linkUrl;
    }

    class ActivityAdapter extends RecyclerView.Adapter<ActivityAdapter.ActivityViewHolder> {

        private List<ActivityItem> items;

        /**
         * Stores the caller's list without copying it, so later changes to that list show after a
         * notify call.
         */
        public void setItems(List<ActivityItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(ActivityViewHolder holder, final int position) {
            // xUtils loads the banner image asynchronously, using the shared options built in
            // initImageOptions.
            x.image().bind(holder.imageView, items.get(position).imageUrl, imageOptions);
            holder.imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The type string is mapped in two steps: "1" to "4" become 0 to 3, and any
                    // other value leaves -1, which reaches the default toast. For example, "3"
                    // becomes 2 and opens device binding. The position used is the one captured
                    // when this row was bound.
                    String type = items.get(position).activityType;
                    int A = -1;
                    switch (type) {
                        case "1":
                            A = 0;
                            break;
                        case "2":
                            A = 1;
                            break;
                        case "3":
                            A = 2;
                            break;
                        case "4":
                            A = 3;
                    }
                    switch (A) {
                        case 0:
                            Intent intent = new Intent(ActionCenterActivity.this,WebViewHaveHeadActivity.class);
                            // Only the H5 type passes its link on, under the "linkUrl" extra.
                            intent.putExtra("linkUrl",items.get(position).linkUrl);
                            startActivity(intent);
                            break;
                        case 1:
                            Intent intent1 = new Intent(SDApplication.appContext, OilIndexActivity.class);
                            startActivity(intent1);
                            break;
                        case 2:
                            String ishave = UserModel.getInstance().getIsBind();
                            Intent intent2 = new Intent(SDApplication.appContext, BindDeviceActivity.class);
                            // Passes true only when the user's bind flag is exactly "1".
                            intent2.putExtra("havedevice", ishave.equals("1") ? true : false);
                            startActivity(intent2);
                            break;
                        case 3:
                            Intent intent3 = new Intent(SDApplication.appContext, LoveCarIndexActivity.class);
                            startActivity(intent3);
                            break;
                        default:
                            showSafeToast("未知活动");
                    }
                }
            });
        }

        @Override
        public ActivityViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new ActivityViewHolder(LayoutInflater.from(ActionCenterActivity.this).inflate(R.layout.item_activity, parent, false));
        }

        @Override
        public int getItemCount() {
            // Returns 0 until setItems has been called.
            return items == null ? 0 : items.size();
        }

        class ActivityViewHolder extends RecyclerView.ViewHolder {
            ImageView imageView;

            public ActivityViewHolder(View itemView) {
                super(itemView);
                // Looks up the cover image once per holder, so binding does not search the view
                // tree again.
                imageView = (ImageView) itemView.findViewById(R.id.activity_cover);
            }
        }

    }
}
