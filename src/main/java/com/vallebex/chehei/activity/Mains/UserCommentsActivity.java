/*
 * Lists user comments for the organization code passed in the Intent, filtered by three radio
 * buttons that map to rate 0 (all), 1 (good) and 2 (bad). onCreate binds views, then
 * initRadioGroup builds the list adapter and filter listener, and initData reads orgCode and loads
 * rate 0. Each loadComments call sends a signed request, shows a loading dialog, and on finishing
 * either refills the shared comments list, shows the empty-state text, or shows an error alert.
 */
package com.vallebex.chehei.activity.Mains;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.google.gson.Gson;
import com.vallebex.chehei.R;
import com.vallebex.chehei.adapter.base.BaseViewHolder;
import com.vallebex.chehei.adapter.base.ClickableItemAdapter;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.InsuranceCommentsRequest;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.models.CommentsBean;
import com.vallebex.chehei.models.requestModels.GetInsuranceCommentsRequestModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class UserCommentsActivity extends BaseActivity {
  //全部
  @BindView(R.id.rd_all)
  RadioButton rdAll;
  //好评
  @BindView(R.id.rd_good)
  RadioButton rdGood;
  //差评
  @BindView(R.id.rd_bad)
  RadioButton rdBad;
  //groupRadio
  @BindView(R.id.main_radiogroup)
  RadioGroup mainRadiogroup;
  //返回
  @BindView(R.id.tv_back)
  TextView tv_back;
  //暂无评价
  @BindView(R.id.tv_nodata)
  TextView tv_nodata;
  //recycle
  @BindView(R.id.recycle)
  RecyclerView recycler;
  /**
   * loadComments refills this list in place and then notifies the adapter it was given to, so the
   * list should not be reassigned.
   */
  private List<CommentsBean> comments = new ArrayList<>();
  private ClickableItemAdapter<CommentsBean> adapter;
  /**
   * Set by initData and read by the filter listener; it stays null until initData runs.
   */
  private String orgCode;

  private void initRecycler() {
    LinearLayoutManager mLayoutManager = new LinearLayoutManager(SDApplication.appContext);
    mLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
    recycler.setLayoutManager(mLayoutManager);

    // Each row copies the bean's nickname, creation time and comment text into item_usercomments.
    adapter = new ClickableItemAdapter<CommentsBean>(SDApplication.appContext, comments) {
      @Override
      protected int getLayoutId() {
        return R.layout.item_usercomments;
      }

      @Override
      protected void convert(BaseViewHolder holder, CommentsBean commentsBean, int position) {

        //用户昵称
        holder.setText2(R.id.tv_name, commentsBean.getNickname());
        //评论时间
        holder.setText2(R.id.tv_comment_time, commentsBean.getCreateTime());
        //评论内容
        holder.setText2(R.id.tv_comments, commentsBean.getComment());
      }


    };

    recycler.setAdapter(adapter);
  }

  private void initRadioGroup() {
    // The adapter is created before any load is started, so a response always finds it.
    initRecycler();
    mainRadiogroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        // The chosen filter turns red, the other two turn to the minor text colour, and the list
        // reloads; for example, tapping rd_bad calls loadComments(orgCode, 2).
        switch (checkedId) {
          case R.id.rd_all:
            rdAll.setTextColor(getResources().getColor(R.color.new_red));
            rdGood.setTextColor(getResources().getColor(R.color.text_minor_color));
            rdBad.setTextColor(getResources().getColor(R.color.text_minor_color));
            loadComments(orgCode, 0);
            break;
          case R.id.rd_good:
            rdGood.setTextColor(getResources().getColor(R.color.new_red));
            rdAll.setTextColor(getResources().getColor(R.color.text_minor_color));
            rdBad.setTextColor(getResources().getColor(R.color.text_minor_color));
            loadComments(orgCode, 1);
            break;
          case R.id.rd_bad:
            rdBad.setTextColor(getResources().getColor(R.color.new_red));
            rdAll.setTextColor(getResources().getColor(R.color.text_minor_color));
            rdGood.setTextColor(getResources().getColor(R.color.text_minor_color));
            loadComments(orgCode, 2);

            break;
        }

      }
    });
  }

  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_user_comments);
    ButterKnife.bind(this);
    // initRadioGroup must come before initData so the adapter exists when the first load returns.
    initRadioGroup();
    initData();


  }

  @Override
  protected void onDestroy() {
    super.onDestroy();
  }

  @OnClick({R.id.tv_back})
  public void onViewClicked(View view) {
    switch (view.getId()) {
      case R.id.tv_back:
        finish();
        break;
    }
  }

  private void initData() {
    //机构编码
    Intent intent = getIntent();
    orgCode = intent.getStringExtra("orgCode");
    loadComments(orgCode, 0);

  }

  private void loadComments(String orgCode, int rate) {
    GetInsuranceCommentsRequestModel insuranceCommentsRequestModel = new GetInsuranceCommentsRequestModel();
    insuranceCommentsRequestModel.orgCode = orgCode;
    insuranceCommentsRequestModel.rate = rate;
    BaseApiRequest insuranceCommentsRequest = new InsuranceCommentsRequest(insuranceCommentsRequestModel);
    insuranceCommentsRequest.setSignatureEnabled(true);
    // The dialog is dismissed first thing in the callback, whatever the outcome.
    showTransparentLoadingDialog();
    insuranceCommentsRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
      @Override
      public void requestFinished(BaseApiRequest request) {
        dismissTransparentLoadingDialog();
        if (ResponseUtils.isSuccess(request)) {
          try {
            int status = ParseUtils.toInt(request.getResponseJson().get("status"));
            if (status == 0) {
              // The list is nested at data.data. If either level is absent, the opt calls give
              // null, and the resulting exception is caught and printed below.
              JSONArray jsonArray = request.getResponseJson().optJSONObject("data").optJSONArray("data");
              if (jsonArray.length() > 0) {
                recycler.setVisibility(View.VISIBLE);
                tv_nodata.setVisibility(View.GONE);
                // Clearing before refilling makes a filter switch replace the rows instead of
                // adding to them.
                comments.clear();
                Gson gson = new Gson();
                for (int i = 0; i < jsonArray.length(); i++) {
                  // Each element is turned back into a JSON string so that Gson can map it onto
                  // CommentsBean.
                  CommentsBean commentsBean = gson.fromJson(jsonArray.getJSONObject(i).toString(), CommentsBean.class);
                  comments.add(commentsBean);
                }
                adapter.notifyDataChanged();

              } else {
                recycler.setVisibility(View.GONE);
                tv_nodata.setVisibility(View.VISIBLE);
              }


            } else {
              // A reply with a non-zero status gets the same service_error alert as a failed
              // request.
              errorAlert(SDApplication.getAppContext().getString(R.string.service_error), request.getMessage());
            }
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          errorAlert(SDApplication.getAppContext().getString(R.string.service_error), request.getMessage());
        }
      }

    });
    insuranceCommentsRequest.execute(SDApplication.appContext);
  }
}
