/*
 * Shows one car's violation totals and lets the user switch between their cars. onCreate settles
 * the first car id and builds the views. Each onResume posts the signed violation request; its
 * listener refills cars from the reply's carList and calls showCar. showCar picks the bean whose
 * id equals carId, fills the texts and refreshes the switch list. Tapping a row in that list sets
 * carId and calls showCar again, working only from the already loaded list without a new request.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.activity.LoveCarAddActivity;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.models.ViolationBean;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.ViolationListRequest;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.SpUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 违章查询: the violations (untreated count, fines, points) of one car, queried with the
 * violation list request. The car is the "carId" extra when the violation list opens it, else the
 * default car the home screen stored under SpUtils "CarId", else the first car. The user's other
 * cars are listed below to switch; with no car an empty page offers to add one.
 */
public class ViolationQueryActivity extends BaseActivity implements View.OnClickListener {

    private LinearLayout resultLayout;
    private LinearLayout emptyLayout;
    private TextView plateText;
    private TextView untreatedText;
    private TextView moneyText;
    private TextView pointText;
    private TextView carsTitle;
    private CarAdapter adapter;
    /**
     * Shared by the request listener, showCar and the adapter; it is cleared and refilled on each
     * successful load.
     */
    private List<ViolationBean> cars = new ArrayList<>();
    /**
     * The car to show. showCar overwrites it with the id it actually shows, so the next reload
     * keeps showing the same car.
     */
    private String carId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_violation_query);
        carId = getIntent().getStringExtra("carId");
        // When no id is found here either, showCar falls back to the first car of the list.
        if (ResponseUtils.isEmpty(carId)) {
            carId = (String) SpUtils.get(mContext, "CarId", "");
        }
        // The views and adapter must exist before onResume's first load reaches showCar.
        initViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so a car added meanwhile shows up.
        loadViolations();
    }

    private void initViews() {
        findViewById(R.id.toolbar_ic_back).setOnClickListener(this);
        findViewById(R.id.add_text).setOnClickListener(this);
        resultLayout = (LinearLayout) findViewById(R.id.result_layout);
        emptyLayout = (LinearLayout) findViewById(R.id.empty_layout);
        plateText = (TextView) findViewById(R.id.plate_text);
        untreatedText = (TextView) findViewById(R.id.untreated_text);
        moneyText = (TextView) findViewById(R.id.money_text);
        pointText = (TextView) findViewById(R.id.point_text);
        carsTitle = (TextView) findViewById(R.id.cars_title);
        RecyclerView carList = (RecyclerView) findViewById(R.id.car_list);
        carList.setLayoutManager(new LinearLayoutManager(this));
        adapter = new CarAdapter();
        carList.setAdapter(adapter);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.toolbar_ic_back:
                finish();
                break;
            case R.id.add_text:
                // The same add screen the violation list opens.
                Intent intent = new Intent(this, LoveCarAddActivity.class);
                intent.putExtra("type", "violationAdd");
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    private void loadViolations() {
        // The listener dismisses this dialog before anything else, so it closes on success,
        // failure and parse errors alike.
        showTransparentLoadingDialog();
        BaseApiRequest request = new ViolationListRequest(new CommonRequestModel());
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();
                // There are two failure levels: an unsuccessful request and a reply with a
                // non-zero status. Both show the request's message in an error alert.
                if (ResponseUtils.isRequestSuccessful(request)) {
                    try {
                        if (request.getStatus() == 0) {
                            // A missing "data" object throws before cars.clear, so the old list
                            // and views stay as they were. A missing "carList" gives null, the
                            // loop is skipped, and showCar shows the empty page.
                            JSONArray array = request.getResponseJson().getJSONObject("data").optJSONArray("carList");
                            cars.clear();
                            for (int i = 0; array != null && i < array.length(); i++) {
                                // An entry that is not an object throws here; the catch then skips
                                // showCar.
                                JSONObject object = array.getJSONObject(i);
                                ViolationBean car = new ViolationBean();
                                // optString gives "" for a missing field, so carId is never null
                                // here.
                                car.carNo = object.optString("carNo");
                                car.carId = object.optString("carId");
                                car.money = object.optString("fine");
                                car.point = object.optString("point");
                                car.untreatedNum = object.optString("untreatedNum");
                                // A missing flag defaults to 0, which shows the counts.
                                car.isHaveIllegal = object.optInt("isHaveIllegal", 0);
                                cars.add(car);
                            }
                            showCar();
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.alert_error), request.getMessage());
                        }
                    } catch (Exception e) {
                        // Parse errors are only logged; no alert is shown.
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.alert_error), request.getMessage());
                }
            }
        });
        request.execute(this);
    }

    /**
     * Shows the chosen car, or the first one when the chosen id is not in the list.
     */
    private void showCar() {
        if (cars.isEmpty()) {
            resultLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
            return;
        }
        resultLayout.setVisibility(View.VISIBLE);
        emptyLayout.setVisibility(View.GONE);
        // The loop has no break, so with duplicate ids the last match wins. Example: ids "7" and
        // "9" with carId "9" shows the second car; carId "5" matches nothing, shows "7" and stores
        // it.
        ViolationBean chosen = cars.get(0);
        for (ViolationBean car : cars) {
            if (car.carId.equals(carId)) {
                chosen = car;
            }
        }
        carId = chosen.carId;
        plateText.setText(chosen.carNo);
        // As in the violation list, isHaveIllegal 0 carries the counts; any other value shows
        // zeros.
        if (chosen.isHaveIllegal == 0) {
            // For example, untreatedNum "2" shows as "2次".
            untreatedText.setText(chosen.untreatedNum + "次");
            moneyText.setText(chosen.money + "元");
            pointText.setText(chosen.point + "分");
        } else {
            untreatedText.setText("0次");
            moneyText.setText("0元");
            pointText.setText("0分");
        }
        // Hidden for a single car, matching getItemCount returning 0 then.
        carsTitle.setVisibility(cars.size() > 1 ? View.VISIBLE : View.GONE);
        // The whole list is redrawn, since a reload may have replaced every entry.
        adapter.notifyDataSetChanged();
    }

    class CarAdapter extends RecyclerView.Adapter<CarAdapter.CarViewHolder> {

        @Override
        public CarViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // simple_list_item_1 holds a single TextView with id text1, which the holder looks up.
            return new CarViewHolder(LayoutInflater.from(ViolationQueryActivity.this)
                    .inflate(android.R.layout.simple_list_item_1, parent, false));
        }

        @Override
        public void onBindViewHolder(CarViewHolder holder, int position) {
            // Each row captures its own bean, so a tap selects that car even after the list
            // scrolls.
            final ViolationBean car = cars.get(position);
            holder.plateText.setText(car.carNo);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only the selection and the texts change; no new request is sent.
                    carId = car.carId;
                    showCar();
                }
            });
        }

        @Override
        public int getItemCount() {
            // A single car needs no switching list.
            return cars.size() > 1 ? cars.size() : 0;
        }

        class CarViewHolder extends RecyclerView.ViewHolder {
            TextView plateText;

            CarViewHolder(View itemView) {
                super(itemView);
                plateText = itemView.findViewById(android.R.id.text1);
            }
        }
    }
}
