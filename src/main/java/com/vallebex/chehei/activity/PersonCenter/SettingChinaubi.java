/*
 * Shows a settings screen whose rows are bound by ButterKnife in onCreate, labelled in initViews
 * and routed through one click handler, onViewClicked, which opens another activity, shows a
 * password popup or logs out. Logging out goes through logout4, which sends a signed LogoutRequest
 * and passes a body status of 0 to ResponseUtils.handleLogoutSuccess. The zhuxiao row reaches that
 * same request only after a MyDialog1 confirmation, while btn_exit calls it directly.
 * AppConfig.pendingData being non-null decides both the my_car subtitle and which screen that row
 * opens.
 */
package com.vallebex.chehei.activity.PersonCenter;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.vallebex.chehei.R;
import com.vallebex.chehei.Common.layout.ItemTextImageCommon;
import com.vallebex.chehei.activity.AddCarPrimaryActivity;
import com.vallebex.chehei.activity.AddressListActivity;
import com.vallebex.chehei.activity.BaseActivity;
import com.vallebex.chehei.activity.ForgetPasswordActivity;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.LogoutRequest;
import com.vallebex.chehei.util.CommonUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.requestModels.LogoutRequestModel;
import com.vallebex.chehei.ui_elements.MyDialog1;

import java.util.ArrayList;
import java.util.List;

/**
 * @function设置
 */
public class SettingChinaubi extends BaseActivity {

    /**
     * Filled by SettingChinaubi_ViewBinding when ButterKnife.bind runs in onCreate; these fields
     * are null before that call and again after unbind.
     */
    @BindView(R.id.toolbar_rightpic)
    ImageView toolbarRightpic;
    @BindView(R.id.toolbar_ic_back)
    ImageView toolbarIcBack;
    @BindView(R.id.toolbar_title)
    TextView toolbarTitle;
    @BindView(R.id.login)
    ItemTextImageCommon login;
    @BindView(R.id.adress)
    ItemTextImageCommon adress;
    @BindView(R.id.yinsi)
    ItemTextImageCommon yinsi;
    @BindView(R.id.zhuxiao)
    ItemTextImageCommon zhuxiao;
    @BindView(R.id.my_car)
    ItemTextImageCommon myCar;
    @BindView(R.id.about)
    ItemTextImageCommon about;
    @BindView(R.id.btn_exit)
    Button btn_exit;


    /**
     * Both lists are filled in initViews with fixed labels, and each call appends again, so they
     * hold one set of labels only if initViews runs once per instance.
     */
    private List<String> coverageOptions = new ArrayList<>();
    private List<String> insuranceOptions = new ArrayList<>();

    /**
     * Registers the instance with SDApplication.addActivity at construction, before onCreate has
     * run and before any view exists.
     */
    public SettingChinaubi() {
        SDApplication.addActivity(this);
    }


    /**
     * Shows the transparent loading dialog, then sends a LogoutRequest with signing enabled; the
     * result arrives later in the listener, so nothing after execute waits for it.
     */
    private void logout4() {
        showTransparentLoadingDialog();
        LogoutRequestModel model = new LogoutRequestModel();
        BaseApiRequest request = new LogoutRequest(model);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {

            @Override
            public void requestFinished(BaseApiRequest request) {
                // The request must first pass ResponseUtils.isSuccess; the body's own status field
                // is then read separately, and only 0 counts as a completed logout.
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        // ParseUtils.toInt converts the raw JSON value; any exception thrown while
                        // reading or parsing is printed and control falls through to the dismiss
                        // call below.
                        int status = ParseUtils.toInt(request.getResponseJson().get("status"));
                        if (status == 0) {
                            ResponseUtils.handleLogoutSuccess();
                        } else {

                            // A non-zero status shows an alert with the server message and returns
                            // at once, before the dismiss call below.
                            errorAlert(SDApplication.getAppContext().getString(R.string.network_error_national), request.getMessage());
                            return;
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {

                    errorAlert(SDApplication.getAppContext().getString(R.string.network_error_national), request.getMessage());
                }
                // Reached after a status of 0, after a caught exception, or after a request that
                // failed isSuccess.
                dismissTransparentLoadingDialog();
            }
        });
        request.execute(SDApplication.appContext);
    }


