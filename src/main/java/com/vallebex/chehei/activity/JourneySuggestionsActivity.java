/*
 * Shows a journey's driving-advice report in four lists: speeding, harsh acceleration, harsh
 * deceleration and sharp turns. onCreate binds the views, and initLists sets up the lists, then
 * requests advice for the "startDate" intent extra through JourneyManager. On success, Listener
 * copies each category into the inner Advice and Item holders, collects every event's coordinates
 * into points in category order, fills the summaries and adapters, and starts a chain of reverse
 * geocode requests. Each geocode result writes an address into the matching item, using the
 * category counts as offsets, then requests the next point. After the last point, the four
 * adapters are refreshed.
 */
package com.vallebex.chehei.activity;

import android.os.Bundle;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.evvirix.journey.http.bean.advice.JourneyAdviceAccelDetailModel;
import com.evvirix.journey.http.bean.advice.JourneyAdviceDecelDetailModel;
import com.evvirix.journey.http.bean.advice.JourneyAdviceModel;
import com.evvirix.journey.http.bean.advice.JourneyAdviceSpeedDetailModel;
import com.evvirix.journey.http.bean.advice.JourneyAdviceSwerveDetailModel;
import com.evvirix.journey.http.listener.JourneyManager;
import com.evvirix.journey.http.listener.journeyListener.JourneyAdviceListener;
import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.util.ResponseUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *  行程建议报告
 * */
public class JourneySuggestionsActivity extends BaseActivity implements View.OnClickListener , OnGetGeoCoderResultListener{

    //返回
    private ImageView backButton;
    //超速
    private RecyclerView speedList;
    //急加速
    private RecyclerView accelList;
    //急减速
    private RecyclerView decelList;
    //急转弯
    private RecyclerView swerveList;

    //超速行程描述
    private TextView speedSummary;
    //急加速次数描述
    private TextView accelSummary;
    //急减速次数描述
    private TextView decelSummary;
    //急转弯次数描述
    private TextView swerveSummary;
    //超速无建议展示
    private TextView speedEmptyText;
    //急加速无建议展示
    private TextView accelEmptyText;
    //急减速无建议展示
    private TextView decelEmptyText;
    //急转弯无建议展示
    private TextView swerveEmptyText;

    /**
     * Per-category report data, recreated on each successful response; each items list is the same
     * list object later handed to its adapter, so geocoded addresses reach the lists.
     */
    private SpeedAdvice speedAdvice;

    private AccelAdvice accelAdvice;

    private DecelAdvice decelAdvice;

    private SwerveAdvice swerveAdvice;

    /**
     * Created once in initLists and attached in fillSummaries, after their lists are set.
     */
    private SpeedAdapter speedAdapter;

    private AccelAdapter accelAdapter;

    private DecelAdapter decelAdapter;

    private SwerveAdapter swerveAdapter;

    /**
     * Number of points each category contributed; the geocode callback uses the running sums as
     * boundaries to find which category a point index belongs to.
     */
    private int speedCount;

    private int accelCount;

    private int decelCount;

    private int swerveCount;

    /**
     * Index into points of the reverse geocode request currently in flight; only one request is
     * outstanding at a time.
     */
    private int geocodeIndex;

    /**
     * Created in initLists after the advice request is sent; it must exist before the success
     * callback starts geocoding, and it is released in onDestroy.
     */
    private GeoCoder geoCoder = null;

    /**
     * One option object reused for every request; its location is overwritten before each
     * reverseGeoCode call.
     */
    private ReverseGeoCodeOption geoOption = new ReverseGeoCodeOption();

    /**
     * Event coordinates in the order speed, accel, decel, swerve, which the offset arithmetic in
     * onGetReverseGeoCodeResult depends on.
     */
    private List<LatLng> points = new ArrayList<>();

