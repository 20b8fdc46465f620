/*
 * Shows the outcome of a payment passed in through the launching Intent and, on success, lets the
 * user share a web page to WeChat chat or Moments. The order id and success flag are read once in
 * onCreate, and they decide what the single action button does: open the share dialog, or restart
 * payment in OnlinePaymentActivity. A non-exported broadcast with action "WXEntry_OK", registered
 * in initViews and unregistered in onDestroy, triggers a signed share callback request. When that
 * request succeeds, a second request fetches the payment summary, which fills the description
 * texts and stores oilCardId for the next callback. The share thumbnail is loaded lazily, either
 * from a bundled resource or on a background thread from shareImageUrl.
 */
package com.vallebex.chehei.activity;

import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.PayShareSuccessCallbackRequest;
import com.vallebex.chehei.request.QueryFkOilPaySuccessRequest;
import com.vallebex.chehei.util.BitmapUtil;
import com.vallebex.chehei.util.ParseUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.requestModels.PayShareSuccessCallbackRequestModel;
import com.vallebex.chehei.models.requestModels.QueryFkOilPaySuccessRequestModel;

import org.json.JSONObject;

public class PaymentResultActivity extends BaseActivity implements View.OnClickListener {

    private ImageButton backButton;
    private TextView titleText;
    private TextView statusText;
    private TextView descText;
    private TextView shareTipText;
    private ImageView statusIcon;
    private Button actionButton;

    private Dialog shareDialog;
    private IWXAPI wxApi;

    /**
     * Share thumbnail, null until loadThumbnail or shareToWeChat sets it. The network branch of
     * loadThumbnail writes it from a background thread.
     */
    private Bitmap thumbnail = null;
    /**
     * Must be non-empty for the success button to open the share dialog, otherwise a toast is
     * shown instead.
     */
    private String shareUrl;
    private String shareTitle;
    private String shareDescription;
    private String shareImageUrl;
    /**
     * Set by the share dialog's session or timeline button immediately before shareToWeChat reads
     * it. Chat session is the default.
     */
    private int shareScene = SendMessageToWX.Req.WXSceneSession;
    private BroadcastReceiver receiver;

    /**
     * Both this and paySuccess are filled from Intent extras by showResult and stay fixed
     * afterwards.
     */
    private String orderId;
    private boolean paySuccess;

    /**
     * Filled from the "oilCardId" field of the queryPaySuccess response and sent by
     * notifyShareCallback. It is null until the first successful query.
     */
    private String oilCardId;

