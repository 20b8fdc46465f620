/*
 * Shows the user's cars so one can be picked before scanning. initViews attaches a CarAdapter
 * bound to the activity's cars list and then starts loadCars. loadCars fills that list from the
 * response's carList array and notifies the adapter. Tapping a car's icon opens CodeScanActivity
 * with that car's id and closes this screen.
 */
package com.vallebex.chehei.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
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

public class ChooseCarActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;

    private TextView titleView;

    private RecyclerView carListView;

    private CarAdapter adapter;

    /**
     * initViews passes this to the adapter by reference, and loadCars refills it in place.
     */
    private List<CarInfoBean> cars = new ArrayList<>();

    private void loadCars() {

        showTransparentLoadingDialog();

        CommonRequestModel myCommonRequestModel = new CommonRequestModel();

        BaseApiRequest mRequest = new CarListRequest(myCommonRequestModel);
        mRequest.setSignatureEnabled(true);
        mRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {

                // Dismissed first, so the dialog closes whichever way the callback ends, including
                // the early return below.
                dismissTransparentLoadingDialog();

                if (ResponseUtils.isSuccess(request)) {

                    try {
                        // A non-zero status returns quietly, with no alert and no change to the
                        // list.
                        if (request.getStatus() != 0) {
                            return;
                        }

                        JSONObject resultData = request.getResponseJson().getJSONObject("data");

                        // optJSONArray returns null when carList is missing or is not an array.
                        // The loop's length call then throws, and the catch below only logs it.
                        JSONArray carArray = resultData.optJSONArray("carList");

                        cars.clear();

                        for (int i = 0; i < carArray.length(); i++) {

                            JSONObject car = carArray.getJSONObject(i);

                            CarInfoBean carInfo = new CarInfoBean();

                            // optString gives an empty string for a missing key instead of
                            // throwing, so one incomplete entry does not stop the loop.
                            carInfo.carNo = car.optString("carNo");
                            carInfo.carId = car.optString("carId");

                            cars.add(carInfo);
                        }

                        adapter.setCars(cars);
                        // setCars hands over the same list object, and notifyDataSetChanged is
                        // what makes the RecyclerView redraw.
                        adapter.notifyDataSetChanged();

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                } else {

                    errorAlert(SDApplication.getAppContext().getString(R.string.server_error), request.getMessage());
                }
            }

        });
        // The request is given the application context, not this activity.
        mRequest.execute(SDApplication.appContext);
    }

    private void initViews() {

        backButton = (ImageButton) findViewById(R.id.btn_back);
        titleView = (TextView) findViewById(R.id.tv_title);
        titleView.setText("选择车辆");
        backButton.setOnClickListener(this);

        carListView = (RecyclerView) findViewById(R.id.car_list);

        carListView.setLayoutManager(new LinearLayoutManager(this));
        carListView.setItemAnimator(new DefaultItemAnimator());
        adapter = new CarAdapter();
        adapter.setCars(cars);
        carListView.setAdapter(adapter);

        // The fetch starts only after the adapter is attached, so the callback can notify it
        // directly.
        loadCars();
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_choose_car);

        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    class CarAdapter extends RecyclerView.Adapter<CarAdapter.CarViewHolder> {

        private List<CarInfoBean> cars;

        public void setCars(List<CarInfoBean> cars) {
            this.cars = cars;
        }

        @Override
        public void onBindViewHolder(CarAdapter.CarViewHolder holder, int position) {

            final CarInfoBean car = cars.get(position);

            // The tip text is hidden on every bind, recycled rows included.
            holder.tipText.setVisibility(View.GONE);
            holder.carNoText.setText(car.carNo);

            // cycle through three car icons by row
            int current = position % 3;

            // For example, rows 0, 3 and 6 get icon_car1, rows 1 and 4 get icon_car2, and rows 2
            // and 5 get icon_car3. A non-negative position's remainder is always 0 to 2, so the
            // default branch is never taken.
            switch (current) {
                case 0:
                    holder.carIcon.setImageResource(R.drawable.icon_car1);
                    break;
                case 1:
                    holder.carIcon.setImageResource(R.drawable.icon_car2);
                    break;
                case 2:
                    holder.carIcon.setImageResource(R.drawable.icon_car3);
                    break;
                default:
                    break;
            }

            // Only the icon is clickable, not the whole row. A new listener capturing this row's
            // car is set on every bind, so a recycled holder never keeps an old car.
            holder.carIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The car is handed on only when it has an id, and otherwise the tap is
                    // ignored.
                    if (!ResponseUtils.isEmpty(car.carId)) {

                        Intent intent = new Intent(ChooseCarActivity.this, CodeScanActivity.class);
                        intent.putExtra("carId", car.carId);
                        startActivity(intent);
                        // This screen closes after starting the scanner, so pressing back in
                        // CodeScanActivity does not return here.
                        finish();
                    }
                }
            });
        }

        @Override
        public CarAdapter.CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

            return new CarViewHolder(LayoutInflater.from(ChooseCarActivity.this).inflate(R.layout.item_car_list, parent, false));
        }

        @Override
        public int getItemCount() {
            return cars == null ? 0 : cars.size();
        }

        class CarViewHolder extends RecyclerView.ViewHolder {

            ImageView carIcon;
            TextView carNoText;
            TextView tipText;

            public CarViewHolder(View itemView) {
                super(itemView);

                carIcon = (ImageView) itemView.findViewById(R.id.iv_car);
                carNoText = (TextView) itemView.findViewById(R.id.tv_car_no);
                tipText = (TextView) itemView.findViewById(R.id.tv_tip);
            }
        }
    }
}
