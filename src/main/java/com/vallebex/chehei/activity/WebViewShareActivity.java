/*
 * Shows a web page named in the launching intent inside a WebView and lets the user share that
 * page to WeChat, either to a chat or to the timeline. onCreate runs initViews and then
 * initWebView. initWebView reads the title, text and image extras, may ask the server for better
 * share data, tags the URL with channel and user ids, and loads it. The share dialog opens from
 * the page's JavaScript bridge or the share button, and its taps go through onClick, which sets
 * shareScene and calls shareToWeChat. The share fields are filled by the intent, by fetchShareInfo
 * and by loadThumbnail, and all of these read or write them. Long-pressing an image offers to save
 * it and then registers the file in the gallery.
 */
package com.vallebex.chehei.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.JavascriptInterface;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.vallebex.chehei.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.request.ActiveH5HrefRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.util.BitmapUtil;
import com.vallebex.chehei.util.ImageSaver;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.GetH5ShareRequestModel;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

/**
 * Implements OnClickListener so the toolbar buttons and the share dialog's items all go through
 * one switch in onClick.
 */
public class WebViewShareActivity extends BaseActivity implements View.OnClickListener {

    private RelativeLayout container;
    private WebView webView;
    private ImageButton backButton;
    private ImageButton shareButton;
    private TextView closeText;
    private Dialog shareDialog;
    /**
     * Created in initViews, then cleared and set to null by both onBackPressed and closeActivity.
     */
    private List<String> urlList;
    /**
     * Sent with every loadUrl call and holds just a Referer entry, which shouldOverrideUrlLoading
     * replaces on each in-page navigation.
     */
    private Map<String, String> headers;
    /* 分享信息*/
    private IWXAPI wxApi;
    private String title;
    private String content;
    /**
     * Thumbnail address; when it is empty, loadThumbnail uses the launcher icon instead of
     * downloading.
     */
    private String narrowImageUrl;
    /**
     * Set only by fetchShareInfo from the server's imageInfo.urlParam.
     */
    private String urlParam;
    /**
     * Filled lazily by loadThumbnail, replaced by the launcher icon in shareToWeChat if still
     * null, and recycled in onDestroy.
     */
    private Bitmap thumbnail;
    /**
     * WeChat target scene; onClick sets it to session or timeline just before each shareToWeChat
     * call.
     */
    private int shareScene = 0;
    /**
     * After initWebView this holds either the fallback home URL or the channel-tagged URL, and it
     * is both what the WebView shows and what gets shared.
     */
    private String linkUrl;