    /**
     * Receives the share-completed broadcast and starts the server-side share callback.
     */
    private class WxEntryReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The receiver is registered only with a filter for this action, so deliveries
            // reaching it carry this action.
            if (intent.getAction().equals("WXEntry_OK")) {
                notifyShareCallback();
            }
        }
    }

    /**
     * Uses the bundled share_launch image when no image URL is configured, otherwise downloads the
     * image asynchronously. Until the download finishes thumbnail stays null, and shareToWeChat
     * then falls back to the bundled image.
     */
    private void loadThumbnail() {
        if (ResponseUtils.isEmpty(shareImageUrl)) {
            thumbnail = BitmapFactory.decodeResource(this.getResources(), R.mipmap.share_launch);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    thumbnail = BitmapUtil.loadBitmap(shareImageUrl);
                }
            }).start();
        }
    }

    /**
     * Reads the payment outcome from the Intent and styles the icon, status text and action button
     * to match.
     */
    private void showResult() {
        orderId = getIntent().getStringExtra("orderId");
        // A missing "result" extra defaults to false, so the screen then shows the failure state
        // and the retry button.
        paySuccess = getIntent().getBooleanExtra("result", false);

        actionButton.setOnClickListener(this);
        backButton.setOnClickListener(this);

        if (paySuccess) {
            statusIcon.setImageResource(R.drawable.pay_success_icon_circle);
            statusText.setText("支付成功");
            actionButton.setText("立即分享");
            actionButton.setTextColor(getResources().getColor(R.color.sddu_white));
            actionButton.setBackgroundResource(R.drawable.button_orange);
        } else {
            statusIcon.setImageResource(R.drawable.pay_fail_icon_circle);
            statusText.setText("支付失败");
            actionButton.setText("重新支付");
            actionButton.setTextColor(getResources().getColor(R.color.place_holder_color));
            actionButton.setBackgroundResource(R.drawable.button_white);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_payment_result);
        // Views must be bound before showResult, which configures them.
        initViews();
        showResult();
    }

    private void initViews() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        backButton = (ImageButton) findViewById(R.id.title_back);
        titleText = (TextView) findViewById(R.id.title_text);
        statusText = (TextView) findViewById(R.id.payment_result_text);
        descText = (TextView) findViewById(R.id.payment_result_desc);
        shareTipText = (TextView) findViewById(R.id.payment_result_share_tip);
        statusIcon = (ImageView) findViewById(R.id.payment_result_icon);
        actionButton = (Button) findViewById(R.id.payment_result_button);

        titleText.setText("支付结果");
        receiver = new WxEntryReceiver();
        // RECEIVER_NOT_EXPORTED keeps broadcasts sent by other apps from reaching this receiver.
        ContextCompat.registerReceiver(this, receiver, new IntentFilter("WXEntry_OK"),
                ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initViews, so the receiver does not outlive the activity.
        unregisterReceiver(receiver);
    }

    /**
     * Reports a completed share for oilCardId through a signed request. A response with status 0
     * chains into queryPaySuccess to refresh the summary texts, and any other status or a failed
     * request shows an error alert.
     */
    private void notifyShareCallback() {
        PayShareSuccessCallbackRequestModel model = new PayShareSuccessCallbackRequestModel();
        model.oilCardId = oilCardId;
        BaseApiRequest request = new PayShareSuccessCallbackRequest(model);
        request.setSignatureEnabled(true);
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    try {
                        // Parsing or missing-key exceptions are only printed, so in that case no
                        // alert appears and no follow-up query runs.
                        int status = ParseUtils.parseInt(request.getResponseJson().get("status"));
                        if (status == 0) {
                            //查询支付成功
                            queryPaySuccess(orderId);

                        } else
                            errorAlert(SDApplication.getAppContext().getString(R.string.request_error_prompt_title),
                                    request.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    errorAlert(SDApplication.getAppContext().getString(R.string.request_error_prompt_title),
                            request.getMessage());
            }
        });
        request.execute(SDApplication.appContext);
    }

    @Override
    public void onClick(View v) {
        // Handles both the activity's own views and the four share dialog buttons, because
        // showShareDialog registers this same listener on them.
        switch (v.getId()) {
            case R.id.dialog_custom_cancel:
                dismissShareDialog();
                break;

            case R.id.dialog_custom_share_to_session:
                shareScene = SendMessageToWX.Req.WXSceneSession;
                // shareToWeChat reads shareScene, so the scene must be assigned before the call.
                shareToWeChat();
                dismissShareDialog();
                break;

            case R.id.dialog_custom_share_to_timeline:
                shareScene = SendMessageToWX.Req.WXSceneTimeline;
                shareToWeChat();
                dismissShareDialog();
                break;

            case R.id.dialog_custom_service:
                dismissShareDialog();
                break;

            case R.id.title_back:
                onBackPressed();
                break;

            case R.id.payment_result_button:
                if (paySuccess) {
                    if (!ResponseUtils.isEmpty(shareUrl)) {
                        // Starts the thumbnail load on the first tap. If the download has not
                        // finished when a share target is picked, the bundled image is used.
                        if (thumbnail == null) loadThumbnail();
                        showShareDialog();
                    } else {
                        showSafeToast("分享参数异常");
                    }
                } else {
                    // Failure path: reopens payment for the same order and closes this screen, so
                    // Back from the payment screen does not land here.
                    Intent intent = new Intent(this, OnlinePaymentActivity.class);
                    intent.putExtra("orderId", orderId);
                    startActivity(intent);
                    finish();
                }
                break;
        }

    }

    /**
     * Wraps shareUrl, title and description in a WeChat webpage message and hands it to the SDK
     * for the scene last chosen in the dialog.
     */
    private void shareToWeChat() {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = shareTitle;
        msg.description = shareDescription;
        if (thumbnail == null) thumbnail = BitmapFactory.decodeResource(this.getResources(), R.mipmap.share_launch);
        // Scaling every thumbnail to 150 by 150 before compressing keeps thumbData small whatever
        // the source size.
        Bitmap bmp = Bitmap.createScaledBitmap(thumbnail, 150, 150, true);
        byte[] data = BitmapUtil.compressBitmap(bmp, false);
        msg.thumbData = data;

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // The current millisecond time labels each share request with a distinct transaction
        // string.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = shareScene;

        wxApi.sendReq(req);
    }

    public void dismissShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) shareDialog.dismiss();
    }

    /**
     * Builds the share dialog once and reuses it on later taps, so the listeners are attached a
     * single time.
     */
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new Dialog(this, R.style.custom_dialog);
            shareDialog.setCanceledOnTouchOutside(true);
            Window window = shareDialog.getWindow();
            WindowManager.LayoutParams wl = new WindowManager.LayoutParams();

            wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
            wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
            wl.x = 120;
            wl.y = 100;
            // Full-width, wrap-content window attributes are applied before the content view is
            // set.
            window.setAttributes(wl);
            shareDialog.setContentView(com.lodz.android.imageloader.R.layout.custom_dialog);

            shareDialog.findViewById(R.id.dialog_custom_share_to_session).setOnClickListener(this);
            shareDialog.findViewById(R.id.dialog_custom_share_to_timeline).setOnClickListener(this);
            shareDialog.findViewById(R.id.dialog_custom_cancel).setOnClickListener(this);
            shareDialog.findViewById(R.id.dialog_custom_service).setOnClickListener(this);
        }

        shareDialog.show();
    }

    /**
     * Fetches the payment summary for orderNo and writes the paid amount, the saving, the
     * remaining draw count and oilCardId into the screen.
     */
    private void queryPaySuccess(String orderNo) {
        QueryFkOilPaySuccessRequestModel model = new QueryFkOilPaySuccessRequestModel();
        model.orderNo = orderNo;

        BaseApiRequest request = new QueryFkOilPaySuccessRequest(model);
        request.setSignatureEnabled(true);
        showTransparentLoadingDialog();
        request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                if (ResponseUtils.isSuccess(request)) {
                    dismissTransparentLoadingDialog();
                    try {
                        int status = ParseUtils.parseInt(request.getResponseJson().get("status"));
                        if (status == 0) {
                            JSONObject data = request.getResponseJson().getJSONObject("data");
                            if (data != null) {
                                // optString yields an empty string for a missing key, so absent
                                // fields appear as blanks inside the sentences below.
                                String payAmount = data.optString("payAmount");
                                String economize = data.optString("economize");
                                String drawNum = data.optString("drawNum");
                                // Stored so that the next share callback reports this oil card.
                                oilCardId = data.optString("oilCardId");

                                descText.setText("成功为油卡充值" + payAmount + "元，评驾为您节省" + economize + "元");
                                shareTipText.setText("分享可获得1次抽奖机会，您现在还有" + drawNum + "次抽奖机会");

                            }
                        } else
                            errorAlert(SDApplication.getAppContext().getString(R.string.request_error_prompt_title),
                                    request.getMessage());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else
                    errorAlert(SDApplication.getAppContext().getString(R.string.request_error_prompt_title),
                            request.getMessage());
            }
        });
        request.execute(SDApplication.appContext);
    }
}