    /**
     * Must run after ButterKnife.bind, because it writes through the bound rows' titleView and
     * explainView.
     */
    private void initViews() {
        toolbarTitle.setText("设置");
        adress.explainView.setVisibility(View.GONE);
        adress.titleView.setText(getResources().getString(R.string.setting_adress_title));
        yinsi.explainView.setVisibility(View.GONE);
        yinsi.titleView.setText("隐私政策");
        zhuxiao.explainView.setVisibility(View.GONE);
        zhuxiao.titleView.setText("注销账号");
        myCar.titleView.setText(getResources().getString(R.string.setting_my_car_title));
        // The same null test on AppConfig.pendingData is used in onViewClicked, so the subtitle
        // and the screen opened by my_car stay consistent.
        if (AppConfig.pendingData != null) {
            myCar.explainView.setText(AppConfig.pendingData + "");
        } else {
            myCar.explainView.setText(getResources().getString(R.string.no_binding_car));
        }
        about.explainView.setVisibility(View.GONE);
        about.titleView.setText(getResources().getString(R.string.setting_version_title));
        login.explainView.setText(getResources().getString(R.string.user_name));
        login.titleView.setText(getResources().getString(R.string.login_pwd));
        coverageOptions.add("1万");
        coverageOptions.add("2万");
        coverageOptions.add("3万");
        coverageOptions.add("不投保");
        insuranceOptions.add("投保");
        insuranceOptions.add("不投保");
    }

    /**
     * Builds a MyDialog1 from dialog_alert with btnAlertNo and btnAlertYes as its clickable ids;
     * only btnAlertYes leads to logout4, and btnAlertNo triggers nothing in this listener.
     */
    private void showLogoutDialog() {
        dialog = new com.vallebex.chehei.ui_elements.MyDialog1(this, R.layout.dialog_alert, new int[]{R.id.btnAlertNo, R.id.btnAlertYes});
        dialog.setOnCenterItemClickListener(new com.vallebex.chehei.ui_elements.MyDialog1.OnCenterItemClickListener() {
            @Override
            public void OnCenterItemClick(com.vallebex.chehei.ui_elements.MyDialog1 dialog, View v) {
                if (v.getId() == R.id.btnAlertYes) {
                    logout4();
                }
            }
        });
        dialog.show();
    }

    private com.vallebex.chehei.ui_elements.MyDialog1 dialog;

    /**
     * Holds the popup from the latest showPasswordPopup call so that the cancel button's listener
     * can dismiss it.
     */
    private PopupWindow popupWindow;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting_chinaubi);
        ButterKnife.bind(this);
        // initViews needs the views bound on the line above; setupData then runs with an empty
        // body.
        initViews();
        setupData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    private void setupData() {


    }

    /**
     * One handler covers every listed id and branches on view.getId(); the clicked view itself is
     * passed on only for the login row.
     */
    @OnClick({R.id.toolbar_ic_back, R.id.login, R.id.adress, R.id.about, R.id.my_car, R.id.yinsi, R.id.zhuxiao, R.id.btn_exit})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.toolbar_ic_back:
                finish();
                break;
            case R.id.login:
                // The clicked row becomes the anchor view for showAtLocation.
                showPasswordPopup(view);
                break;

            case R.id.adress:
                startActivity(new Intent(this, AddressListActivity.class));
                break;

            case R.id.my_car:
                if (AppConfig.pendingData != null){
                    startActivity(new Intent(this, PersonBindCarInfoActivity.class));
                }else {
                    startActivity(new Intent(this, AddCarPrimaryActivity.class));
                }
                break;
            case R.id.about:
                startActivity(new Intent(this, aboutChinaubi.class));
                break;

            case R.id.yinsi:
                startActivity(new Intent(this, YinSiActivity.class));
                break;
            case R.id.zhuxiao:
                showLogoutDialog();
                break;
            case R.id.btn_exit:
                logout4();
                break;
        }
    }


    /**
     * Inflates pop_edit_pwd with no parent, hides the old-password option and shows the result
     * centred over parentView; only the SMS-code option and the cancel button have working
     * listeners.
     */
    private void showPasswordPopup(View parentView) {
        View view = LayoutInflater.from(this).inflate(R.layout.pop_edit_pwd, null);

        TextView tvOldPwd = (TextView) view.findViewById(R.id.tvOldPwd);
        tvOldPwd.setVisibility(View.GONE);
        tvOldPwd.setText("通过旧密码方式");
        TextView tvSmsCode = (TextView) view.findViewById(R.id.tvSmsCode);
        tvSmsCode.setText("通过手机验证码方式");

        tvOldPwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        tvSmsCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Starts ForgetPasswordActivity without dismissing the popup, so the popup is
                // still there when the user returns.
                Intent intent = new Intent(mContext, com.vallebex.chehei.activity.ForgetPasswordActivity.class);//忘记密码
                startActivity(intent);
            }
        });
//取消
        view.findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });


        // MATCH_PARENT in both directions makes the popup cover the whole window, so the
        // semi-transparent background drawable acts as a dimmed backdrop behind the content.
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.parseColor("#50000000")));
        // Focusable lets the popup receive key events such as back; together with a background
        // drawable, outside-touchable lets a touch outside the popup dismiss it.
        popupWindow.setFocusable(true);
        popupWindow.setOutsideTouchable(true);
        popupWindow.update();
        CommonUtils.setPopupDim(popupWindow, true);
        popupWindow.showAtLocation(parentView, Gravity.CENTER, 0, 0);
    }

}
