/*
 * Shows a list of articles, each with an image, description, publish date and link, fetched from
 * the server for one of two categories picked with two tab buttons. Every onResume builds the
 * image options and reloads page 1 of the current category. Tab clicks and the pull-to-refresh
 * gesture also reload. The response callback refills knowledgeList in place, and the inner adapter
 * reads that same list directly. A scroll listener tells the refresh layout whether the list is
 * scrolled away from its top and shows a one-time toast at the bottom; tapping a row opens its
 * link in a web view activity.
 */
package com.vallebex.chehei.activity;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.KnowledgeClassroomRequest;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.KnowledgeBean;
import com.vallebex.chehei.models.requestModels.GetKnowledgeClassroomModel;
import com.vallebex.chehei.ui_elements.pullrefleshview.PullRefreshLayout;

import java.text.DateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;
import org.xutils.image.ImageOptions;
import org.xutils.x;

/**
 * 车险课堂
 */
public class KnowledgeOfClassroomActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private Button secondTab;
    private Button firstTab;

    private RecyclerView recyclerView;
    private KnowledgeAdapter adapter;
    /**
     * The same list object is handed to the adapter, so loadKnowledge clears and refills it in
     * place and then only has to notify the adapter.
     */
    private List<KnowledgeBean> knowledgeList = new ArrayList<>();

    private PullRefreshLayout refreshLayout;
    /**
     * Set once the bottom toast has been shown and never reset, so the toast appears at most once
     * per activity instance.
     */
    private boolean reachedBottom = false;

    // 请求的分类，由两个标签切换
    private int type = 2;


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Each tab click swaps the two buttons' colors and backgrounds, stores the category in
        // type and reloads without completing the refresh header; R.id.first selects 1 and
        // R.id.second selects 2, which is also the starting value.
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            case R.id.first:
                secondTab.setTextColor(getResources().getColor(R.color.sandybrown, null));
                secondTab.setBackground(getResources().getDrawable(R.drawable.knowledge_tab_left_selected, null));
                firstTab.setTextColor(getResources().getColor(R.color.grey3, null));
                firstTab.setBackground(getResources().getDrawable(R.drawable.knowledge_tab_right_normal, null));
                type = 1;
                loadKnowledge(false);
                break;
            case R.id.second:
                secondTab.setTextColor(getResources().getColor(R.color.grey3, null));
                secondTab.setBackground(getResources().getDrawable(R.drawable.knowledge_tab_left_normal, null));
                firstTab.setTextColor(getResources().getColor(R.color.sandybrown, null));
                firstTab.setBackground(getResources().getDrawable(R.drawable.knowledge_tab_right_selected, null));
                type = 2;
                loadKnowledge(false);
                break;
            default:
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_knowledge);
        initViews();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (knowledgeList != null) {
            knowledgeList.clear();
            knowledgeList = null;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from an opened article also reloads the list.
        initImageOptions();
    }

    private ImageOptions imageOptions;

    /**
     * Builds the options before starting the load so rows bound from the response already use
     * them; GIFs are not ignored and images are fit centered.
     */
    private void initImageOptions() {
        imageOptions = new ImageOptions.Builder()
                .setIgnoreGif(false)
                .setImageScaleType(ImageView.ScaleType.FIT_CENTER)
                .build();
        loadKnowledge(false);
    }

    private void initViews() {
        backButton = (ImageButton) findViewById(R.id.back);
        backButton.setOnClickListener(this);
        secondTab = (Button) findViewById(R.id.second);
        firstTab = (Button) findViewById(R.id.first);
        secondTab.setOnClickListener(this);
        firstTab.setOnClickListener(this);

        recyclerView = (RecyclerView) findViewById(R.id.list);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // The adapter starts with the still empty list; rows appear only after the first response
        // fills it.
        adapter = new KnowledgeAdapter();
        adapter.setData(knowledgeList);
        recyclerView.setAdapter(adapter);

        recyclerView.addOnScrollListener(scrollListener);
        refreshLayout = (PullRefreshLayout) findViewById(R.id.refresh_layout);
        refreshLayout.setOnRefreshListener(new PullRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Passing true makes the request callback end the refresh animation with the
                // current date and time as its label.
                loadKnowledge(true);
            }
        });
    }

    RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            // Fires only when scrolling has stopped and the list cannot move further down
            // (direction 1); the flag keeps it from repeating.
            if (newState == RecyclerView.SCROLL_STATE_IDLE && !recyclerView.canScrollVertically(1) && !reachedBottom) {
                showSafeToast("别拽了，到底了～");
                reachedBottom = true;
            }

        }

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            // top stays 0 when the list has no children, which counts as being at the top.
            int top = 0;
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView != null && recyclerView.getChildCount() != 0)
                top = recyclerView.getChildAt(0).getTop();
            // Uses the first attached child's top edge as the scroll position: e.g. top -40 means
            // content has moved up, so setmInterceptor gets true; top 0 or an empty list gives
            // false. Runs on every scroll step.
            if (top >= 0) {
                refreshLayout.setmInterceptor(false);
            } else {
                refreshLayout.setmInterceptor(true);
            }
        }
    };

    /**
     * Always asks for page 1 of the current type, so every call replaces the whole list; refresh
     * only decides whether the pull-to-refresh header is completed afterwards.
     */
    private void loadKnowledge(final boolean refresh){
        GetKnowledgeClassroomModel requestModel = new GetKnowledgeClassroomModel();
        requestModel.pageNum = 1;
        requestModel.type = type;
        BaseApiRequest request = new KnowledgeClassroomRequest(requestModel);
        request.setSignatureEnabled(true);
        // The callback dismisses this dialog before looking at the result, so it closes on success
        // and failure alike.
        showTransparentLoadingDialog();
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (refresh) {
                    refreshLayout.onComplete(DateFormat.getDateTimeInstance().format(new Date()));
                }
                dismissTransparentLoadingDialog();
                if(ResponseUtils.isSuccess(request)) {
                    try {
                        // A transport-level success still needs status 0 in the body before the
                        // list is replaced; any other status leaves the list as it was.
                        if(request.getStatus() == 0){
                            JSONObject object = request.getResponseJson();
                            JSONObject dataJsonObject = object.getJSONObject("data");
                            // If the key is missing, optJSONArray gives null and the loop's length
                            // call throws into the catch below, which only prints the stack trace.
                            JSONArray jsonArray = dataJsonObject.optJSONArray("knowledgeClassrooms");
                            knowledgeList.clear();
                            for (int i = 0; i < jsonArray.length(); i++) {
                                JSONObject json = jsonArray.getJSONObject(i);
                                KnowledgeBean knowledgeBean = new KnowledgeBean();
                                // optString gives an empty string for a missing field, so an entry
                                // without url is still listed but ignores taps.
                                knowledgeBean.image = json.optString("fileUrl");
                                knowledgeBean.text = json.optString("description");
                                knowledgeBean.time = json.optString("pubdate");
                                knowledgeBean.url = json.optString("url");
                                knowledgeList.add(knowledgeBean);
                            }
                            adapter.setData(knowledgeList);
                            adapter.notifyDataSetChanged();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    // Failed requests show an alert with the request's message instead of touching
                    // the list.
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_alert), request.getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);
    }

    /**
     * Reads rows straight from the list given to setData and keeps no copy, so the activity must
     * notify it after changing that list.
     */
    class KnowledgeAdapter extends RecyclerView.Adapter<KnowledgeAdapter.ItemViewHolder> {
        private List<KnowledgeBean> items;

        public void setData(List<KnowledgeBean> items){
            this.items = items;
        }

        @Override
        public ItemViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
            return new ItemViewHolder(LayoutInflater.from(KnowledgeOfClassroomActivity.this).inflate(R.layout.item_knowledge, viewGroup, false));
        }

        @Override
        public void onBindViewHolder(ItemViewHolder holder, int position) {
            // A recycled holder gets a new image, texts and click listener on each bind, so the
            // listener always refers to the bean at this position.
            final KnowledgeBean bean = items.get(position);
            // xUtils loads the image from bean.image into the view with the options built in
            // onResume.
            x.image().bind(holder.imageView, bean.image, imageOptions);
            holder.titleView.setText(bean.text);
            holder.timeView.setText(bean.time);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rows with an empty url do nothing; others open the page in a web view
                    // activity passed as the linkUrl extra.
                    if(!ResponseUtils.isEmpty(bean.url)) {
                        Intent intent = new Intent(KnowledgeOfClassroomActivity.this, WebViewHaveHeadActivity.class);
                        intent.putExtra("linkUrl", bean.url);
                        startActivity(intent);
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            return items.size();
        }

        class ItemViewHolder extends RecyclerView.ViewHolder{
            private final RelativeLayout container;
            TextView titleView;
            TextView timeView;
            private final ImageView imageView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                container = (RelativeLayout) itemView.findViewById(R.id.container);
                titleView = (TextView) itemView.findViewById(R.id.title);
                timeView = (TextView) itemView.findViewById(R.id.time);
                imageView = (ImageView) itemView.findViewById(R.id.image);
            }
        }
    }
}
