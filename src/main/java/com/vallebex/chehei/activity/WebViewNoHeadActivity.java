/*
 * Hosts a full-screen WebView that loads the launching intent's "linkUrl" extra with a Referer
 * header, appending account query parameters and a signature unless the URL contains one of two
 * markers. onCreate must run initViews before initWebView, because initWebView uses the webView
 * and historyTitles fields that initViews sets. Page script reaches native code through a bridge
 * registered as "insurancePJ": it can start an Alipay payment on a worker thread whose result
 * comes back through payHandler, ask for native back navigation, or fill the share fields and open
 * a bottom dialog that sends a webpage message through the WeChat SDK. A list of received page
 * titles is trimmed in step with back navigation, and long-pressing an image offers to save it
 * into the media store.
 */
package com.vallebex.chehei.activity;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.alipay.sdk.app.PayTask;
import com.lodz.android.imageloader.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.util.DeviceUtils;
import com.vallebex.chehei.util.ImageSaver;
import com.vallebex.chehei.util.BitmapUtil;
import com.vallebex.chehei.util.PayResult;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.UserModel;

import java.io.FileNotFoundException;
import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONObject;

/**
 * 无头部webview
 */
public class WebViewNoHeadActivity extends BaseActivity implements View.OnClickListener {

    private WebView webView;
    private String linkUrl;
    private Map<String, String> headers;
    private List<String> historyTitles;
    /**
     * The no-argument Handler binds to the looper of the thread building the activity. It receives
     * a saved file path and uses the last "/" segment as the display name, e.g.
     * "/sdcard/pics/a.jpg" gives "a.jpg". A FileNotFoundException is only printed, and the scan
     * broadcast still goes out so galleries pick up the file.
     */
    Handler saveImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            final String pathName = (String) msg.obj;
            final String[] temp = pathName.split("/");
            String fileName = temp[temp.length - 1];
            try {
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), pathName, fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + pathName)));
        }
    };
    // share
    private IWXAPI wxApi;
    private Dialog shareDialog;
    /**
     * Default scene only; onClick sets the scene again before every send.
     */
    private int shareScene = SendMessageToWX.Req.WXSceneSession;
    private String shareTitle, shareDescription, shareImageUrl;
    /**
     * Starts as the unsigned link and may be replaced by the page through WebviewShare.
     */
    private String shareUrl;
    /**
     * Null means no thumbnail yet; once set, it is reused for every later share.
     */
    private Bitmap shareThumb = null;

    /**
     * With no image URL the bundled icon is decoded at once; otherwise the download runs on a new
     * thread and assigns the field when it finishes. A share sent before that finishes sees null
     * and falls back to the launcher icon in shareToWeChat.
     */
    private void loadShareThumb() {
        if (ResponseUtils.isEmpty(shareImageUrl)) {
            shareThumb = BitmapFactory.decodeResource(getResources(), R.drawable.icon);
        } else {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    shareThumb = BitmapUtil.loadFromUrl(shareImageUrl);
                }
            }).start();
        }
    }

    /**
     * 初始化webView
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initWebView() {

        // The extra may be missing, in which case the Referer header carries null.
        linkUrl = getIntent().getStringExtra("linkUrl");
        headers = new HashMap<>();
        headers.put("Referer", linkUrl);
        // Captured before signing, so shared links never carry the appended account parameters.
        shareUrl = linkUrl;
        if (ResponseUtils.isEmpty(shareUrl)) {
            this.linkUrl = "http://www.insurance-portal.example/";
        } else {
            // Links containing either marker load exactly as given; all others go through
            // appendSignature.
            if (linkUrl.contains("1an") || linkUrl.contains("alipay")) {
                this.linkUrl = linkUrl;
            } else {
                this.linkUrl = appendSignature(linkUrl);

            }
        }

        WebSettings webSettings = webView.getSettings();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
		/* 开启JavaScript支持 */
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setAllowFileAccess(true);
        webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
        webSettings.setSupportZoom(true);
        webSettings.setBuiltInZoomControls(true);
        webSettings.setUseWideViewPort(true);
        webSettings.setSupportMultipleWindows(true);
        webSettings.setAppCacheEnabled(true);
        webSettings.setDomStorageEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
        webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);
		/* 设置缓存模式 */
        webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
        webSettings.setDefaultTextEncodingName("utf-8");
        // Removes cached content, disk files included, each time the page is set up.
        webView.clearCache(true);
		/* 设置数据库路径 */
        webSettings.setGeolocationDatabasePath(getApplicationContext().getDir("database", Context.MODE_PRIVATE).getPath());
        // Each @JavascriptInterface method of JsBridge becomes callable from page script as
        // insurancePJ.methodName(...).
        webView.addJavascriptInterface(new JsBridge(), "insurancePJ");
        webView.loadUrl(this.linkUrl, headers);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, final String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Failing http and https URLs are simply loaded again; any other scheme shows a
                // dialog that cannot be dismissed except through OK, which steps back or closes
                // the activity.
                if (failingUrl.startsWith("http")) {
                    view.loadUrl(failingUrl);
                } else {
                    AlertDialog.Builder alert = new AlertDialog.Builder(WebViewNoHeadActivity.this);
                    alert.setMessage("暂不支持此功能").setCancelable(false).setPositiveButton(android.R.string.ok, new Dialog.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            navigateBack();
                        }
                    }).setIcon(android.R.drawable.stat_notify_error);
                    alert.create().show();
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("tel:")) {// 拨打电话
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;

                } else if (url.startsWith("alipays://") || url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    } catch (Exception e) {
                    }
                } else {
                    webView.loadUrl(url);
                    return true;
                }
                // Reached only when starting the external app threw, so nothing is loaded for that
                // URL.
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onGeolocationPermissionsShowPrompt(String origin, GeolocationPermissions.Callback callback) {
                // Location access is granted to every origin without a prompt, and retain=false
                // means the grant is not remembered between requests.
                callback.invoke(origin, true, false);
                super.onGeolocationPermissionsShowPrompt(origin, callback);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                // The list is null once the activity has finished through back navigation, so
                // titles arriving after that are ignored.
                if (historyTitles != null) {
                    historyTitles.add(title);
                }
            }

        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // For the two image types checked below, getExtra returns the image URL passed to
                // ImageSaver.
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE || hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    errorAlert("", "保存图片到本地", "确认", "取消", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // The callback receives the saved file path; the Toast uses the
                            // application context, and the path is handed to saveImageHandler,
                            // which does the media store insert.
                            ImageSaver.saveImage(hitTestResult.getExtra(), new ImageSaver.DownloadCallback() {

                                @Override
                                public void getDownPath(String pathName) {
                                    Toast.makeText(SDApplication.appContext, "保存成功",
                                            Toast.LENGTH_LONG).show();
                                    Message msg = Message.obtain();
                                    msg.obj = pathName;
                                    saveImageHandler.sendMessage(msg);
                                }
                            });
                        }
                    }, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                }

                // Returning true consumes every long press, image or not, so the WebView's own
                // long-press handling never runs.
                return true;
            }
        });

    }

    /**
     * Must run after setContentView, since findViewById needs the inflated layout.
     */
    private void initViews() {
        // 初始化微信分享
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WX_APP_ID");

        // Only created when absent, so titles already collected are kept.
        if (this.historyTitles == null) {
            this.historyTitles = new ArrayList<>();
        }
        this.webView = (WebView) findViewById(R.id.webView);

    }

    /**
     * Same logic as navigateBack. Titles are trimmed but at least one is always kept: [A,B,C]
     * becomes [A,B] on goBack, while [A] stays [A]. With no history the WebView is destroyed, the
     * activity finishes, and the list is dropped.
     */
    @Override
    public void onBackPressed() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            if (historyTitles != null && historyTitles.size() > 1) {
                historyTitles.remove(historyTitles.size() - 1);
            }
        } else {
            this.webView.destroy();
            this.finish();
            if (historyTitles != null) {
                historyTitles.clear();
                historyTitles = null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        // One listener serves the share trigger and all four dialog buttons. The scene is set
        // before shareToWeChat reads it: timeline for dialog_wxFriend, chat session for
        // dialog_wxChat.
        switch (v.getId()) {
            case R.id.ll_share:
                if (shareThumb == null) {
                    loadShareThumb();
                }
                showShareDialog();
                break;
            case R.id.dialog_wxFriend:
                shareScene = SendMessageToWX.Req.WXSceneTimeline;
                shareToWeChat();
                hideShareDialog();
                break;
            case R.id.dialog_wxChat:
                shareScene = SendMessageToWX.Req.WXSceneSession;
                shareToWeChat();
                hideShareDialog();
                break;
            case R.id.dialog_close:
                hideShareDialog();
                break;
            case R.id.dialog_cancle:
                hideShareDialog();
                break;

            default:
                break;
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout has to be in place before initViews looks up the WebView.
        setContentView(R.layout.activity_webview_full);
        initViews();
        initWebView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The WebView is cleared, emptied of child views and destroyed on both branches, then the
        // reference is dropped so later calls cannot reach the destroyed instance.
        if (this.webView != null) {
            this.webView.clearCache(true);
            if (Build.VERSION.SDK_INT >= 21) {
                webView.removeAllViews();
                webView.destroy();
            } else {
                webView.removeAllViews();
                webView.destroy();
            }
            webView = null;
        }
        // Ends the whole process, not just this activity, once destruction is done.
        System.exit(0);
    }

    /**
     * Packs shareUrl, title and description into a webpage message; the thumbnail is scaled to
     * 150x150 and turned into bytes, and the current millisecond time serves as the request's
     * transaction id.
     */
    private void shareToWeChat() {
        WXWebpageObject webPage = new WXWebpageObject();
        webPage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webPage);
        msg.title = shareTitle;
        msg.description = shareDescription;
        if (shareThumb == null) {
            shareThumb = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
        Bitmap thumb = Bitmap.createScaledBitmap(shareThumb, 150, 150, true);
        msg.thumbData = BitmapUtil.toByteArray(thumb, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = shareScene;
        wxApi.sendReq(req);
    }

    public void showShareDialog() {
        // Built once and reused, so the listeners and layout parameters below are set only on the
        // first call.
        if (shareDialog == null) {
            shareDialog = new Dialog(this, R.style.BottomDialog);
            shareDialog.setCanceledOnTouchOutside(true);
            Window window = shareDialog.getWindow();

            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();

            lp.width = WindowManager.LayoutParams.MATCH_PARENT;
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.x = 120; // 新位置X坐标
            lp.y = 100; // 新位置Y坐标
            window.setAttributes(lp);
            shareDialog.setContentView(R.layout.custom_dialog);
            shareDialog.findViewById(R.id.dialog_wxChat).setOnClickListener(this);
            shareDialog.findViewById(R.id.dialog_wxFriend).setOnClickListener(this);
            shareDialog.findViewById(R.id.dialog_cancle).setOnClickListener(this);
            shareDialog.findViewById(R.id.dialog_close).setOnClickListener(this);
        }
        shareDialog.show();
    }

    /**
     * 给访问url中追加签名
     */
    private String appendSignature(String url) {
        StringBuilder sb = new StringBuilder();
        if (AppConfig.source.equals("")) {
            AppConfig.source = DeviceUtils.getUuid();
        }
        String appId = String.valueOf(UserModel.getInstance().getUserId());
        String signature = buildSignature(appId);
        String as = UserModel.getInstance().getSecretKey();
        if (url.contains("?")) {
            sb.append(url).append("&appId=").append(appId).append("&uuid=").append(AppConfig.source).append("&channelId=")
                    .append(AppConfig.channelId).append("&signature=").append(signature).append("&as=").append(as);
        } else {
            sb.append(url).append("?appId=").append(appId).append("&uuid=").append(AppConfig.source).append("&channelId=")
                    .append(AppConfig.channelId).append("&signature=").append(signature).append("&as=").append(as);
        }
        return sb.toString();
    }

    /**
     * 生成签名
     */
    public String buildSignature(String appId) {
        String validateStr = "";
        String signature = "signature";
        try {
            JSONObject obj = new JSONObject();
            obj.put("appId", appId);
            obj.put("uuid", AppConfig.source);
            Iterator<String> it = obj.keys();
            List<String> sortKeys = new ArrayList<String>();
            while (it.hasNext()) {
                String key = it.next();
                sortKeys.add(key);
            }
            Collections.sort(sortKeys);
            for (String key : sortKeys) {
                Object value = obj.get(key);
                if (value instanceof String) {
                    String v = (String) value;
                    if (v.contains("/Date(")) {
                        // Keeps only the digits between the "/Date(" prefix and the ")/" suffix,
                        // e.g. "/Date(0)/" yields "0", which is then formatted as yyyyMMddHHmmss
                        // in the default time zone.
                        v = v.substring("/Date(".length(), v.length() - ")/".length());
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMddHHmmss", Locale.getDefault());
                        value = sdf.format(new Date(Long.parseLong(v)));
                    }
                    String output = URLEncoder.encode(value.toString().replaceAll(" ", ""), "UTF-8");
                    value = output;
                } else if (value instanceof Boolean) {
                    boolean v = (Boolean) value;
                    value = v ? "True" : "False";
                }
                validateStr += value;
            }
            signature = SignUtils.sign(validateStr, UserModel.getInstance().getSecretKey());
        } catch (Exception e) {

        }
        return signature;
    }

    /**
     * Does nothing if the dialog was never built or is already hidden.
     */
    public void hideShareDialog() {
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * Called from the error dialog and, through the bridge, on the UI thread; behaves exactly like
     * onBackPressed.
     */
    void navigateBack() {
        if (this.webView.canGoBack()) {
            this.webView.goBack();
            if (historyTitles != null && historyTitles.size() > 1) {
                historyTitles.remove(historyTitles.size() - 1);
            }
        } else {
            this.webView.destroy();
            this.finish();
            if (historyTitles != null) {
                historyTitles.clear();
                historyTitles = null;
            }
        }
    }

    /**
     * 与js交互类
     */
    public class JsBridge {

        /**
         * 支付宝支付
         */
        @JavascriptInterface
        public void pjAliPay(final String payInfo) {
            // An empty payment string only shows a toast. Otherwise payV2 blocks until the payment
            // flow ends, so it runs on its own thread, and true asks the SDK to show its loading
            // indicator. The result map travels to payHandler as message what=1.
            if (ResponseUtils.isEmpty(payInfo)) {
                showSafeToast("获取支付信息异常");
            } else {
                Runnable payRunnable = new Runnable() {

                    @Override
                    public void run() {
                        PayTask payTask = new PayTask(WebViewNoHeadActivity.this);
                        Map<String, String> result = payTask.payV2(payInfo, true);
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = result;
                        payHandler.sendMessage(msg);
                    }
                };

                Thread payThread = new Thread(payRunnable);
                payThread.start();
            }
        }

        @JavascriptInterface
        public void goBackNative() {
            // Bridge methods are called on a WebView background thread, so navigation is posted to
            // the UI thread.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    navigateBack();
                }
            });
        }

        @JavascriptInterface
        public void WebviewShare(String title, String details, String image, String url) {
            // The fields are set on the bridge thread before the dialog is posted. The thumbnail
            // only loads when none is cached, so a later call with a different image keeps the
            // first thumbnail.
            shareTitle = title;
            shareDescription = details;
            shareImageUrl = image;
            shareUrl = url;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (shareThumb == null) {
                        loadShareThumb();
                    }
                    showShareDialog();
                }
            });
        }
    }

    /**
     * Created with the activity on the main thread, so the activity start below runs there. Only
     * what=1 is handled.
     */
    private Handler payHandler = new Handler() {
        @Override
        @SuppressWarnings("unused")
        public void handleMessage(Message msg) {

            switch (msg.what) {
                case 1: {
                    @SuppressWarnings("unchecked")
                    PayResult payResult = new PayResult((Map<String, String>) msg.obj);
                    /**
                     * 对于支付结果，请商户依赖服务端的异步通知结果。同步通知结果，仅作为支付结束的通知。
                     */
                    String resultInfo = payResult.getResult();
                    String resultStatus = payResult.getResultStatus();
                    // 判断resultStatus 为9000则代表支付成功
                    if (TextUtils.equals(resultStatus, "9000")) {
                        Intent intent = new Intent(WebViewNoHeadActivity.this, PaymentSucceedActivity.class);
                        // Both outcomes open the same screen: type "0" marks the success status,
                        // and type "1" covers every other status.
                        intent.putExtra("type", "0");
                        startActivity(intent);
                    } else {
                        Intent intent = new Intent(WebViewNoHeadActivity.this, PaymentSucceedActivity.class);
                        intent.putExtra("type", "1");
                        startActivity(intent);
                    }
                    break;
                }
                default:
                    break;
            }

        }
    };
}