    /**
     * Created on the main thread, so the media-store work below runs there. The message carries an
     * absolute file path, and the last path segment becomes the gallery title, e.g.
     * ".../Pictures/a.jpg" gives "a.jpg". The scan broadcast then makes the saved file itself
     * visible to gallery apps.
     */
    Handler saveImageHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            String file = (String) msg.obj;
            String[] split = file.split("/");
            String fileName = split[split.length - 1];
            try {
                MediaStore.Images.Media.insertImage(getApplicationContext()
                        .getContentResolver(), file, fileName, null);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file)));
        }
    };

    /**
     * Builds a webpage message from linkUrl, title and content. Each request is tagged with the
     * current millisecond time as its transaction id.
     */
    private void shareToWeChat() {
        WXWebpageObject webpageObject = new WXWebpageObject();
        webpageObject.webpageUrl = linkUrl;
        WXMediaMessage mediaMessage = new WXMediaMessage(webpageObject);
        mediaMessage.title = title;
        mediaMessage.description = content;
        // The download started by loadThumbnail runs on its own thread and may not have finished,
        // so a share sent right away can fall back to this icon.
        if (thumbnail == null) {
            thumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        }
        // Always scaled to 150x150, whatever the source's aspect ratio, before BitmapUtil.compress
        // turns it into the byte array WeChat expects.
        Bitmap thumbBmp = Bitmap.createScaledBitmap(thumbnail, 150, 150, true);
        mediaMessage.thumbData = BitmapUtil.compress(thumbBmp, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = mediaMessage;
        req.scene = shareScene;
        wxApi.sendReq(req);
    }

    /**
     * Returns at once in both cases. With a URL, thumbnail stays null until the background
     * download assigns it.
     */
    private void loadThumbnail() {
        //没有缩略图链接时使用默认图标
        if (ResponseUtils.isEmpty(narrowImageUrl)) {
            thumbnail = BitmapFactory.decodeResource(getResources(), R.mipmap.ic_launcher);
        } else {
            //加载网络缩略图
            new Thread(new Runnable() {
                @Override
                public void run() {
                    thumbnail = BitmapUtil.loadFromUrl(narrowImageUrl);
                }
            }).start();
        }
    }

    /**
     * Order matters here. The Referer header and fetchShareInfo both use the raw intent URL, and
     * the channel parameters are added only after that, just before loading.
     */
    private void initWebView() {
        // getStringExtra returns null for a missing extra rather than throwing, so absent fields
        // simply stay null.
        try {
            linkUrl = getIntent().getStringExtra("linkUrl");
            title = getIntent().getStringExtra("title");
            content = getIntent().getStringExtra("content");
            narrowImageUrl = getIntent().getStringExtra("narrowImageUrl");
        } catch (Exception e) {
            e.printStackTrace();
        }
        //记录点击次数
        recordClick("P0009C0001");

        headers = new HashMap<>();
        //referer
        headers.put("Referer", linkUrl);
        //得到分享图片
        if (ResponseUtils.isEmpty(narrowImageUrl)) {
            fetchShareInfo(linkUrl);
        }

        if (ResponseUtils.isEmpty(linkUrl)) linkUrl = "http://www.home.example/";
        else linkUrl = addChannelParams(linkUrl);

        WebSettings mWebSettings = this.webView.getSettings();
        mWebSettings.setDefaultTextEncodingName("utf-8");
        // The page reaches the bridge as jsObj, so calling jsObj.WebviewShare() from script opens
        // the share dialog.
        this.webView.addJavascriptInterface(new JsBridge(), "jsObj");
        mWebSettings.setJavaScriptEnabled(true);
        // 优先使用缓存
        mWebSettings.setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
        // 设置支持本地存储
        mWebSettings.setDomStorageEnabled(true);
        webView.loadUrl(linkUrl, headers);

        webView.setWebViewClient(new WebViewClient() {

            // 处理错误
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);

                // A failing http or https URL is simply loaded again. Any other scheme shows a
                // "not supported" dialog, and its OK button closes the activity.
                if (failingUrl.startsWith("http")) {
                    view.loadUrl(failingUrl);
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            WebViewShareActivity.this);
                    builder.setMessage("暂不支持此功能").setCancelable(false)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog, int id) {
                                            closeActivity();
                                        }
                                    }).setIcon(android.R.drawable.stat_notify_error);
                    AlertDialog alert = builder.create();
                    alert.show();
                }
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so the page stays blank rather than
                // continuing.
                handler.cancel(); //证书错误时取消加载
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Phone links are handed to the dialer through ACTION_VIEW and not loaded in the
                // WebView.
                if (url.startsWith("tel:")) {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                    startActivity(intent);
                    return true;
                }
                // Payment and WeChat scheme links go to external apps. A failure, such as no app
                // to handle the intent, is swallowed, and true is still returned so the WebView
                // does not try to load the scheme itself.
                if (url.startsWith("alipays://") || url.startsWith("weixin://")) {
                    try {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                    } catch (Exception e) {
                    }
                    return true;
                }

                // Every other URL is reloaded in this WebView with Referer set to that same URL.
                // Returning true stops the WebView from also loading it on its own.
                headers.clear();
                headers.put("Referer", url);
                view.loadUrl(url, headers);

                return true;
            }
        });

        webView.setWebChromeClient(new WebChromeClient() {
            // 进度展示
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // Acts only on image hit types, whose getExtra() is the image URL. The listener returns
        // true on every path, so the default long-press handling never runs.
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                final WebView.HitTestResult hitTestResult = webView.getHitTestResult();
                if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    errorAlert("", "保存图片到本地", "确认", "取消", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // On a successful download the callback gets the local path,
                                    // shows a toast through the application context, and passes
                                    // the path to saveImageHandler for gallery registration.
                                    ImageSaver.saveImage(hitTestResult.getExtra(), new ImageSaver.DownloadCallback() {
                                        @Override
                                        public void getDownPath(String file) {
                                            Toast.makeText(SDApplication.appContext, "保存成功", Toast.LENGTH_LONG).show();
                                            Message message = Message.obtain();
                                            message.obj = file;
                                            saveImageHandler.sendMessage(message);
                                        }
                                    });
                                }
                            }
                            , new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });
                }
                return true;
            }
        });
    }

    /**
     * The share button and close text start hidden and nothing here shows them, so in this class
     * the JavaScript bridge is what opens the share dialog.
     */
    private void initViews() {
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");

        urlList = new ArrayList<>();

        webView = findViewById(R.id.webView);

        backButton = findViewById(R.id.back_button);
        shareButton = findViewById(R.id.share_button);
        backButton.setOnClickListener(this);
        shareButton.setOnClickListener(this);
        shareButton.setVisibility(View.GONE);

        closeText = findViewById(R.id.close_text);
        closeText.setVisibility(View.GONE);
        closeText.setOnClickListener(this);
    }

    /**
     * Closes the activity instead of stepping back through WebView history.
     */
    @Override
    public void onBackPressed() {
        finish();

        urlList.clear();
        urlList = null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back_button:
                closeActivity();
                break;
            // Starts a thumbnail load if none exists yet, then shows the dialog without waiting
            // for it.
            case R.id.share_button:
                if (thumbnail == null) loadThumbnail();
                showShareDialog();
                break;
            // The two share items record the same click id and differ only in the scene: timeline
            // here, chat session in the next case.
            case R.id.share_friend_tv:
                recordClick("P0009C0002");
                shareScene = SendMessageToWX.Req.WXSceneTimeline;
                shareToWeChat();
                dismissShareDialog();
                break;
            case R.id.share_wechat_tv:
                recordClick("P0009C0002");
                shareScene = SendMessageToWX.Req.WXSceneSession;
                shareToWeChat();
                dismissShareDialog();
                break;
            case R.id.close_text:
                finish();
                break;
            case R.id.cancel_txt://取消按钮
                dismissShareDialog();
                break;
            // Only dismisses the dialog.
            case R.id.add_img_txt:
                dismissShareDialog();
                break;
        }
    }

    /**
     * initViews must run first, because initWebView uses webView and the click listeners it sets
     * up.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_jfinancial_webview);
        initViews();
        initWebView();
    }

    /**
     * Frees the thumbnail and the WebView cache before tearing down the WebView. On Lollipop and
     * later the view is detached before destroy; on older versions it is destroyed first.
     * System.exit(0) then ends the whole app process, not just this screen.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            if (thumbnail != null) thumbnail.recycle();
            //干掉当前所有缓存
            webView.clearCache(true);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (container != null) container.removeView(webView);
                webView.removeAllViews();
                webView.destroy();
            } else {
                webView.removeAllViews();
                webView.destroy();
                if (container != null) container.removeView(webView);
            }
            webView = null;
        }
        System.exit(0);
    }

    /**
     * Built on first use and reused afterwards: full width, content height, offset by 120 and 100
     * window units, with every item wired back to onClick.
     */
    public void showShareDialog() {
        if (shareDialog == null) {
            shareDialog = new Dialog(this, R.style.custom_dialog_theme);
            shareDialog.setCanceledOnTouchOutside(true);
            Window window = shareDialog.getWindow();
            WindowManager.LayoutParams params = new WindowManager.LayoutParams();
            params.width = WindowManager.LayoutParams.MATCH_PARENT;
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.x = 120;
            params.y = 100;
            window.setAttributes(params);
            shareDialog.setContentView(R.layout.custom_dialog);
            shareDialog.findViewById(R.id.share_wechat_tv).setOnClickListener(this);
            shareDialog.findViewById(R.id.share_friend_tv).setOnClickListener(this);
            shareDialog.findViewById(R.id.cancel_txt).setOnClickListener(this);
            shareDialog.findViewById(R.id.add_img_txt).setOnClickListener(this);
        }
        shareDialog.show();
    }

    /**
     * 记录点击次数
     */
    private void recordClick(String pageComponentId) {
        String url = "https://service.example/pjms/third/addUserClickRecord?channelId=" + AppConfig.channelId + "&tel="
                + UserModel.getInstance().getUserId() + "&pageComponentId=" + pageComponentId;
        RequestParams params = new RequestParams(AppConfig.resolveUrl(url));

        x.http().get(params, new Callback.CommonCallback<String>() {
            @Override
            public void onCancelled(Callback.CancelledException arg0) {
                Log.i("tag", "取消请求的回调方法");

            }

            @Override
            public void onError(Throwable arg0, boolean arg1) {
                Log.i("tag", "请求异常");
            }

            @Override
            public void onFinished() {
                Log.i("tag", "请求完成,并不一定是请求成功,断开了连接就会执行该方法");
            }

            @Override
            public void onSuccess(String arg0) {
                Log.i("tag", "请求成功: " + arg0);
            }
        });
    }

    private String addChannelParams(String initUrl) {
        //如果url没有添加渠道号
        if (!initUrl.contains("channelId")) {
            initUrl += "?channelId=" + AppConfig.channelId;
        }
        //添加用户ID
        initUrl += "&appId=" + String.valueOf(UserModel.getInstance().getUserId());
        return initUrl;
    }

    /**
     * 隐藏分享弹出框显示
     */
    public void dismissShareDialog() {
        // Checks for null and for showing, so it can be called before the dialog has ever been
        // built.
        if (shareDialog != null && shareDialog.isShowing()) {
            shareDialog.dismiss();
        }
    }

    /**
     * JavascriptInterface methods run on a WebView background thread, which is why WebviewShare
     * moves its dialog work onto the UI thread.
     */
    private class JsBridge {
        @JavascriptInterface
        public void WebviewShare() {
            //切换到主线程更新UI
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (thumbnail == null) loadThumbnail();
                    showShareDialog();
                }
            });
        }
    }

    /**
     * 根据链接获取对应的分享信息，图片，标题，内容
     */
    private void fetchShareInfo(String activeUrl) {
        GetH5ShareRequestModel shareModel = new GetH5ShareRequestModel();
        shareModel.url = activeUrl;

        BaseApiRequest request = new ActiveH5HrefRequest(shareModel);
        request.setSignatureEnabled(true);
        request.setRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
            @Override
            public void requestFinished(BaseApiRequest request) {
                dismissTransparentLoadingDialog();
                if (ResponseUtils.isResponseValid(request)) {
                    try {
                        if (request.getStatus() == 0) {
                            JSONObject responseObj = request.getResponseJson().getJSONObject("data");
                            //任务分享信息
                            int isShared = responseObj.optInt("isShared");
                            //可以分享
                            if (isShared == 1) {
                                //分享参数信息
                                JSONObject obj = responseObj.optJSONObject("imageInfo");
                                title = obj.optString("activeName");
                                content = obj.optString("comments");
                                narrowImageUrl = obj.optString("urlImg");
                                urlParam = obj.optString("urlParam");
                            }
                        }
                    } catch (Exception ex) {
                        ex.printStackTrace();
                    }
                }
            }
        });
        request.execute(SDApplication.getAppContext());

    }

    /**
     * Shared by the back button and the error dialog; it does the same as onBackPressed.
     */
    void closeActivity() {
        finish();

        urlList.clear();
        urlList = null;
    }
}