    //行程建议 Listener
    private JourneyAdviceListener Listener = new JourneyAdviceListener() {
        // Closes the loading dialog opened by loadAdvice and shows the server message under the
        // warning title.
        @Override
        public void onGetJourneyAdviceFailed(String msg) {
            dismissTransparentLoadingDialog();
            String title = SDApplication.getAppContext().getString(R.string.waring_dialog_text_title);
            errorAlert(title,msg);
        }

        // Rebuilds all report state from the response, so a repeated success replaces the previous
        // data rather than appending to it.
        @Override
        public void onGetJourneyAdviceSuccess(JourneyAdviceModel model) {
            dismissTransparentLoadingDialog();
            speedAdvice = new SpeedAdvice();
            accelAdvice = new AccelAdvice();
            decelAdvice = new DecelAdvice();
            swerveAdvice = new SwerveAdvice();
            // Clearing points and zeroing the counts keeps the index-to-category mapping
            // consistent with this response only.
            points.clear();
            speedCount = 0;
            accelCount = 0;
            decelCount = 0;
            swerveCount = 0;


            // Summary values are copied as they arrive and shown verbatim by fillSummaries.
            speedAdvice.hasAdvice = model.journeyAdviceSpeed.hasSpdAdv;
            speedAdvice.overSpeedDistance = model.journeyAdviceSpeed.oveSpdDis;
            speedAdvice.overSpeedPercent = model.journeyAdviceSpeed.oveSpdPct;
            speedAdvice.totalDistance = model.journeyAdviceSpeed.ttlDis;
            speedAdvice.items = new ArrayList<SpeedItem>();

            accelAdvice.hasAdvice = model.journeyAdviceAccel.hasAelAdv;
            accelAdvice.generalCount = model.journeyAdviceAccel.gnlAelCnt;
            accelAdvice.seriousCount = model.journeyAdviceAccel.srsAelCnt;
            accelAdvice.totalCount = model.journeyAdviceAccel.ttlAelCnt;
            accelAdvice.items = new ArrayList<AccelItem>();

            decelAdvice.hasAdvice = model.journeyAdviceDecel.hasDelAdv;
            decelAdvice.generalCount = model.journeyAdviceDecel.gnlDelCnt;
            decelAdvice.seriousCount = model.journeyAdviceDecel.srsDelCnt;
            decelAdvice.totalCount = model.journeyAdviceDecel.ttlDelCnt;
            decelAdvice.items = new ArrayList<DecelItem>();

            swerveAdvice.hasAdvice = model.journeyAdviceSwerve.hasTunAdv;
            swerveAdvice.totalCount = model.journeyAdviceSwerve.ttlTunCnt;
            swerveAdvice.items = new ArrayList<SwerveItem>();

            //超速
            for (int i = 0; i < model.journeyAdviceSpeed.oveSpdLst.size(); i++){
                SpeedItem sp = new SpeedItem();
                sp.detail = model.journeyAdviceSpeed.oveSpdLst.get(i);
                speedAdvice.items.add(sp);
                // Coordinates must be numeric strings, since Double.parseDouble throws otherwise;
                // each event adds exactly one point, so the speedCount point offsets match the
                // speed item indexes.
                points.add(new LatLng(Double.parseDouble(sp.detail.evtLat),Double.parseDouble(sp.detail.evtLng)));
                speedCount++;
            }
            //急加速
            for (int i = 0; i < model.journeyAdviceAccel.aelLst.size(); i++){
                AccelItem accel = new AccelItem();
                accel.detail = model.journeyAdviceAccel.aelLst.get(i);
                accelAdvice.items.add(accel);
                points.add(new LatLng(Double.parseDouble(accel.detail.evtLat),Double.parseDouble(accel.detail.evtLng)));
                accelCount++;
            }
            //急减速
            for (int i = 0; i < model.journeyAdviceDecel.delLst.size(); i++){
                DecelItem decel = new DecelItem();
                decel.detail = model.journeyAdviceDecel.delLst.get(i);
                decelAdvice.items.add(decel);
                points.add(new LatLng(Double.parseDouble(decel.detail.evtLat),Double.parseDouble(decel.detail.evtLng)));
                decelCount++;
            }
            //急转弯
            for (int i = 0; i < model.journeyAdviceSwerve.tunLst.size(); i++){
                SwerveItem swerve = new SwerveItem();
                swerve.detail = model.journeyAdviceSwerve.tunLst.get(i);
                swerveAdvice.items.add(swerve);
                points.add(new LatLng(Double.parseDouble(swerve.detail.evtLat),Double.parseDouble(swerve.detail.evtLng)));
                swerveCount++;
            }
            // Starts the geocode chain with the first point only; later points are requested one
            // by one from the result callback. With no events, nothing is geocoded and the
            // adapters keep what fillSummaries gave them.
            if (points.size() > 0){
                geoCoder.reverseGeoCode(geoOption.location(points.get(0)));
                geocodeIndex = 0;
            }

            // The "no advice" text is shown when the server flag is false, independent of how many
            // list items arrived.
            if (model.journeyAdviceSpeed != null && !model.journeyAdviceSpeed.hasSpdAdv){
                speedEmptyText.setVisibility(View.VISIBLE);
            }

            if (model.journeyAdviceAccel != null && !model.journeyAdviceAccel.hasAelAdv){
                accelEmptyText.setVisibility(View.VISIBLE);
            }

            if (model.journeyAdviceDecel != null && !model.journeyAdviceDecel.hasDelAdv){
                decelEmptyText.setVisibility(View.VISIBLE);
            }

            if (model.journeyAdviceSwerve != null && !model.journeyAdviceSwerve.hasTunAdv){
                swerveEmptyText.setVisibility(View.VISIBLE);
            }

            // Runs before any address is known, so lists first render without locations and are
            // refreshed once the chain finishes.
            fillSummaries();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.journey_suggestions_activity);
        // Views must be bound before initLists, which configures them and triggers the request.
        bindViews();
        initLists();
    }

