/*
 * Shows a popup listing prizes from an activity query and closes itself when there is nothing to
 * show. onCreate builds the views with the list hidden. checkNetworkAndLoad then either finishes
 * at once without network or calls loadAdverts. loadAdverts fills the prizes list the adapter
 * holds, reveals the layout and stores the href's urlType and urlParam. The confirm button later
 * passes these to openLink, which opens a web page, a product detail or, through openFeature, one
 * of several in-app screens. Every failure path in loadAdverts ends in finish().
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.ActiveAppQueryRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;

public class AdvertActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Stays GONE until a non-empty prize list arrives, so nothing shows while the request runs.
     */
    private View prizeLayout;
    private ImageView closeButton;
    private Button confirmButton;
    private RecyclerView recyclerView;
    private AdvertAdapter adapter;
    private List<AdvertItem> prizes;
    /**
     * Filled only by a successful loadAdverts; read by openLink when confirm is pressed.
     */
    private String urlType;
    private String urlParam;

    private void checkNetworkAndLoad() {
        ImageOptions options = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .setSquare(false)
                .setRadius(15)
                .build();

        // With no network the activity closes without sending any request.
        if (ResponseUtils.isNetworkAvailable(SDApplication.appContext) == false) {
            Log.d("AdvertActivity", "没有网络，不加载活动信息");
            finish();
        } else {
            // The request runs after initViews, so prizes and the adapter already exist when the
            // callback fills them.
            loadAdverts();
        }
    }

    private void initViews() {
        prizeLayout = findViewById(R.id.advert_view); //奖品列表
        prizeLayout.setVisibility(View.GONE);
        closeButton = (ImageView) findViewById(R.id.close_button);
        closeButton.setOnClickListener(this);
        confirmButton = (Button) findViewById(R.id.confirm_button);
        confirmButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.advert_list_view);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new AdvertAdapter();
        // The list the adapter reads. loadAdverts refills it, and onDestroy clears and drops it.
        prizes = new ArrayList<AdvertItem>();
        adapter.setItems(prizes);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.close_button:
                finish();
                break;
            case R.id.confirm_button:
                // Opens the target and then closes this popup, so the new screen replaces it.
                openLink(urlType);
                finish();
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Android requires window features to be requested before setContentView, so this order
        // must stay.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.advert);
        initViews();
        checkNetworkAndLoad();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (prizes != null) {
            prizes.clear();
            prizes = null;
        }
    }

    private void openLink(String urlType) {
        // Dispatches on urlType. "2" opens a web page with urlParam as the link, "4" opens a
        // product detail with urlParam as productId, and "3" treats urlParam as a feature code.
        // Any other value does nothing.
        switch (urlType) {
            case "2":
                Intent goIntent = new Intent(this, WebViewHaveHeadActivity.class);
                goIntent.putExtra("linkUrl", urlParam);
                startActivity(goIntent);
                break;
            case "4":
                goIntent = new Intent(this, ShopDetailActivity.class);

                goIntent.putExtra("productId", urlParam);
                startActivity(goIntent);
                break;
            case "3":
                openFeature(urlParam);
                break;
        }
    }

    /**
     * Maps feature codes "1" to "8" to screens. Codes "1", "3", "5" and "8" open only when the
     * user id is above 0, and otherwise nothing happens. Unlisted codes do nothing.
     */
    void openFeature(String urlParam) {
        Intent goIntent;
        switch (urlParam) {
            //车辆违章
            case "1":
                if (UserModel.getInstance().getUserId() > 0) {
                    goIntent = new Intent(AdvertActivity.this, MotorViolationActivity.class);
                    startActivity(goIntent);
                }
                break;
            case "2":
                goIntent = new Intent(AdvertActivity.this, OilIndexActivity.class);
                // The "where" extra is 0 here and 1 for code "3"; both open OilIndexActivity.
                goIntent.putExtra("where", 0);
                startActivity(goIntent);
                break;
            case "3":
                if (UserModel.getInstance().getUserId() > 0) {
                    goIntent = new Intent(this, OilIndexActivity.class);
                    goIntent.putExtra("where", 1);
                    startActivity(goIntent);
                }
                break;
            case "4":
                goIntent = new Intent(this, ActionCenterActivity.class);
                startActivity(goIntent);
                break;
            case "5":
                if (UserModel.getInstance().getUserId() > 0) {
                    goIntent = new Intent(this, BindDeviceActivity.class);
                    startActivity(goIntent);
                }
                break;
            case "6":
                goIntent = new Intent(this, ShopIndexActivity.class);
                startActivity(goIntent);
                break;
            case "7":
                goIntent = new Intent(this, PingJiaCodeExplainActivity.class);
                startActivity(goIntent);
                break;
            case "8":
                if (UserModel.getInstance().getUserId() > 0) {
                    goIntent = new Intent(this, PointDetailActivity.class);
                    startActivity(goIntent);
                }
                break;

        }

    }

    public void loadAdverts() {
        CommonRequestModel commonHead = new CommonRequestModel();
        BaseApiRequest request = new ActiveAppQueryRequest(commonHead);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {

            @Override
            public void requestFinished(BaseApiRequest response) {
                if (ResponseUtils.isSuccess(response) == true) {
                    try {
                        // Success needs ResponseUtils.isSuccess and then getStatus() equal to 0.
                        if (response.getStatus() == 0) {
                            JSONObject jsonObject = response.getResponseJson().getJSONObject("data");
                            // A "data" object with no keys means no activity, so the popup closes.
                            if (jsonObject.length() != 0) {
                                JSONArray jsonArray = jsonObject.getJSONArray("prizeList");
                                // An empty prizeList also closes the popup instead of showing an
                                // empty list.
                                if (jsonArray.length() != 0) {
                                    prizeLayout.setVisibility(View.VISIBLE);
                                    AdvertItem item;
                                    prizes.clear();
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        item = new AdvertItem();
                                        // optInt and optString give 0 or "" for missing fields, so
                                        // a sparse prize does not throw. getJSONArray and
                                        // getJSONObject do throw, and their errors reach the
                                        // catch, which finishes.
                                        int type = jsonArray.getJSONObject(i).optInt("type");
                                        item.type = type;
                                        jsonArray.getJSONObject(i).optInt("id");
                                        item.name = jsonArray.getJSONObject(i).optString("name");
                                        item.range = jsonArray.getJSONObject(i).optString("range");
                                        item.period = jsonArray.getJSONObject(i).optString("period");
                                        item.point = jsonArray.getJSONObject(i).optString("point");
                                        prizes.add(item);
                                    }
                                    adapter.setItems(prizes);
                                    adapter.notifyDataSetChanged();
                                    // The "href" link is read after the list is shown. If it is
                                    // missing, getJSONObject throws and the catch closes the
                                    // popup.
                                    JSONObject jsonObject1 = jsonObject.getJSONObject("href");
                                    urlType = jsonObject1.optString("urlType");
                                    urlParam = jsonObject1.optString("urlParam");
                                } else {
                                    finish();
                                }
                            } else {
                                finish();
                            }
                        } else {
                            // A non-zero status shows the server message and then closes the
                            // popup.
                            errorAlert(SDApplication.getAppContext().getString(R.string.error_info_simple),
                                    response.getMessage());
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                        finish();
                    }

                } else {
                    finish();
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_info_simple),
                            response.getMessage());
                }
            }
        });
        request.execute(this);
    }

    class AdvertAdapter extends RecyclerView.Adapter<AdvertAdapter.AdvertViewHolder> {

        private List<AdvertItem> items;

        class AdvertViewHolder extends RecyclerView.ViewHolder {
            TextView titleText;
            TextView rangeText;
            TextView pointText;
            TextView periodText;

            AdvertViewHolder(View itemView) {
                super(itemView);
                titleText = (TextView) itemView.findViewById(R.id.advert_title);
                rangeText = (TextView) itemView.findViewById(R.id.prize_range);
                pointText = (TextView) itemView.findViewById(R.id.prize_point);
                periodText = (TextView) itemView.findViewById(R.id.prize_period);
            }
        }

        public void setItems(List<AdvertItem> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(AdvertViewHolder holder, int position) {
            final AdvertItem item = items.get(position);
            // Type 0 prizes show range and period. Other types hide both and clear their text,
            // because recycled holders may still carry a previous row's values.
            if (item.type == 0) {
                holder.rangeText.setVisibility(View.VISIBLE);
                holder.rangeText.setText(item.range);
                holder.periodText.setVisibility(View.VISIBLE);
                holder.periodText.setText(item.period);
            } else {
                holder.rangeText.setVisibility(View.GONE);
                holder.rangeText.setText("");
                holder.periodText.setVisibility(View.GONE);
                holder.periodText.setText("");
            }
            holder.titleText.setText(item.name);
            holder.pointText.setText(item.point);
        }

        @Override
        public AdvertViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(AdvertActivity.this).inflate(R.layout.advert_list_view_item, parent, false);
            AdvertViewHolder rtn = new AdvertViewHolder(view);
            return rtn;
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }
    }

    /**
     * One prize row as parsed from prizeList; type decides whether range and period are displayed.
     */
    class AdvertItem {
        public int type;
        public String name;
        public String range;
        public String point;
        public String period;
    }
}
