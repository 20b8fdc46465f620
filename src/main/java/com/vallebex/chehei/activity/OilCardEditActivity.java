/*
 * Lets the user add a new oil card or edit or remove an existing one, with the mode chosen by the
 * launching intent. onCreate binds the views, then loadIntentData sets isAddMode, the title and
 * whether the delete link shows; in edit mode it also fills the fields and oilCardId from the
 * "oilCard" bundle. The submit button goes to the add or modify method, which both run the same
 * input checks and then send a signed request; delete first asks for confirmation. Each request
 * shows a transparent loading dialog that its callback dismisses. The activity finishes only when
 * the request succeeds and the response "status" parses to 0; otherwise an error alert shows the
 * request's message.
 */
package com.vallebex.chehei.activity;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.models.requestModels.AddOilCardRequestModel;
import com.vallebex.chehei.models.requestModels.DeleteOilCardRequestModel;
import com.vallebex.chehei.models.requestModels.ModifyOilCardRequestModel;
import com.vallebex.chehei.request.AddOilCardRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.DeleteOilCardRequest;
import com.vallebex.chehei.request.ModifyOilCardRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;

/**
 * 加油卡编辑界面
 */
public class OilCardEditActivity extends BaseActivity implements View.OnClickListener {
    private ImageButton backButton;
    private TextView titleText;
    private EditText cardNoEdit, confirmCardNoEdit, telEdit;
    private Button submitButton;
    private TextView deleteText;
    /**
     * Read from the bundle only in edit mode, with -1 if the key is absent; in add mode it keeps
     * the int default 0. Both the delete and modify requests send it.
     */
    private int oilCardId;

    /**
     * Written by loadIntentData and read by onClick to choose between the add and modify submit
     * paths.
     */
    private boolean isAddMode = false;//是否是添加模式

