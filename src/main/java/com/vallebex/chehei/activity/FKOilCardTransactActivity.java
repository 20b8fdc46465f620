/*
 * Lets the user apply for a fuel card: choose a card type, fill in name, phone, SMS code and
 * mailing address, pick one of three prepaid amounts, and submit an order that opens online
 * payment. onCreate binds views, then builds the agreement links and starts the price-list
 * request, then applies the card type from the launching intent. Views and the price cards drive
 * onClick, which sends each action to a request method. Address data is shared through the
 * UserSession singleton: loadDefaultAddress writes it, refreshAddress and submitOrder read it, and
 * onDestroy clears it. The card type, selected price index and agreement flag are fields that
 * validateAndSubmit checks before submitOrder runs.
 */
package com.vallebex.chehei.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.application.UserSession;
import com.vallebex.chehei.request.AddFkOilCardRequest;
import com.vallebex.chehei.request.AddressListRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.GetAuthCodeRequest;
import com.vallebex.chehei.request.GetOilCardPriceListRequest;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.AddFKOilCardRequestModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.models.requestModels.GetAuchCodeModel;
import com.vallebex.chehei.ui_elements.TimeButton;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Listens to its own views through onClick, so every clickable view bound here must have its id
 * handled in the switch below.
 */
public class FKOilCardTransactActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Three tappable price cards; index 0, 1 and 2 of priceList fill the first, second and third
     * card.
     */
    private RelativeLayout firstPriceCard;
    private RelativeLayout secondPriceCard;
    private RelativeLayout thirdPriceCard;
    private TextView amountText;
    private TextView payHintText;

    /**
     * True once an address is known, either from UserSession or from the address list; onClick
     * uses it to decide which screens to open for the address field.
     */
    private boolean hasAddress;
    private TextView titleText;
    private TextView oilTypeText;
    private ImageButton closeButton;
    private View chooseCardView;
    /**
     * Written only by applyCardType; validateAndSubmit rejects -1 and shows an extra region notice
     * for 1.
     */
    private int cardType = -1;//默认值为-1，0为中石油，1为中石化
    private Drawable oilIconDrawable;
    private Drawable altIconDrawable;
    private EditText nameInput;
    private EditText phoneInput;
    private EditText codeInput;
    private EditText addressInput;
    private EditText remarkInput;
    private Button fetchCodeButton;
    private TimeButton codeTimerButton;
    private ImageView agreeIcon;
    private TextView firstFaceValue;
    private TextView secondFaceValue;
    private TextView thirdFaceValue;
    private TextView thirdPayText;
    private TextView secondPayText;
    private TextView firstPayText;
    private Button submitButton;
    private TextView agreementText;
    /**
     * Built once in setupAgreementLinks, each spanning its whole title; applyCardType appends two
     * of them after the lead-in text.
     */
    private SpannableString sinopecAgreement;
    private SpannableString petroChinaAgreement;
    private SpannableString pingjiaAgreement;


    /**
     * Used directly as an index into priceList by submitOrder, so it must be reset to -1 whenever
     * no card is highlighted.
     */
    private int selectedPriceIndex = -1;//默认值为-1，三个面额分别为0,1,2
    /**
     * Holds exactly three entries after a successful load; the price-card handlers refuse to act
     * unless its size is 3.
     */
    private List<PriceOption> priceList;
    private String sinopecServiceTitle = "《中石化服务声明》";
    private String petroServiceTitle = "《中石油服务声明》";
    private String pingjiaServiceTitle = "《评驾加油服务声明》";
    /**
     * Starts true in setupAgreementLinks; when false, validateAndSubmit returns without any
     * message.
     */
    private boolean agreed;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fk_oil_card_trans);
        // bindViews must run first because setupAgreementLinks and applyCardType use
        // agreementText, fetchCodeButton and agreeIcon.
        bindViews();
        setupAgreementLinks();
        // Requires the launching intent to carry "chooseType" as a numeric string;
        // Integer.parseInt throws NumberFormatException on a null or non-numeric extra.
        applyCardType(getIntent());
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        priceList.clear();
        priceList = null;
        // Clears the session singleton, so the stored address id and text written by
        // loadDefaultAddress do not outlive this screen.
        UserSession.getInstance().clearAll();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every return to the foreground, so address values stored in UserSession while
        // another screen was open are shown; with nothing stored it fetches the address list.
        refreshAddress();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 987 is taken as a card choice; its data must carry "chooseType" like
        // the launching intent.
        if (resultCode == 987) {
            applyCardType(data);
        }
    }

    @Override
    public void onClick(View clickedView) {
        switch (clickedView.getId()) {
            // Address field clicks arrive here because the field is made non-focusable in
            // bindViews.
            case R.id.transact_addressInput:
                if (hasAddress) {
                    startActivity(new Intent(this, ChooseAddressActivity.class));
                } else {
                    // Without an address, the chooser is started and the add form right after it,
                    // so the add form is on top and going back lands on the chooser.
                    startActivity(new Intent(this, ChooseAddressActivity.class));
                    Intent intent = new Intent(this, AddressEditActivity.class);
                    intent.putExtra("type", "add");
                    startActivity(intent);
                }
                break;
            case R.id.transact_close:
                finish();
                break;
            // Phone checks live in fetchCodeButton's listener, which triggers this click with
            // performClick, so this case sends the code request as is.
            case R.id.oilcardtrans_SendCheckCode:
                sendVerifyCode();
                break;
            case R.id.transact_oilCardType_layout:
                // Opens the card chooser with request code 987, the same number onActivityResult
                // tests as the result code.
                Intent cardintent = new Intent(this, ChooseFKOilCardActivity.class);
                cardintent.putExtra("fromFOCTA", true);
                startActivityForResult(cardintent, 987);
                break;
            // Each price case clears all cards, then highlights one and fills the totals. Example:
            // faceValue 500, payAmount 480, saving 20 gives "金额：¥500元" and "仅需支付：¥480，节省20元".
            case R.id.transact_priceOption_layout1:
                if (priceList.size() == 3) {
                    resetPriceSelection();
                    selectedPriceIndex = 0;
                    firstPriceCard.setBackgroundResource(R.drawable.price_golden);
                    firstFaceValue.setTextColor(Color.parseColor("#64C787"));
                    firstPayText.setTextColor(Color.parseColor("#64C787"));
                    amountText.setText("金额：¥" + priceList.get(selectedPriceIndex).faceValue + "元");
                    payHintText.setText("仅需支付：¥" + priceList.get(selectedPriceIndex).payAmount + "，节省" + priceList.get(selectedPriceIndex).saving + "元");
                } else {
                    showSafeToast("查询结果异常");
                }
                break;
            // Same steps as the first card, for index 1.
            case R.id.transact_priceOption_layout2:
                if (priceList.size() == 3) {
                    resetPriceSelection();
                    selectedPriceIndex = 1;
                    secondPriceCard.setBackgroundResource(R.drawable.price_golden);
                    secondFaceValue.setTextColor(Color.parseColor("#64C787"));
                    secondPayText.setTextColor(Color.parseColor("#64C787"));
                    amountText.setText("金额：¥" + priceList.get(selectedPriceIndex).faceValue + "元");
                    payHintText.setText("仅需支付：¥" + priceList.get(selectedPriceIndex).payAmount + "，节省" + priceList.get(selectedPriceIndex).saving + "元");
                } else {
                    showSafeToast("查询结果异常");
                }
                break;
            // Same steps as the first card, for index 2.
            case R.id.transact_priceOption_layout3:
                if (priceList.size() == 3) {
                    resetPriceSelection();
                    selectedPriceIndex = 2;
                    thirdPriceCard.setBackgroundResource(R.drawable.price_golden);
                    thirdFaceValue.setTextColor(Color.parseColor("#64C787"));
                    thirdPayText.setTextColor(Color.parseColor("#64C787"));
                    amountText.setText("金额：¥" + priceList.get(selectedPriceIndex).faceValue + "元");
                    payHintText.setText("仅需支付：¥" + priceList.get(selectedPriceIndex).payAmount + "，节省" + priceList.get(selectedPriceIndex).saving + "元");
                } else {
                    showSafeToast("查询结果异常");
                }
                break;
            // Toggles the agreement flag; the icon and the submit button background both show the
            // new state.
            case R.id.transact_agreeService:
                if (agreed) {
                    agreeIcon.setImageResource(R.drawable.circle_uncheck);
                    agreed = false;
                    submitButton.setBackgroundResource(R.color.main_color);
                } else {
                    agreeIcon.setImageResource(R.drawable.circle_checked);
                    agreed = true;
                    submitButton.setBackgroundResource(R.color.ui_primary);
                }
                break;
            case R.id.transact_submitBtn:
                validateAndSubmit();
                break;
            default:
                break;
        }
    }

    /**
     * Runs only after validateAndSubmit has checked every field, which guarantees
     * selectedPriceIndex is 0 to 2 and a stored address id exists. On status 0 the response's
     * orderId goes to OnlinePaymentActivity.
     */
    private void submitOrder() {
        AddFKOilCardRequestModel requestModel = new AddFKOilCardRequestModel();
        requestModel.cardType = cardType;
        requestModel.name = nameInput.getText().toString().trim();
        requestModel.tel = phoneInput.getText().toString().trim();
        requestModel.code = codeInput.getText().toString().trim();
        // The address id is read from the UserSession phone-number slot, where loadDefaultAddress
        // stores the address "id".
        requestModel.addressId = UserSession.getInstance().getPhoneNumber();
        requestModel.comment = remarkInput.getText().toString().trim();
        // Amounts come from the cached price option rather than the on-screen text, so they match
        // the server's list.
        requestModel.faceAmount = priceList.get(selectedPriceIndex).faceValue;
        requestModel.scoreDiscount = priceList.get(selectedPriceIndex).discountText;
        requestModel.payAmount = priceList.get(selectedPriceIndex).payAmount;
        requestModel.economize = priceList.get(selectedPriceIndex).saving;
        BaseApiRequest apiRequest = new AddFkOilCardRequest(requestModel);
        apiRequest.setSignatureEnabled(true);
        apiRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest aBaseApiRequest) {
                // Two failure levels share one alert: a failed request, and a successful request
                // with a non-zero status; both show the server message.
                if (ResponseUtils.isRequestSuccess(aBaseApiRequest)) {
                    try {
                        if (ParseUtils.toInt(aBaseApiRequest
                                .getResponseJson().get("status")) == 0) {
                            // optString yields an empty string when orderId is absent, and the
                            // payment screen is still opened with it.
                            String orderId = aBaseApiRequest.getResponseJson().getJSONObject("data").optString("orderId");
                            Intent intent = new Intent(
                                    FKOilCardTransactActivity.this,
                                    OnlinePaymentActivity.class);
                            intent.putExtra("orderId", orderId);
                            startActivity(intent);
                            // Finishing here means going back from the payment screen skips this
                            // form.
                            finish();
                        } else {
                            errorAlert(SDApplication
                                    .getAppContext()
                                    .getString(R.string.error_fetch_network_tip),
                                    aBaseApiRequest.getMessage());
                        }
                    } catch (JSONException aE) {
                        // A malformed response is only logged; the user sees no alert in this
                        // case.
                        aE.printStackTrace();
                    }
                } else {
                    errorAlert(
                            SDApplication.getAppContext().getString(R.string.error_fetch_network_tip),
                            aBaseApiRequest.getMessage());
                }
            }
        });
        apiRequest.execute(SDApplication.appContext);
    }

    /**
     * Fetches the user's address list and uses only its first entry. It copies the fields into
     * UserSession slots: id to phoneNumber, isdefault to avatarUrl, tel to userName, address to
     * accessToken, userName to userId. An empty list changes nothing, so hasAddress stays false.
     */
    private void loadDefaultAddress() {
        CommonRequestModel requestModel = new CommonRequestModel();
        BaseApiRequest apiRequest = new AddressListRequest(requestModel);
        apiRequest.setSignatureEnabled(true);
        apiRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest aBaseApiRequest) {
                if (ResponseUtils.isRequestSuccess(aBaseApiRequest)) {
                    try {
                        if (ParseUtils.toInt(aBaseApiRequest
                                .getResponseJson().get("status")) == 0) {
                            JSONArray datas = aBaseApiRequest.getResponseJson().getJSONArray("data");
                            if (datas.length() > 0) {
                                hasAddress = true;
                                JSONObject aAddressJson = datas.getJSONObject(0);
                                // Missing id or isdefault fall back to "0"; a missing address text
                                // becomes an empty string.
                                String addressId = aAddressJson.optString("id", "0");
                                String addressPhone = aAddressJson.optString("isdefault", "0");
                                String mailName = aAddressJson.optString("address");
                                UserSession.getInstance().setPhoneNumber(addressId);
                                UserSession.getInstance().setAvatarUrl(addressPhone);
                                // getString throws when "tel" or "userName" is absent; the catch
                                // below then logs it, leaving the earlier setters applied and
                                // refreshAddress not called.
                                UserSession.getInstance().setUserName(aAddressJson.getString("tel"));
                                UserSession.getInstance().setAccessToken(mailName);
                                UserSession.getInstance().setUserId(aAddressJson.getString("userName"));
                                // refreshAddress now finds a stored id and fills the field from
                                // the accessToken slot, which holds the address text.
                                refreshAddress();
                            }
                        } else {
                            errorAlert(SDApplication
                                            .getAppContext()
                                            .getString(
                                                    R.string.error_fetch_network_tip),
                                    aBaseApiRequest.getMessage());
                        }
                    } catch (Exception aE) {
                        aE.printStackTrace();
                    }
                } else {
                    errorAlert(
                            SDApplication.getAppContext().getString(R.string.error_fetch_network_tip),
                            aBaseApiRequest.getMessage());
                }
            }
        });
        apiRequest.execute(SDApplication.appContext);
    }

    /**
     * Requests an SMS code for the trimmed phone field and reports the outcome as a toast or an
     * alert.
     */
    private void sendVerifyCode() {
        GetAuchCodeModel authCodeModel = new GetAuchCodeModel();
        authCodeModel.setTel(phoneInput.getText().toString().trim());
        BaseApiRequest request = new GetAuthCodeRequest(authCodeModel);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest aBaseApiRequest) {
                if (ResponseUtils.isRequestSuccess(aBaseApiRequest)) {
                    // Starting at -1 means a status that cannot be parsed falls through to the
                    // error alert, like any non-zero status.
                    int retStatus = -1;
                    try {
                        retStatus = ParseUtils.toInt(aBaseApiRequest.getResponseJson().get("status"));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (retStatus == 0) {
                        showSafeToast("验证码已发送至您的手机，请注意查收");
                    } else {
                        errorAlert(SDApplication.getAppContext().getString(R.string.error_fetch_network_tip),
                                aBaseApiRequest.getMessage());
                    }
                } else {
                    errorAlert(SDApplication.getAppContext().getString(R.string.error_fetch_network_tip),
                            aBaseApiRequest.getMessage());
                }
            }
        });
        request.execute(SDApplication.appContext);
    }

    /**
     * Also creates priceList and starts the price request; the list must exist before
     * loadPriceList, because its callback clears and fills it.
     */
    private void setupAgreementLinks() {
        priceList = new ArrayList<>();
        loadPriceList();
        sinopecAgreement = new SpannableString(sinopecServiceTitle);
        petroChinaAgreement = new SpannableString(petroServiceTitle);
        pingjiaAgreement = new SpannableString(pingjiaServiceTitle);
        // All three spans work the same way: primary colour and underline when drawn, and a click
        // opens WebViewHaveHeadActivity with a "linkUrl" built by removing "pjms/" from the base
        // address and appending that span's help page path.
        sinopecAgreement.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint aTextPaint) {
                super.updateDrawState(aTextPaint);
                aTextPaint.setColor(getResources().getColor(R.color.ui_primary));
                aTextPaint.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FKOilCardTransactActivity.this, WebViewHaveHeadActivity.class);
                intent.putExtra("linkUrl", "https://api.oilcard.example/pjms/".replace("pjms/", "") + "pingjia/modules/singlepage/help_zhongshihuaxieyi.html");
                startActivity(intent);
            }
        }, 0, sinopecServiceTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        petroChinaAgreement.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint aTextPaint) {
                super.updateDrawState(aTextPaint);
                aTextPaint.setColor(getResources().getColor(R.color.ui_primary));
                aTextPaint.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FKOilCardTransactActivity.this, WebViewHaveHeadActivity.class);
                intent.putExtra("linkUrl", "https://api.oilcard.example/pjms/".replace("pjms/", "") + "pingjia/modules/singlepage/help_zhongshiyouxieyi.html");
                startActivity(intent);
            }
        }, 0, petroServiceTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        pingjiaAgreement.setSpan(new ClickableSpan() {
            @Override
            public void updateDrawState(TextPaint aTextPaint) {
                super.updateDrawState(aTextPaint);
                aTextPaint.setColor(getResources().getColor(R.color.ui_primary));
                aTextPaint.setUnderlineText(true);
            }

            @Override
            public void onClick(View widget) {
                Intent intent = new Intent(FKOilCardTransactActivity.this, WebViewHaveHeadActivity.class);
                intent.putExtra("linkUrl", "https://api.oilcard.example/pjms/".replace("pjms/", "") + "pingjia/modules/singlepage/help_pingjiafuwuxieyi.html");
                startActivity(intent);
            }
        }, 0, pingjiaServiceTitle.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // Only the platform agreement is shown at first; applyCardType later replaces the whole
        // text with setText.
        agreementText.append(pingjiaAgreement);
        // Without LinkMovementMethod the TextView would not pass touches to the ClickableSpans.
        agreementText.setMovementMethod(LinkMovementMethod
                .getInstance());
        // Checks the phone before starting a code request. Empty shows the invalid-phone hint, and
        // a length other than 11 shows "手机号码不正确". With 11 digits the timer is clicked only while
        // it shows its idle label "获取验证码", so taps during a countdown are ignored. Example:
        // "1380000" has length 7, so the toast shows.
        fetchCodeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ResponseUtils.isEmpty(phoneInput.getText().toString().trim())) {
                    showSafeToast(getString(R.string.hint_phoneinvalid));
                } else {
                    if (phoneInput.getText().toString().trim().length() == 11) {
                        if (codeTimerButton.getText().equals("获取验证码")) {
                            codeTimerButton.performClick();
                        }
                    } else {
                        showSafeToast("手机号码不正确");
                    }

                }
            }
        });
        // The agreement starts checked, matching agreed = true; its click is handled by the
        // agreeService case in onClick.
        agreeIcon.setImageResource(R.drawable.circle_checked);
        agreed = true;
        agreeIcon.setOnClickListener(this);
    }

    /**
     * Looks up every view and wires the click listeners that onClick dispatches on; the agreement
     * icon's listener is set later in setupAgreementLinks.
     */
    private void bindViews() {
        chooseCardView = findViewById(R.id.transact_oilCardType_layout);
        chooseCardView.setOnClickListener(this);
        oilTypeText = (TextView) findViewById(R.id.transact_oilCardType);
        closeButton = (ImageButton) findViewById(R.id.transact_close);
        titleText = (TextView) findViewById(R.id.common_head_titletv);
        oilIconDrawable = getResources().getDrawable(R.drawable.icon_down);
        oilIconDrawable.setBounds(0, 0, oilIconDrawable.getMinimumWidth(), oilIconDrawable.getMinimumHeight());
        altIconDrawable = getResources().getDrawable(R.drawable.icon_up);
        altIconDrawable.setBounds(0, 0, altIconDrawable.getMinimumWidth(), altIconDrawable.getMinimumHeight());
        titleText.setText("办理加油卡");
        closeButton.setOnClickListener(this);
        agreementText = (TextView) findViewById(R.id.transact_agreement);
        nameInput = (EditText) findViewById(R.id.transact_nameInput);
        codeInput = (EditText) findViewById(R.id.transact_checkCodeInput);
        phoneInput = (EditText) findViewById(R.id.transact_phoneInput);
        addressInput = (EditText) findViewById(R.id.transact_addressInput);
        remarkInput = (EditText) findViewById(R.id.transact_remarkInput);
        // Keeps the keyboard away from the address field, so a tap becomes a click that opens the
        // address screens.
        addressInput.setFocusable(false);
        addressInput.setOnClickListener(this);
        fetchCodeButton = (Button) findViewById(R.id.oilcardtrans_sendText);
        codeTimerButton = (TimeButton) findViewById(R.id.oilcardtrans_SendCheckCode);
        // The idle label "获取验证码" set here is the exact text fetchCodeButton compares against;
        // setLenght receives 60 * 1000L = 60000.
        codeTimerButton
                .setTextAfter("秒后再发送", R.color.dldc_gray)
                .setTextBefore("获取验证码", R.color.ui_primary)
                .setLenght(60 * 1000L);
        codeTimerButton.setOnClickListener(this);
        thirdPriceCard = (RelativeLayout) findViewById(R.id.transact_priceOption_layout3);
        secondPriceCard = (RelativeLayout) findViewById(R.id.transact_priceOption_layout2);
        firstPriceCard = (RelativeLayout) findViewById(R.id.transact_priceOption_layout1);
        firstPriceCard.setOnClickListener(this);
        secondPriceCard.setOnClickListener(this);
        thirdPriceCard.setOnClickListener(this);
        firstFaceValue = (TextView) findViewById(R.id.priceOptionText1);
        secondFaceValue = (TextView) findViewById(R.id.priceOptionText2);
        thirdFaceValue = (TextView) findViewById(R.id.priceOptionText3);
        thirdPayText = (TextView) findViewById(R.id.priceOptionPrice3);
        secondPayText = (TextView) findViewById(R.id.priceOptionPrice2);
        firstPayText = (TextView) findViewById(R.id.priceOptionPrice1);
        amountText = (TextView) findViewById(R.id.transact_cardSumPrice);
        payHintText = (TextView) findViewById(R.id.transact_payHint);
        submitButton = (Button) findViewById(R.id.transact_submitBtn);
        submitButton.setOnClickListener(this);
        agreeIcon = (ImageView) findViewById(R.id.transact_agreeService);
    }


    /**
     * Returns all three cards to gray, resets the text colours and zeroes the totals, and clears
     * selectedPriceIndex; callers set the new index afterwards.
     */
    private void resetPriceSelection() {
        selectedPriceIndex = -1;
        amountText.setText("金额：¥0元");
        payHintText.setText("仅需支付：¥0，节省0元");
        firstPriceCard.setBackgroundResource(R.drawable.price_gray);
        secondPriceCard.setBackgroundResource(R.drawable.price_gray);
        thirdPriceCard.setBackgroundResource(R.drawable.price_gray);
        firstFaceValue.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_black, null));
        secondFaceValue.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_black, null));
        thirdFaceValue.setTextColor(ResourcesCompat.getColor(getResources(), R.color.text_black, null));
        firstPayText.setTextColor(getResources().getColor(R.color.main_color));
        secondPayText.setTextColor(getResources().getColor(R.color.main_color));
        thirdPayText.setTextColor(getResources().getColor(R.color.main_color));
    }

    /**
     * Checks run in order and the first failure shows its toast and stops. The phone must be
     * exactly 11 characters after trimming. The address needs both visible text and a stored id.
     * Price must be chosen last. Card type 1 first shows a region notice: its first listener
     * submits and dismisses, and its second only dismisses. Other types submit directly.
     */
    private void validateAndSubmit() {
        if (!agreed) {
            return;
        }
        if (cardType == -1) {
            showSafeToast("请选择办卡类型");
            return;
        }
        if (nameInput.getText().toString().trim().length() == 0) {
            showSafeToast("请填写您的真实姓名");
            return;
        }
        if (phoneInput.getText().toString().trim().length()!=11) {
            showSafeToast("请填写您的真实电话号码");
            return;
        }
        if (codeInput.getText().toString().trim().length() == 0) {
            showSafeToast("请填写获取到的验证码");
            return;
        }
        if (addressInput.getText().toString().trim().length() == 0 || ResponseUtils.isEmpty(UserSession.getInstance().getPhoneNumber())) {
            showSafeToast("请选择邮寄地址");
            return;
        }
        if (selectedPriceIndex == -1) {
            showSafeToast("请选择预存费用");
            return;
        }
        if (cardType == 1) {
            confirmAlert("", "中石化加油卡不支持以下地区使用：黑龙江、吉林、辽宁、陕西、甘肃、青海、宁夏、新疆", "暂不办理", "继续办卡", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    submitOrder();
                    dialogInterface.dismiss();
                }
            }, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    dialogInterface.dismiss();
                }
            });
        } else {
            submitOrder();
        }
    }

    /**
     * Shows a loading dialog, then fetches the prepaid options. Only a list of exactly 3 entries
     * is accepted; other sizes show "查询结果异常" and leave priceList unchanged.
     */
    private void loadPriceList() {
        showTransparentLoadingDialog();
        CommonRequestModel requestModel = new CommonRequestModel();
        BaseApiRequest apiRequest = new GetOilCardPriceListRequest(requestModel);
        apiRequest.setSignatureEnabled(true);
        apiRequest.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest aBaseApiRequest) {
                if (ResponseUtils.isRequestSuccess(aBaseApiRequest)) {
                    dismissTransparentLoadingDialog();
                    try {
                        if (ParseUtils.toInt(aBaseApiRequest
                                .getResponseJson().get("status")) == 0) {
                            JSONArray datas = aBaseApiRequest.getResponseJson().getJSONArray("data");
                            if (datas.length() == 0 || datas == null) {
                                showSafeToast("查询结果异常");
                            } else {
                                if (datas.length() == 3) {
                                    // Clearing first keeps a repeated load from growing the list
                                    // past 3, which the price-card handlers require.
                                    priceList.clear();
                                    for (int i = 0; i < datas.length(); i++) {
                                        PriceOption aPriceOption = new PriceOption();
                                        // Field mapping: discountPrice is the amount paid,
                                        // oriPrice the face value, economize the saving and
                                        // discount the discount text; optInt gives 0 for a missing
                                        // number.
                                        aPriceOption.payAmount = datas.getJSONObject(i).optInt("discountPrice");
                                        aPriceOption.faceValue = datas.getJSONObject(i).optInt("oriPrice");
                                        aPriceOption.saving = datas.getJSONObject(i).optInt("economize");
                                        aPriceOption.discountText = datas.getJSONObject(i).optString("discount");
                                        priceList.add(aPriceOption);
                                        // Row i fills card i's face-value and pay labels, keeping
                                        // the display aligned with the priceList index.
                                        if (i == 0) {
                                            firstFaceValue.setText("面值：¥" + aPriceOption.faceValue);
                                            firstPayText.setText("需支付：¥" + aPriceOption.payAmount);
                                        } else if (i == 1) {
                                            secondFaceValue.setText("面值：¥" + aPriceOption.faceValue);
                                            secondPayText.setText("需支付：¥" + aPriceOption.payAmount);
                                        } else if (i == 2) {
                                            thirdFaceValue.setText("面值：¥" + aPriceOption.faceValue);
                                            thirdPayText.setText("需支付：¥" + aPriceOption.payAmount);
                                        }
                                    }
                                } else {
                                    showSafeToast("查询结果异常");
                                }
                            }

                        } else {
                            errorAlert(
                                    SDApplication
                                            .getAppContext()
                                            .getString(
                                                    R.string.error_fetch_network_tip),
                                    aBaseApiRequest.getMessage());
                        }
                    } catch (JSONException aE) {
                        aE.printStackTrace();
                    }
                } else {
                    errorAlert(
                            SDApplication.getAppContext().getString(
                                    R.string.error_fetch_network_tip),
                            aBaseApiRequest.getMessage());
                }
            }
        });
        apiRequest.execute(SDApplication.appContext);
    }

    /**
     * An empty stored address id marks no address: the field is blanked and the list is fetched.
     * Otherwise the field shows the text held in the accessToken slot.
     */
    private void refreshAddress() {
        if (ResponseUtils.isEmpty(UserSession.getInstance()
                .getPhoneNumber())) {
            hasAddress = false;
            loadDefaultAddress();
            addressInput
                    .setText("");
        } else {
            hasAddress = true;
            addressInput
                    .setText(UserSession
                            .getInstance().getAccessToken());
        }
    }

    /**
     * Called from onCreate and after the card chooser returns. For 0 and 1 it sets the type label
     * and rebuilds the agreement text as a lead-in, that type's agreement span, "和", then the
     * platform span. Any other number is stored in cardType, and the label and text stay as they
     * were.
     */
    void applyCardType(Intent data) {
        cardType = Integer
                .parseInt(data.getStringExtra("chooseType"));
        if (cardType == 0) {
            oilTypeText.setText("中石油");
            agreementText.setText("点击勾选同意");
            agreementText.append(petroChinaAgreement);
            agreementText.append("和");
            agreementText.append(pingjiaAgreement);
        } else if (cardType == 1) {
            oilTypeText.setText("中石化");
            agreementText.setText("点击勾选同意");
            agreementText.append(sinopecAgreement);
            agreementText.append("和");
            agreementText.append(pingjiaAgreement);
        }
    }

    /**
     * One prepaid option as returned by the price list; amounts are whole numbers from optInt, so
     * a missing value reads as 0.
     */
    class PriceOption {
        //实付
        public int payAmount;
        //面值
        public int faceValue;
        //节约
        public int saving;
        //折扣
        public String discountText;

        public PriceOption() {}
    }

}
