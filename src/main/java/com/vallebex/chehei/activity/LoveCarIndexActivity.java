/*
 * Shows the user's cars, fetched again from the server every time the screen resumes, or an empty
 * state with an add button when the list is empty. onResume calls refreshList, which calls
 * loadCarList; its callback refills carInfos in place and notifies the adapter, which holds the
 * same list instance. Tapping a car's image opens LoveCarEditActivity with that car's id, and the
 * add controls open LoveCarAddActivity; returning from either screen triggers a reload through
 * onResume. onDestroy clears the city held in CityCache.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.CityCache;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.CarListRequest;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.CarInfoBean;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * My car list.
 *
 */
public class LoveCarIndexActivity extends BaseActivity implements View.OnClickListener {

    private TextView backView;
    private TextView closeView;

    private View emptyView;

    private View listLayout;
    private RecyclerView carRecyclerView;
    private CarListAdapter carAdapter;
    /**
     * initViews hands this same instance to the adapter, and loadCarList clears and refills it in
     * place, so the adapter always sees the current entries.
     */
    private List<CarInfoBean> carInfos = new ArrayList<>();

    /**
     * Hidden in initViews and made visible only when the server returns an empty car list.
     */
    private View addCarButton;

    private TextView addCarTextButton;

    @Override
    public void onClick(View v) {

        // Back and close both just finish, and both add controls open the same add screen.
        switch (v.getId()) {

            case R.id.indexBack:

                finish();
                break;
            case R.id.add:
                Intent intent = new Intent(LoveCarIndexActivity.this, LoveCarAddActivity.class);
                startActivity(intent);
                break;

            case R.id.close:

                finish();
                break;

            case R.id.addCarTextButton:

                intent = new Intent(LoveCarIndexActivity.this, LoveCarAddActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_love_car_index_layout);
        // No load is started here, because onResume runs after onCreate and does the first load.
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        //清空city
        CityCache.getInstance().citysBean = null;
        carInfos.clear();
        carInfos = null;
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Reloading on every resume makes adds, edits and deletes done in other screens show up
        // here.
        refreshList();
    }


    private void loadCarList() {


        showTransparentLoadingDialog();

        // Sent with no fields set.
        CommonRequestModel requestModel = new CommonRequestModel();


        BaseApiRequest request = new CarListRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {

                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        if (request.getStatus() == 0) {
                            JSONObject jsonObject = request.getResponseJson();
                            JSONObject data = jsonObject.getJSONObject("data");
                            // optJSONArray returns null when "carList" is absent; the length call
                            // below would then throw, and the catch handles it.
                            JSONArray carList = data.optJSONArray("carList");
                            if (carList.length() > 0) {
                                listLayout.setVisibility(View.VISIBLE);
                                emptyView.setVisibility(View.GONE);

                                JSONObject carItem;
                                // Clearing first keeps old entries from piling up across repeated
                                // resumes.
                                carInfos.clear();
                                for (int i = 0; i < carList.length(); i++) {
                                    carItem = carList.getJSONObject(i);
                                    CarInfoBean carInfoBean = new CarInfoBean();
                                    carInfoBean.carNo = carItem.optString("carNo");
                                    carInfoBean.carId = carItem.optString("carId");
                                    // Defaults to 0 when the field is absent, which shows the "no
                                    // violations" text.
                                    carInfoBean.IllegalNum = carItem.optInt("illegalNum", 0);
                                    carInfos.add(carInfoBean);

                                }
                                // Passes the same list again; notifyDataSetChanged rebinds every
                                // row.
                                carAdapter.setItems(carInfos);
                                carAdapter.notifyDataSetChanged();
                            } else {

                                // In the empty branch, the list is hidden and the empty view is
                                // shown together with the add button.
                                listLayout.setVisibility(View.GONE);
                                emptyView.setVisibility(View.VISIBLE);
                                addCarButton.setVisibility(View.VISIBLE);

                            }


                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_title), request.getMessage());
                }
            }
        });
        // Runs with the application context rather than this activity.
        request.execute(SDApplication.appContext);
    }

    /**
     * Kept as a separate entry point; it only delegates to loadCarList.
     */
    private void refreshList() {
        loadCarList();
    }

    private void initViews() {

        backView = (TextView) findViewById(R.id.indexBack);
        backView.setOnClickListener(this);

        closeView = (TextView) findViewById(R.id.close);
        closeView.setOnClickListener(this);

        addCarButton = findViewById(R.id.add);
        addCarButton.setVisibility(View.GONE);
        addCarButton.setOnClickListener(this);

        emptyView = findViewById(R.id.emptyListView);

        addCarTextButton = (TextView) findViewById(R.id.addCarTextButton);
        addCarTextButton.setOnClickListener(this);

        listLayout = findViewById(R.id.listLayout);
        carRecyclerView = (RecyclerView) findViewById(R.id.carRecyclerView);
        carRecyclerView.setLayoutManager(new LinearLayoutManager(LoveCarIndexActivity.this));
        carRecyclerView.setItemAnimator(new DefaultItemAnimator());
        carAdapter = new CarListAdapter();
        // The items are set before the adapter is attached, so getItemCount sees an empty list
        // rather than null.
        carAdapter.setItems(carInfos);
        carRecyclerView.setAdapter(carAdapter);
    }


    class CarListAdapter extends RecyclerView.Adapter<CarListAdapter.CarViewHolder> {

        /**
         * Holds the activity's own list, not a copy, so changes made in loadCarList show after a
         * notify.
         */
        private List<CarInfoBean> items;

        public void setItems(List<CarInfoBean> items) {
            this.items = items;
        }

        @Override
        public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(LoveCarIndexActivity.this).inflate(R.layout.my_car_item_layout, parent, false);

            return new CarViewHolder(view);
        }


        @Override
        public void onBindViewHolder(CarViewHolder holder, final int position) {
            final CarInfoBean bean = items.get(position);
            holder.plateNumberText.setText(bean.carNo);

            // The icon depends only on the row position, not on the car: position 4 gives 4 % 3 =
            // 1, which is the SUV icon.
            int pos = position % 3;
            if (pos == 0) {
                holder.plateImage.setImageResource(R.drawable.ic_plate_car);
            } else if (pos == 1) {
                holder.plateImage.setImageResource(R.drawable.ic_plate_suv);
            } else if (pos == 2) {
                holder.plateImage.setImageResource(R.drawable.ic_plate_van);
            }

            // Only the image opens the edit screen, and only when the car has a non-empty id; that
            // id becomes the "carId" extra.
            holder.plateImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!ResponseUtils.isEmpty(bean.carId)) {
                        Intent intent = new Intent(LoveCarIndexActivity.this, LoveCarEditActivity.class);
                        intent.putExtra("carId", bean.carId);
                        startActivity(intent);
                    }

                }
            });


            // A count of 0 shows grey, disabled text; any other count shows red, enabled text, so
            // a count of 2 reads "您有2条违章待处理    点击查看>".
            if (bean.IllegalNum == 0) {
                holder.illegalText.setText("暂无违章信息");
                holder.illegalText.setTextColor(ContextCompat.getColor(SDApplication.appContext, R.color.gray_text_light));
                holder.illegalText.setEnabled(false);
            } else {
                holder.illegalText.setText("您有" + bean.IllegalNum + "条违章待处理    点击查看>");
                holder.illegalText.setTextColor(ContextCompat.getColor(SDApplication.appContext, R.color.red));
                holder.illegalText.setEnabled(true);
                holder.illegalText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                    }
                });
            }

        }

        @Override
        public int getItemCount() {
            // Never null after initViews, because the adapter gets carInfos before it is attached.
            return items.size();
        }


        class CarViewHolder extends RecyclerView.ViewHolder {
            /**
             * The three views are looked up once per holder and reused each time a row is bound.
             */
            ImageView plateImage;//图片
            TextView plateNumberText;//车牌号
            TextView illegalText;

            public CarViewHolder(View itemView) {
                super(itemView);
                plateImage = (ImageView) itemView.findViewById(R.id.plate);
                plateNumberText = (TextView) itemView.findViewById(R.id.plateText);
                illegalText = (TextView) itemView.findViewById(R.id.illegalInfo);

            }
        }


    }


}
