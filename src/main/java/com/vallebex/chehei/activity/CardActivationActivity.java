/*
 * Lets the user redeem a 16-character card key and shows a history of point records. Two panels
 * share the screen: a list panel (records or an empty placeholder) and an exchange panel with the
 * key input. Only one panel is visible at a time. onCreate builds the views and fetches the
 * records. Leaving the exchange panel shows the list again and reloads it, whether by the back
 * button, system back or a successful redemption. The activity owns the records list and hands it
 * to RecordAdapter by reference, so filling it and notifying the adapter redraws the rows.
 */
package com.vallebex.chehei.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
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
import com.vallebex.chehei.request.ActivateCardRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.HistoryActivePointRecordRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.ActivateRankCardRequestModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardActivationActivity extends BaseActivity implements View.OnClickListener {

    private TextView titleView;
    private ImageButton backButton;

    private EditText codeInput;
    private Button exchangeButton;

    private RelativeLayout exchangeLayout;
    private RelativeLayout listLayout;
    private RelativeLayout recordsLayout;
    private LinearLayout emptyLayout;
    private Button openExchangeButton;

    private ImageView clearButton;

    private RecyclerView recordList;

    private RecordAdapter recordAdapter = new RecordAdapter();
    /**
     * initViews shares this with recordAdapter. loadRecords refills this same instance and never
     * replaces it, which keeps the adapter looking at current data.
     */
    private List<PointRecord> records = new ArrayList<>();
    /**
     * Holds the trimmed key from the input. onClick sets it just before calling exchangeCard,
     * which reads it.
     */
    private String cardCode;

    private void initViews(){

        titleView = (TextView)findViewById(R.id.tv_title);
        titleView.setText("我的卡券");

        backButton = (ImageButton)findViewById(R.id.btn_back);
        backButton.setOnClickListener(this);

        codeInput = (EditText)findViewById(R.id.et_code);

        exchangeButton = (Button)findViewById(R.id.btn_exchange);
        exchangeButton.setOnClickListener(this);

        listLayout = (RelativeLayout) findViewById(R.id.rl_list);
        exchangeLayout = (RelativeLayout) findViewById(R.id.rl_exchange);

        recordsLayout = (RelativeLayout) findViewById(R.id.rl_records);
        emptyLayout = (LinearLayout) findViewById(R.id.ll_empty);

        // Starts with the placeholder shown and the records hidden, and loadRecords swaps them
        // once a response arrives. INVISIBLE, unlike GONE, keeps the records area's space in the
        // layout.
        recordsLayout.setVisibility(View.INVISIBLE);
        emptyLayout.setVisibility(View.VISIBLE);

        // The screen opens on the list panel. The exchange panel stays hidden until
        // btn_open_exchange is tapped.
        exchangeLayout.setVisibility(View.GONE);
        listLayout.setVisibility(View.VISIBLE);

        TextView title = (TextView)findViewById(R.id.tv_cover_title);

        openExchangeButton = (Button)findViewById(R.id.btn_open_exchange);
        openExchangeButton.setOnClickListener(this);

        clearButton = (ImageView)findViewById(R.id.iv_clear);
        clearButton.setOnClickListener(this);

        recordList = (RecyclerView)findViewById(R.id.rv_record);
        recordList.setLayoutManager(new LinearLayoutManager(this));
        recordList.setItemAnimator(new DefaultItemAnimator());
        // Hands over the activity's own list object, so later in-place changes are what the
        // adapter displays.
        recordAdapter.setItems(records);
        recordList.setAdapter(recordAdapter);
    }

    @Override
    public void onBackPressed() {

        // While the exchange panel is open, back returns to the list and reloads it instead of
        // leaving. This mirrors the btn_back branch in onClick.
        if (exchangeLayout.getVisibility() == View.VISIBLE){
            exchangeLayout.setVisibility(View.GONE);
            listLayout.setVisibility(View.VISIBLE);

            loadRecords();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()){
            case R.id.btn_exchange:

                // Surrounding whitespace is dropped before the checks, so only the inner
                // characters count toward the length rule.
                cardCode = codeInput.getText().toString().trim();

                if(ResponseUtils.isEmpty(cardCode)){
                    showSafeToast("请输入积分兑换卡密匙");
                    return;
                }

                // The key must be exactly 16 characters after trimming. For example, 15 or 17
                // characters shows the error toast and sends no request.
                if (cardCode.length() != 16){
                    showSafeToast("请输入正确的积分卡密匙");
                    return;
                }

                exchangeCard();

                break;
            case R.id.btn_back:

                // exchangeCard also reaches this branch through performClick after a successful
                // redemption. That closes the exchange panel and triggers the reload.
                if (exchangeLayout.getVisibility() == View.VISIBLE){
                    exchangeLayout.setVisibility(View.GONE);
                    listLayout.setVisibility(View.VISIBLE);

                    loadRecords();
                } else {
                    finish();
                }

                break;

            case R.id.btn_open_exchange:
                // Only swaps panels. Records are reloaded when the user goes back to the list, not
                // here.
                exchangeLayout.setVisibility(View.VISIBLE);
                listLayout.setVisibility(View.GONE);

                break;

            case R.id.iv_clear:
                codeInput.setText("");
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_card_activation);

        initViews();

        // refreshRecords only delegates to loadRecords, so the first fetch starts once all views
        // exist.
        refreshRecords();
    }

    private void exchangeCard(){

        ActivateRankCardRequestModel myRequestModel = new ActivateRankCardRequestModel();
        myRequestModel.cardToken = cardCode;

        BaseApiRequest exchangeCardRequest = new ActivateCardRequest(myRequestModel);
        exchangeCardRequest.setSignatureEnabled(true);
        exchangeCardRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                JSONObject resultData;
                try{
                    // optInt gives -1 when status is missing, so a missing status counts as
                    // failure like any non-zero value.
                    if(request.getResponseJson().optInt("status",-1) != 0){
                        errorAlert(SDApplication.getAppContext().getString(R.string.server_error),request.getMessage());
                        return;
                    }

                    // getJSONObject throws JSONException when "data" is missing or is not an
                    // object, and the catch below handles it with the same server-error alert.
                    resultData = request.getResponseJson().getJSONObject("data");

                    if (resultData == null || resultData.length() == 0){

                        errorAlert(SDApplication.getAppContext().getString(R.string.server_error),request.getMessage());

                    } else {

                        // Only a positive rankAdd counts as success. Zero or a negative value ends
                        // the callback with no toast and no alert. A missing rankAdd key makes get
                        // throw into the catch.
                        int rankAdd = ParseUtils.toInt(resultData.get("rankAdd"));

                        if(rankAdd > 0) {

                            showSafeToast("兑换成功，请在我的卡券中查看");

                            // back to the record list, which reloads it
                            backButton.performClick();

                        }
                    }
                }catch (JSONException e){
                    errorAlert(SDApplication.getAppContext().getString(R.string.server_error),request.getMessage());
                }
            }
        });
        exchangeCardRequest.execute(this);
    }

    /**
     * Holds one history row. All three fields are display strings produced by ParseUtils.toStr in
     * loadRecords.
     */
    class PointRecord{
        public String point;
        public String occurTime;
        public String comment;

        public String getPoint() {
            return point;
        }

        public String getOccurTime() {
            return occurTime;
        }

        public String getComment() {
            return comment;
        }

        public void setPoint(String point) {
            this.point = point;
        }

        public void setOccurTime(String occurTime) {
            this.occurTime = occurTime;
        }

        public void setComment(String comment) {
            this.comment = comment;
        }
    }

    /**
     * Binds PointRecord rows to item_card_activation views. The list comes from setItems, and
     * while it is null the adapter reports zero rows.
     */
    class RecordAdapter extends RecyclerView.Adapter<RecordAdapter.RecordViewHolder> {

        private List<PointRecord> items;

        public void setItems(List<PointRecord> items) {
            this.items = items;
        }

        @Override
        public void onBindViewHolder(CardActivationActivity.RecordAdapter.RecordViewHolder holder, int position) {
            PointRecord item = items.get(position);

            holder.occurTimeText.setText(item.getOccurTime());
            holder.commentText.setText(item.getComment());
            holder.pointText.setText(item.getPoint());
        }

        @Override
        public CardActivationActivity.RecordAdapter.RecordViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new RecordViewHolder(LayoutInflater.from(CardActivationActivity.this).inflate(R.layout.item_card_activation,parent,false));
        }

        @Override
        public int getItemCount() {
            return items == null ? 0 : items.size();
        }

        class RecordViewHolder extends RecyclerView.ViewHolder {

            private final TextView occurTimeText;
            private final TextView commentText;
            private final TextView pointText;

            public RecordViewHolder(View itemView) {
                super(itemView);

                occurTimeText = (TextView) itemView.findViewById(R.id.tv_occur_time);
                commentText = (TextView) itemView.findViewById(R.id.tv_comment);
                pointText = (TextView) itemView.findViewById(R.id.tv_point);
            }
        }
    }

    private void loadRecords() {
        CommonRequestModel requestModel = new CommonRequestModel();

        // The dialog is shown before the request is sent and is closed by the dismiss call at the
        // end of the callback.
        showTransparentLoadingDialog();
        BaseApiRequest mHistoryActivePointRecordRequest = new HistoryActivePointRecordRequest(requestModel);
        mHistoryActivePointRecordRequest.setSignatureEnabled(true);
        mHistoryActivePointRecordRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if(ResponseUtils.isSuccess(request)){

                    try {
                        // Status is checked again inside the success branch, and any non-zero
                        // value raises the server-error alert.
                        if (ParseUtils.toInt(request.getResponseJson().get("status")) != 0) {
                            errorAlert(SDApplication.getAppContext().getString(R.string.server_error), request.getMessage());
                            return;
                        }

                        JSONArray array = request.getResponseJson().getJSONArray("data");

                        if (array == null) {
                            errorAlert(SDApplication.getAppContext().getString(R.string.server_error), request.getMessage());
                            return;
                        }

                        // An empty array leaves records as it was, so rows from an earlier load
                        // stay on screen. Only a non-empty response replaces the list.
                        if (array.length() > 0) {
                            // Cleared in place, not reassigned, because recordAdapter holds this
                            // same list object.
                            records.clear();

                            for (int i = 0; i < array.length(); i++) {
                                PointRecord record = new PointRecord();

                                // A missing key makes get throw JSONException. That ends the loop
                                // through the catch below, and records added before the bad entry
                                // remain.
                                record.setPoint(ParseUtils.toStr(array.getJSONObject(i).get("point")));
                                record.setOccurTime(ParseUtils.toStr(array.getJSONObject(i).get("occurTime")));
                                record.setComment(ParseUtils.toStr(array.getJSONObject(i).get("comment")));

                                records.add(record);

                                recordAdapter.notifyDataSetChanged();
                            }
                        }
                        // Visibility follows the list after the update. For example, three records
                        // show the list and hide the placeholder, while zero records do the
                        // reverse.
                        if (records.size() == 0){

                            recordsLayout.setVisibility(View.GONE);
                            emptyLayout.setVisibility(View.VISIBLE);

                        } else {

                            recordsLayout.setVisibility(View.VISIBLE);
                            emptyLayout.setVisibility(View.GONE);
                        }
                    } catch (JSONException e) {
                        // Here the alert carries the exception's text, not the request message.
                        errorAlert(SDApplication.getAppContext().getString(R.string.server_error),e.getLocalizedMessage());
                    }
                }else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.server_error), request.getMessage());
                }
                dismissTransparentLoadingDialog();
            }
        });
        mHistoryActivePointRecordRequest.execute(this);
    }

    private void refreshRecords(){

        loadRecords();
    }
}
