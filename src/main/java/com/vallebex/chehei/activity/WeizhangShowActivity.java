/*
 * Shows violation records received as a Serializable "data" extra. fillViolations turns each
 * record into a ViolationBean for display, and the inner ViolationAdapter binds them to rows of a
 * RecyclerView. The adapter holds the same list object as the violations field, so changes to that
 * field's list are what the adapter shows once notified.
 */
package com.vallebex.chehei.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.models.ViolationBean;

import java.util.ArrayList;
import java.util.List;

public class WeizhangShowActivity extends BaseActivity implements View.OnClickListener {
    ImageButton backButton;
    private RecyclerView recyclerView;
    private ViolationAdapter adapter;
    private List<ViolationBean> violations = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_weizhang_show);
        initViews();
    }

    private void initViews() {
        // The cast is unchecked. A missing extra gives null, and the screen then stays empty.
        List<com.vallebex.chehei.models.PerSon.ViolationBean.DataBean> list =
                (List<com.vallebex.chehei.models.PerSon.ViolationBean.DataBean>) getIntent().getSerializableExtra("data");
        backButton = (ImageButton) findViewById(R.id.ib_weizhang_back);
        backButton.setOnClickListener(this);
        recyclerView = (RecyclerView) findViewById(R.id.weizhang_recycle);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        adapter = new ViolationAdapter();
        // The adapter gets the activity's own list, not a copy, so later clear() and add() calls
        // on violations change its rows.
        adapter.setData(violations);
        recyclerView.setAdapter(adapter);
        fillViolations(list);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_weizhang_back:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void fillViolations(List<com.vallebex.chehei.models.PerSon.ViolationBean.DataBean> list) {
        // A null or empty input leaves the current list untouched and skips the refresh.
        if (list != null && list.size() > 0) {
            violations.clear();
            for (int index = 0; index < list.size(); index++) {
                // Each record has its own try block, so one record that throws is skipped and the
                // rest are still added.
                try {
                    com.vallebex.chehei.models.PerSon.ViolationBean.DataBean item = list.get(index);
                    ViolationBean violation = new ViolationBean();
                    violation.type = item.getAct();
                    violation.time = item.getDate();
                    violation.money = item.getMoney();
                    violation.point = item.getFen();
                    // City and area are joined with no separator, and a comma comes before the
                    // act. For example, "CityX" + "Road 5" + "," + "Speeding" gives "CityXRoad
                    // 5,Speeding".
                    violation.data = item.getWzcity() + item.getArea() + "," + item.getAct();
                    violations.add(violation);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // setData passes the same list again. notifyDataSetChanged then rebinds every row.
            adapter.setData(violations);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clearing the shared list also leaves the adapter with zero items.
        if (violations != null) {
            violations.clear();
            violations = null;
        }
    }

    /**
     * Binds each ViolationBean to an item_weizhang row. It must get a list through setData before
     * the RecyclerView asks for a count.
     */
    class ViolationAdapter extends RecyclerView.Adapter<ViolationAdapter.ViolationHolder> {
        private List<ViolationBean> violations;

        public void setData(List<ViolationBean> violations) {
            this.violations = violations;
        }

        @Override
        public ViolationHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(WeizhangShowActivity.this).inflate(R.layout.item_weizhang, parent, false);
            ViolationHolder holder = new ViolationHolder(view);
            return holder;
        }

        @Override
        public void onBindViewHolder(ViolationHolder holder, int position) {
            ViolationBean bean = violations.get(position);
            holder.typeView.setText(bean.type);
            // Points and fine are shown with fixed labels that mean "points deducted: N" and
            // "fine: N yuan".
            holder.pointView.setText("扣分：" + bean.point + "分");
            holder.moneyView.setText("罚款：" + bean.money + "元");
            holder.timeView.setText(bean.time);
            holder.dataView.setText(bean.data);
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the list given to setData, so it follows changes to
            // that shared list.
            return violations.size();
        }

        class ViolationHolder extends RecyclerView.ViewHolder {
            TextView typeView;
            TextView pointView;
            TextView moneyView;
            TextView timeView;
            TextView dataView;

            public ViolationHolder(View itemView) {
                super(itemView);
                typeView = (TextView) itemView.findViewById(R.id.tv_title_item_weizhang);
                pointView = (TextView) itemView.findViewById(R.id.tv_kouguo_item_weizhang);
                moneyView = (TextView) itemView.findViewById(R.id.tv_fakuan_item_weizhang);
                timeView = (TextView) itemView.findViewById(R.id.tv_time_item_weizhang);
                dataView = (TextView) itemView.findViewById(R.id.tv_date_item_weizhang);
            }
        }
    }
}