    /**
     * The checks run in order, and the first failure shows a toast and returns before any request
     * is built. submitModifyOilCard repeats the same sequence.
     */
    private void submitAddOilCard() {
        if (ResponseUtils.isEmpty(cardNoEdit.getText().toString())) {
            showSafeToast("卡号不能为空");
            return;
        }
        // The length is measured on untrimmed text. For example, a 19-character
        // "1000111234567890123" passes, while an 18-character number or one starting "100012" is
        // rejected here.
        if (cardNoEdit.getText().toString().length() != 19 || !cardNoEdit.getText().toString().startsWith("100011")) {
            showSafeToast("请输入以100011开头的19位卡号");
            return;
        }
        if (ResponseUtils.isEmpty(confirmCardNoEdit.getText().toString())) {
            showSafeToast("确认卡号不能为空");
            return;
        }
        // An exact, untrimmed comparison, so after this check both fields hold the same text.
        if (!confirmCardNoEdit.getText().toString().equals(cardNoEdit.getText().toString())) {
            showSafeToast("两次输入的卡号不一致");
            return;
        }
        if (ResponseUtils.isEmpty(telEdit.getText().toString())) {
            showSafeToast("持卡人手机号不能为空");
            return;
        }
        // The length is taken after trim, so spaces around the number do not count toward the 11
        // characters.
        if (telEdit.getText().toString().trim().length() != 11) {
            showSafeToast("手机号码错误");
            return;
        }

        AddOilCardRequestModel requestModel = new AddOilCardRequestModel();
        // The number comes from the confirm field, which the check above has made equal to the
        // card-number field.
        requestModel.oilCardNo = confirmCardNoEdit.getText().toString();
        requestModel.tel = telEdit.getText().toString();
        BaseApiRequest request = new AddOilCardRequest(requestModel);
        request.setSignatureEnabled(true);
        // The dialog is shown before execute, and the callback dismisses it first on every path,
        // so it never outlives the request.
        showTransparentLoadingDialog();
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {

            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        // If reading or parsing "status" throws, only the stack trace is printed.
                        // The dialog is already gone and the screen stays open with no message.
                        int status = ParseUtils.parseInt(request.getResponseJson().get("status"));
                        if (status != 0) {
                            errorAlert(SDApplication.getAppContext().getString(R.string.err_server_error), request.getMessage());
                        } else {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    // Reached when ResponseUtils does not report success, for example a failed
                    // call. The user stays on this screen to retry.
                    errorAlert(SDApplication.getAppContext().getString(R.string.err_server_error), request.getMessage());
                }
            }
        });
        request.execute(this);
    }

    /**
     * No input checks run here, because only oilCardId is sent. It is called only from the
     * positive button of the confirmation dialog in onClick.
     */
    private void deleteOilCard() {
        DeleteOilCardRequestModel requestModel = new DeleteOilCardRequestModel();
        requestModel.oilCardId = oilCardId;
        BaseApiRequest request = new DeleteOilCardRequest(requestModel);
        request.setSignatureEnabled(true);
        showTransparentLoadingDialog();
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {

            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        int status = ParseUtils.parseInt(request.getResponseJson().get("status"));
                        if (status != 0) {
                            errorAlert(SDApplication.getAppContext().getString(R.string.err_server_error), request.getMessage());
                        } else {

                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.err_server_error), request.getMessage());
                }
            }
        });
        request.execute(this);
    }

    /**
     * This follows the add flow, but the request also carries oilCardId so the server can tell
     * which card to update.
     */
    private void submitModifyOilCard() {
        if (ResponseUtils.isEmpty(cardNoEdit.getText().toString())) {
            showSafeToast("卡号不能为空");
            return;
        }
        if (cardNoEdit.getText().toString().length() != 19 || !cardNoEdit.getText().toString().startsWith("100011")) {
            showSafeToast("请输入以100011开头的19位卡号");
            return;
        }
        if (ResponseUtils.isEmpty(confirmCardNoEdit.getText().toString())) {
            showSafeToast("确认卡号不能为空");
            return;
        }
        if (!confirmCardNoEdit.getText().toString().equals(cardNoEdit.getText().toString())) {
            showSafeToast("两次输入的卡号不一致");
            return;
        }
        if (ResponseUtils.isEmpty(telEdit.getText().toString())) {
            showSafeToast("持卡人手机号不能为空");
            return;
        }
        if (telEdit.getText().toString().trim().length() != 11) {
            showSafeToast("手机号码错误");
            return;
        }
        ModifyOilCardRequestModel requestModel = new ModifyOilCardRequestModel();
        requestModel.tel = telEdit.getText().toString();
        requestModel.oilCardNo = confirmCardNoEdit.getText().toString();
        requestModel.oilCardId = oilCardId;

        showTransparentLoadingDialog();
        BaseApiRequest request = new ModifyOilCardRequest(requestModel);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {

            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        int status = ParseUtils.parseInt(request.getResponseJson().get("status"));
                        if (status != 0) {
                            errorAlert(SDApplication.getAppContext().getString(R.string.err_server_error), request.getMessage());
                        } else {
                            finish();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.err_server_error), request.getMessage());
                }
            }
        });
        request.execute(this);
    }

    /**
     * Any "type" other than "add", including a missing one, selects edit mode. That mode requires
     * an "oilCard" bundle extra, because its fields are read without a null check.
     */
    private void loadIntentData() {
        String type = getIntent().getStringExtra("type");
        if (type != null && type.equals("add")) {
            titleText.setText("添加加油卡");
            isAddMode = true;
            deleteText.setVisibility(View.GONE);
        } else {
            titleText.setText("编辑加油卡");
            isAddMode = false;
            deleteText.setVisibility(View.VISIBLE);
            Bundle bundle = getIntent().getBundleExtra("oilCard");
            cardNoEdit.setText(bundle.getString("oilCardNo"));
            confirmCardNoEdit.setText(bundle.getString("oilCardNo"));
            telEdit.setText(bundle.getString("tel"));
            // -1 marks a bundle that has no id. Card number and phone are copied into the fields
            // first, so the user edits the stored values.
            oilCardId = bundle.getInt("oilCardId", -1);

        }
    }

    /**
     * This must run before loadIntentData, which writes to these views and would otherwise hit
     * null fields.
     */
    private void initViews() {
        cardNoEdit = (EditText) findViewById(R.id.edit_card);
        confirmCardNoEdit = (EditText) findViewById(R.id.edit_confirm_card);
        telEdit = (EditText) findViewById(R.id.edit_tel);
        submitButton = (Button) findViewById(R.id.btn_submit);
        deleteText = (TextView) findViewById(R.id.text_delete);
        titleText = (TextView) findViewById(R.id.text_title);


        backButton = (ImageButton) findViewById(R.id.btn_back);

        backButton.setOnClickListener(this);
        submitButton.setOnClickListener(this);
        deleteText.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.text_delete:
                // One listener runs the delete and the other only closes the dialog. The link is
                // visible only in edit mode, so this path needs a real oilCardId.
                errorAlert("", "你确定要移除此加油卡吗？", "确定", "取消", new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        deleteOilCard();
                    }
                }, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                    }
                });
                break;
            case R.id.btn_submit:
                // isAddMode was fixed once in loadIntentData, so the same button adds or updates
                // depending on how the screen was opened.
                if (isAddMode) {
                    submitAddOilCard();

                } else {
                    submitModifyOilCard();
                }
                break;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_oil_card_edit_new);
        initViews();
        // Called after initViews, because the intent data is written into the views bound there.
        loadIntentData();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

}