    /**
     * All four lists share one item animator and a vertical linear layout; the adapters stay empty
     * until fillSummaries.
     */
    private void initLists() {
        DefaultItemAnimator ia = new DefaultItemAnimator();

        speedList.setLayoutManager(new LinearLayoutManager(this));
        speedList.setItemAnimator(ia);
        speedAdapter = new SpeedAdapter();

        accelList.setLayoutManager(new LinearLayoutManager(this));
        accelList.setItemAnimator(ia);
        accelAdapter = new AccelAdapter();

        decelList.setLayoutManager(new LinearLayoutManager(this));
        decelList.setItemAnimator(ia);
        decelAdapter = new DecelAdapter();

        swerveList.setLayoutManager(new LinearLayoutManager(this));
        swerveList.setItemAnimator(ia);
        swerveAdapter = new SwerveAdapter();

        String startDate = getIntent().getStringExtra("startDate");
        // The loading dialog opens inside loadAdvice; the geocoder below is ready long before the
        // asynchronous response arrives.
        loadAdvice(startDate);
        geoCoder = GeoCoder.newInstance();
        geoCoder.setOnGetGeoCodeResultListener(this);
    }

    @Override
    public void onClick(View view) {
        // Only the back button is registered with this listener, in bindViews.
        switch (view.getId()){
            case R.id.backButton:
            {
                onBackPressed();
            }
            default:
                break;
        }
    }


