/*
 * Edits one shipping address and saves it through a signed ShopAddressEditRequest. onCreate looks
 * up the views, then initData picks edit or add mode from the intent and fills the fields. The
 * default checkbox mirrors the isDefault string, and tapping its row flips it. saveAddress
 * validates the trimmed fields and builds the request model, then sends it while a loading dialog
 * shows. A status of 0 in the answer closes the screen, and anything else shows an error alert.
 */
package com.vallebex.chehei.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.ShopAddressEditRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.ShopAddressEditRequestModel;

/**
 * 编辑收货地址. The "type" extra is "add" for a new address or "modify" for an existing one, whose
 * fields come in the Bundle "addressBean" (address, area, id, isdefault, tel, userName). Saving
 * sends the address to the server and closes the screen; the callers reload their lists on
 * resume.
 */
public class AddressEditActivity extends BaseActivity implements View.OnClickListener {

    private ImageView backButton;
    private TextView titleText;
    private EditText nameEdit;
    private EditText telEdit;
    private EditText areaEdit;
    private EditText addressEdit;
    private ImageView defaultCheck;
    private Button saveButton;

    /**
     * True only when the intent asked for "modify" and also carried the address Bundle;
     * saveAddress reads it to decide whether to send addressId.
     */
    private boolean modify = false;
    /**
     * Server id of the address being edited; it stays 0 in add mode and is then not sent.
     */
    private int addressId;
    /**
     * "0" marks the default address, as the list screens read it; any other value is an ordinary
     * one.
     */
    private String isDefault = "1";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_edit);
        // initViews must run first, because initData writes into the views it looks up.
        initViews();
        initData();
    }

    private void initViews() {
        backButton = (ImageView) findViewById(R.id.back_button);
        titleText = (TextView) findViewById(R.id.title_text);
        nameEdit = (EditText) findViewById(R.id.name_edit);
        telEdit = (EditText) findViewById(R.id.tel_edit);
        areaEdit = (EditText) findViewById(R.id.area_edit);
        addressEdit = (EditText) findViewById(R.id.address_edit);
        defaultCheck = (ImageView) findViewById(R.id.default_check);
        LinearLayout defaultLayout = (LinearLayout) findViewById(R.id.default_layout);
        saveButton = (Button) findViewById(R.id.save_button);

        backButton.setOnClickListener(this);
        defaultLayout.setOnClickListener(this);
        saveButton.setOnClickListener(this);
    }

    private void initData() {
        modify = "modify".equals(getIntent().getStringExtra("type"));
        Bundle bundle = getIntent().getBundleExtra("addressBean");
        // A "modify" request without the Bundle falls back to add mode, so an edit never goes out
        // without an id.
        if (modify && bundle != null) {
            titleText.setText("编辑收货地址");
            addressId = bundle.getInt("id");
            nameEdit.setText(bundle.getString("userName"));
            telEdit.setText(bundle.getString("tel"));
            areaEdit.setText(bundle.getString("area"));
            addressEdit.setText(bundle.getString("address"));
            // A Bundle without isdefault counts as an ordinary address, "1".
            isDefault = bundle.getString("isdefault", "1");
        } else {
            modify = false;
            titleText.setText("新增收货地址");
        }
        // Runs in both modes, so the checkbox always starts out matching isDefault.
        showDefault();
    }

    private void showDefault() {
        defaultCheck.setImageResource("0".equals(isDefault) ? R.drawable.checkbox_selected : R.drawable.checkbox_not_selected);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                finish();
                break;
            case R.id.default_layout:
                // "0" becomes "1", and any other value becomes "0", so an unexpected value from
                // the Bundle turns into the default on the first tap.
                isDefault = "0".equals(isDefault) ? "1" : "0";
                showDefault();
                break;
            case R.id.save_button:
                saveAddress();
                break;
            default:
                break;
        }
    }

    /**
     * Checks the fields in screen order; the first empty or wrong one shows a toast and nothing
     * is sent.
     */
    private void saveAddress() {
        String userName = nameEdit.getText().toString().trim();
        String tel = telEdit.getText().toString().trim();
        String area = areaEdit.getText().toString().trim();
        String address = addressEdit.getText().toString().trim();
        if (ResponseUtils.isEmpty(userName)) {
            showSafeToast("收货人不能为空");
            return;
        }
        if (ResponseUtils.isEmpty(tel)) {
            showSafeToast("手机号不能为空");
            return;
        }
        // Only the length is checked after trimming: a 10- or 12-character entry is rejected, and
        // any 11 characters pass.
        if (tel.length() != 11) {
            showSafeToast("手机号码不正确");
            return;
        }
        if (ResponseUtils.isEmpty(area)) {
            showSafeToast("所在地区不能为空");
            return;
        }
        if (ResponseUtils.isEmpty(address)) {
            showSafeToast("地址不能为空");
            return;
        }

        ShopAddressEditRequestModel model = new ShopAddressEditRequestModel();
        model.setUserName(userName);
        model.setTel(tel);
        model.setArea(area);
        model.setAddress(address);
        model.setIsDefault(isDefault);
        // Only an edit names the address; without an id the server adds a new one.
        if (modify) {
            model.setId(addressId);
        }

        showTransparentLoadingDialog();
        BaseApiRequest request = new ShopAddressEditRequest(model);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest response) {
                // Dismissed before the result is examined, so the dialog closes on every outcome.
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isSuccess(response)) {
                    try {
                        // A successful request still carries its own status, and only 0 counts as
                        // saved. A missing or unparsable status throws here; the exception is
                        // printed and the screen stays open with no alert.
                        if (ParseUtils.parseInt(response.getResponseJson().get("status")) == 0) {
                            showSafeToast("保存成功");
                            finish();
                        } else {
                            errorAlert(SDApplication.getAppContext().getString(R.string.error_info_simple),
                                    response.getMessage());
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_info_simple),
                            response.getMessage());
                }
            }
        });
        request.execute(this);
    }
}