    /**
     * Only reverse geocoding is requested here, so forward results need no handling.
     */
    @Override
    public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

    }

    /**
     * Handles one point of the chain, stores its address, then either requests the next point or
     * refreshes all lists.
     */
    @Override
    public void onGetReverseGeoCodeResult(ReverseGeoCodeResult result) {
        // A null or failed result ends the chain: geocodeIndex is not advanced, no further point
        // is requested and the adapters are not refreshed, so the remaining items show no address.
        if (result == null || result.error != SearchResult.ERRORNO.NO_ERROR){

        }else {
            Log.i("JourneySuggestActivity","latitude = " + result.getLocation().latitude + "  longitude = " + result.getLocation().longitude);
            Log.i("JourneySuggestActivity","address  = " + result.getAddress());
            // Example: counts 2, 3, 1, 2 give 8 points; index 4 falls in [2,5) and goes to accel
            // item 2; index 5 falls in [5,6) and goes to decel item 0; index 7 goes to swerve item
            // 7-6=1.
            if (geocodeIndex < speedCount){
                speedAdvice.items.get(geocodeIndex).address = result.getAddress();
            }else if (geocodeIndex < (speedCount+accelCount) && geocodeIndex >= speedCount){
                accelAdvice.items.get(geocodeIndex-speedCount).address = result.getAddress();
            }else if (geocodeIndex < (speedCount+accelCount+decelCount) && geocodeIndex >= (speedCount+accelCount)){
                decelAdvice.items.get(geocodeIndex-speedCount-accelCount).address = result.getAddress();
            }else if (geocodeIndex < (speedCount+accelCount+decelCount+swerveCount) && geocodeIndex >= (speedCount+accelCount+decelCount)){
                swerveAdvice.items.get(geocodeIndex-speedCount-accelCount-decelCount).address = result.getAddress();
            }
            // Advance first, then compare with the last valid index; with 8 points, after index 7
            // geocodeIndex becomes 8, 8 <= 7 is false and the lists are refreshed.
            geocodeIndex++;
            if (geocodeIndex <= (points.size()-1)){
                geoCoder.reverseGeoCode(geoOption.location(points.get(geocodeIndex)));
            }else {
                // The items already hold the new addresses through the shared lists; these calls
                // make the RecyclerViews rebind and show them.
                speedAdapter.notifyDataSetChanged();
                accelAdapter.notifyDataSetChanged();
                decelAdapter.notifyDataSetChanged();
                swerveAdapter.notifyDataSetChanged();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 释放地理编码检索实例
        geoCoder.destroy();
    }

    /**
     * The back button is the only view given a click listener; the others are only filled with
     * data later.
     */
    private void bindViews() {
       backButton = findViewById(R.id.backButton);
       backButton.setOnClickListener(this);
       speedList = findViewById(R.id.speedList);
       accelList = findViewById(R.id.accelList);
       decelList = findViewById(R.id.decelList);
       swerveList = findViewById(R.id.swerveList);
       speedSummary = findViewById(R.id.speedSummary);
       accelSummary = findViewById(R.id.accelSummary);
       decelSummary = findViewById(R.id.decelSummary);
       swerveSummary = findViewById(R.id.swerveSummary);
       speedEmptyText = findViewById(R.id.speedEmptyText);
       accelEmptyText = findViewById(R.id.accelEmptyText);
       decelEmptyText = findViewById(R.id.decelEmptyText);
       swerveEmptyText = findViewById(R.id.swerveEmptyText);

    }

    /**
     * Hands each adapter its category list before attaching it, since getItemCount reads items and
     * would fail on a null list.
     */
    private void fillSummaries(){
        speedAdapter.setItems(speedAdvice.items);
        accelAdapter.setItems(accelAdvice.items);
        decelAdapter.setItems(decelAdvice.items);
        swerveAdapter.setItems(swerveAdvice.items);

        speedList.setAdapter(speedAdapter);
        accelList.setAdapter(accelAdapter);
        decelList.setAdapter(decelAdapter);
        swerveList.setAdapter(swerveAdapter);

        // Html.fromHtml renders the font tags, colouring the numbers inside the sentence; the
        // percent sign is appended after the server value.
        speedSummary.setText(Html.fromHtml("您的本段行程共"+"<font color='#01bdcc'>"+speedAdvice.totalDistance+"</font>"
                +"公里，超速"+"<font color='#01bdcc'>"+speedAdvice.overSpeedDistance+"</font>"
                +"公里，里程占比"+"<font color='#FFCD5E'>"+speedAdvice.overSpeedPercent+"%"+"</font>"));
        // Total, serious and general counts are shown as given; nothing checks that they add up.
        accelSummary.setText(Html.fromHtml("本次行程共急加速"+"<font color='#01bdcc'>"+accelAdvice.totalCount+"</font>"+"次，"
                +"<font color='#f92f4b'>"+accelAdvice.seriousCount+"</font>"+"次严重、"
                +"<font color='#FFCD5E'>"+accelAdvice.generalCount+"</font>"+"次一般"));
        decelSummary.setText(Html.fromHtml("本次行程共急减速"+"<font color='#01bdcc'>"+decelAdvice.totalCount+"</font>"+"次，"
                +"<font color='#f92f4b'>"+decelAdvice.seriousCount+"</font>"+"次严重、"
                +"<font color='#FFCD5E'>"+decelAdvice.generalCount+"</font>"+"次一般"));
        swerveSummary.setText(Html.fromHtml("本次行程共急转弯"+"<font color='#01bdcc'>"+swerveAdvice.totalCount+"</font>"+"次"));
    }



    /**
     * Speed summary plus its events; distances and percentage stay as server strings.
     */
    class SpeedAdvice{
        public boolean hasAdvice;
        public String totalDistance;
        public String overSpeedDistance;
        public String overSpeedPercent;
        public List<SpeedItem> items;
    }


    /**
     * Acceleration totals plus events; the deceleration holder below has the same shape.
     */
    class AccelAdvice{
        public boolean hasAdvice;
        public String totalCount;
        public String seriousCount;
        public String generalCount;
        public List<AccelItem> items;
    }


    class DecelAdvice{
        public boolean hasAdvice;
        public String totalCount;
        public String seriousCount;
        public String generalCount;
        public List<DecelItem> items;
    }

    /**
     * Turns carry only a total count, with no serious or general split.
     */
    class SwerveAdvice{
        public boolean hasAdvice;
        public String totalCount;
        public List<SwerveItem> items;
    }


    /**
     * Pairs a server event with its reverse-geocoded address, which stays null until the chain
     * reaches this event or for good if the chain stops early.
     */
    class SpeedItem{

        public JourneyAdviceSpeedDetailModel detail;
        public String address;
    }

    class AccelItem{

        public JourneyAdviceAccelDetailModel detail;
        public String address;
    }

    class DecelItem{

        public JourneyAdviceDecelDetailModel detail;
        public String address;
    }

    class SwerveItem{

        public JourneyAdviceSwerveDetailModel detail;
        public String address;
    }

    /**
     * Renders each speeding event as one text line built from time, address and distance.
     */
    class SpeedAdapter extends RecyclerView.Adapter<SpeedAdapter.SpeedViewHolder> {
        private List<SpeedItem> items;

        /**
         * Stores the reference, not a copy, so later address writes to the same list show up on
         * rebind.
         */
        public void setItems(List<SpeedItem> items) {
            this.items = items;
        }

        @Override
        public JourneySuggestionsActivity.SpeedAdapter.SpeedViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new JourneySuggestionsActivity.SpeedAdapter.SpeedViewHolder(LayoutInflater.from(JourneySuggestionsActivity.this).inflate(R.layout.journey_related_item, parent, false));
        }

        @Override
        public void onBindViewHolder(JourneySuggestionsActivity.SpeedAdapter.SpeedViewHolder holder, int position) {
            // Builds time, then optional address, then content, in that order into one string.
            StringBuilder sb = new StringBuilder();
            // Takes the text after the first space of evtTme, e.g. "D T" gives "T"; with no space,
            // index 1 is out of range and the line starts without a time.
            try {
                //先加时间
                sb.append("·"+items.get(position).detail.evtTme.split(" ")[1]);
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            }

            //再加地址
            if (!ResponseUtils.isEmpty(items.get(position).address)) {
                // Address is added only when geocoding has filled it for this item.
                sb.append("在"+items.get(position).address);
            }
            //再加内容
            if (ResponseUtils.isEmpty(items.get(position).detail.evtRat)) {
                // Without evtRat, only the over-speed distance is shown.
                sb.append("共超速"+items.get(position).detail.evtDst+"公里");
            }else {
                // evtRat is read as a fraction, scaled to percent and truncated, e.g. "0.256"
                // gives 25.6, shown as 25%.
                sb.append("共超速"+items.get(position).detail.evtDst+"公里，最高超出限速值"+(int)(100*Float.parseFloat(items.get(position).detail.evtRat))+"%");
            }
            //绑定
            holder.itemText.setText(sb.toString());
        }

        /**
         * Valid only after setItems; fillSummaries guarantees that before the adapter is attached.
         */
        @Override
        public int getItemCount() {
            return items.size();
        }

        /**
         * Holds the single text view of the shared item layout; all four adapters inflate the same
         * layout.
         */
        class SpeedViewHolder extends RecyclerView.ViewHolder {
            public SpeedViewHolder(View itemView) {
                super(itemView);
                itemText = (TextView) itemView.findViewById(R.id.itemText);
            }
            TextView itemText;
        }
    }


    /**
     * Renders acceleration events with a coloured severity tag, so the line goes through
     * Html.fromHtml.
     */
    class AccelAdapter extends RecyclerView.Adapter<JourneySuggestionsActivity.AccelAdapter.AccelViewHolder> {
        private List<AccelItem> items;

        public void setItems(List<AccelItem> items) {
            this.items = items;
        }

        @Override
        public JourneySuggestionsActivity.AccelAdapter.AccelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new JourneySuggestionsActivity.AccelAdapter.AccelViewHolder(LayoutInflater.from(JourneySuggestionsActivity.this).inflate(R.layout.journey_related_item, parent, false));
        }

        @Override
        public void onBindViewHolder(JourneySuggestionsActivity.AccelAdapter.AccelViewHolder holder, int position) {
            // Same time and address prefix as the speed list.
            StringBuilder sb = new StringBuilder();
            //先加时间
            try{
                sb.append("·"+items.get(position).detail.evtTme.split(" ")[1]);
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            }

            //再加地址
            if (!ResponseUtils.isEmpty(items.get(position).address)) {
                sb.append("在");
                sb.append(items.get(position).address);
            }
            //再加内容
            if (items.get(position).detail.evtTyp.contains("1")) {
                // An evtTyp containing "1" gets the red serious tag, anything else the yellow
                // general tag; a null evtVal drops the per-second rate suffix.
                if (items.get(position).detail.evtVal ==null){
                    holder.itemText.setText(Html.fromHtml(sb.toString()+"<font color='#f92f4b'>（严重）</font>急加速"));
                }else {
                    holder.itemText.setText(Html.fromHtml(sb.toString()+"<font color='#f92f4b'>（严重）</font>急加速"+"，每秒加速"+items.get(position).detail.evtVal+"km/h"));
                }
            }else {
                if (items.get(position).detail.evtVal ==null){
                    holder.itemText.setText(Html.fromHtml(sb.toString()+"<font color='#FFCD5E'>（一般）</font>急加速"));
                }else {
                    holder.itemText.setText(Html.fromHtml(sb.toString()+"<font color='#FFCD5E'>（一般）</font>急加速"+"，每秒加速"+items.get(position).detail.evtVal+"km/h"));
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class AccelViewHolder extends RecyclerView.ViewHolder {
            public AccelViewHolder(View itemView) {
                super(itemView);
                itemText = (TextView) itemView.findViewById(R.id.itemText);
            }
            TextView itemText;
        }
    }


    /**
     * Mirrors AccelAdapter for deceleration events, using the same severity rule and the same
     * colours.
     */
    class DecelAdapter extends RecyclerView.Adapter<DecelAdapter.DecelViewHolder> {
        private List<DecelItem> items;

        public void setItems(List<DecelItem> items) {
            this.items = items;
        }

        @Override
        public JourneySuggestionsActivity.DecelAdapter.DecelViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new JourneySuggestionsActivity.DecelAdapter.DecelViewHolder(LayoutInflater.from(JourneySuggestionsActivity.this).inflate(R.layout.journey_related_item, parent, false));
        }

        /**
         * Prefix handling is the same as in the other adapters; only the label and rate wording
         * differ.
         */
        @Override
        public void onBindViewHolder(JourneySuggestionsActivity.DecelAdapter.DecelViewHolder holder, int position) {
            StringBuilder sb = new StringBuilder();
            //先加时间
            try {
                sb.append("·"+items.get(position).detail.evtTme.split(" ")[1]);
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            }

            //再加地址
            if (!ResponseUtils.isEmpty(items.get(position).address)) {
                sb.append("在"+items.get(position).address);
            }
            //再加内容
            if (items.get(position).detail.evtTyp.contains("1")) {
                // Severity comes from evtTyp containing "1"; the rate is appended only when evtVal
                // is non-null.
                if (items.get(position).detail.evtVal ==null){
                    holder.itemText.setText(Html.fromHtml(sb.toString()+"<font color='#f92f4b'>（严重）</font>急减速"));
                }else {
                    holder.itemText.setText(Html.fromHtml(sb.toString()+"<font color='#f92f4b'>（严重）</font>急减速"+"，每秒减速"+items.get(position).detail.evtVal+"km/h"));
                }

            }else {
                if (items.get(position).detail.evtVal ==null){
                    holder.itemText.setText(Html.fromHtml(sb.toString()+"<font color='#FFCD5E'>（一般）</font>急减速"));
                }else {
                    holder.itemText.setText(Html.fromHtml(sb.toString()+"<font color='#FFCD5E'>（一般）</font>急减速"+"，每秒减速"+items.get(position).detail.evtVal+"km/h"));
                }
            }
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class DecelViewHolder extends RecyclerView.ViewHolder {
            public DecelViewHolder(View itemView) {
                super(itemView);
                itemText = (TextView) itemView.findViewById(R.id.itemText);
            }
            TextView itemText;
        }
    }


    /**
     * Turn events carry no severity or value, so each line is just time, address and a fixed
     * label.
     */
    class SwerveAdapter extends RecyclerView.Adapter<SwerveAdapter.SwerveViewHolder> {
        private List<SwerveItem> items;

        public void setItems(List<SwerveItem> items) {
            this.items = items;
        }

        @Override
        public JourneySuggestionsActivity.SwerveAdapter.SwerveViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new JourneySuggestionsActivity.SwerveAdapter.SwerveViewHolder(LayoutInflater.from(JourneySuggestionsActivity.this).inflate(R.layout.journey_related_item, parent, false));
        }

        @Override
        public void onBindViewHolder(JourneySuggestionsActivity.SwerveAdapter.SwerveViewHolder holder, int position) {
            StringBuilder sb = new StringBuilder();
            //先加时间
            try {
                sb.append("·"+items.get(position).detail.evtTme.split(" ")[1]);
            }catch (IndexOutOfBoundsException e){
                e.printStackTrace();
            }

            //再加地址
            if (!ResponseUtils.isEmpty(items.get(position).address)) {
                sb.append("在"+items.get(position).address);
            }
            //再加内容
            sb.append("急转弯");
            // Plain text is used here since this line has no colour markup.
            holder.itemText.setText(sb.toString());
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class SwerveViewHolder extends RecyclerView.ViewHolder {
            public SwerveViewHolder(View itemView) {
                super(itemView);
                itemText = (TextView) itemView.findViewById(R.id.itemText);
            }
            TextView itemText;
        }
    }




    /**
     * Registers Listener before sending the request so the response can be delivered; the listener
     * closes the dialog shown here on both success and failure.
     */
    public void loadAdvice(String date){
        Log.e("startDate",date);

        JourneyManager.getInstance().setJourneyAdviceListener(Listener);
        JourneyManager.getInstance().getJourneyAdvice(date);
        showTransparentLoadingDialog();
    }

}
