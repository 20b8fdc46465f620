package com.vallebex.chehei.activity;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vallebex.chehei.R;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.util.BitmapUtil;
import com.vallebex.chehei.util.ImageSaver;
import com.vallebex.chehei.util.ResponseUtils;

import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WebViewTitleActivity extends BaseActivity implements View.OnClickListener{
    private TextView titleView;
    private ImageButton backButton;
    private WebView webView;
    /**
     * One map is reused for every load. It is cleared and refilled before each navigation, so it
     * only ever holds the single Referer entry.
     */
    private Map<String, String> extraHeaders;
    /**
     * Holds page titles in arrival order, and the last entry is the title on screen. It is set to
     * null once a back action finishes the activity.
     */
    private List<String> titleHistory;
    private LinearLayout container;

    private Dialog dialog;// 自定义dialog
    /**
     * Copied into the request by shareToWeChat. A dialog button sets it just before that call, so
     * each share uses the button that was tapped.
     */
    private int scene;// 发送微信的场景值
    private TextView closeText;
    private ImageButton shareButton;
    private String shareTitle;
    private String shareDescription;
    private String shareUrl;
    private String imageUrl;
    /**
     * Filled by loadThumbnail, either later on a background thread or at once from a bundled
     * drawable. shareToWeChat falls back to the same drawable if it is still null.
     */
    private Bitmap thumbnail;
    /**
     * Taken from the "linkUrl" extra, and used both as the first page and as that page's Referer.
     */
    private String linkUrl;
    private IWXAPI wxApi;

    public WebViewTitleActivity() {
        scene = 0;
        thumbnail = null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.webview_mainlayout);

        // initViews must run first, because setupWebView uses the webView and titleView fields
        // that it looks up.
        initViews();
        setupWebView();
    }

    private void initViews() {
        // The handle created here is what shareToWeChat later sends its requests through.
        wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
        if(titleHistory==null){
            titleHistory=new ArrayList<String>();
        }
        webView = (WebView) this.findViewById(R.id.webview);
        titleView = (TextView) this.findViewById(R.id.web_title);
        backButton = (ImageButton) this.findViewById(R.id.ib_back_web);
        backButton.setOnClickListener(this);
        closeText = (TextView) this.findViewById(R.id.tv_close_web);
        closeText.setOnClickListener(this);
        shareButton = (ImageButton) this.findViewById(R.id.ib_share);
        shareButton.setOnClickListener(this);
    }

    /**
     * 设置WebView
     */
    private void setupWebView() {
        linkUrl = getIntent().getStringExtra("linkUrl");
        extraHeaders = new HashMap<String, String>();
        extraHeaders.put("Referer", linkUrl);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setDomStorageEnabled(true);
        // LOAD_CACHE_ELSE_NETWORK serves a cached copy even when it has expired, and goes to the
        // network only when nothing is cached.
        webView.getSettings().setCacheMode(
                WebSettings.LOAD_CACHE_ELSE_NETWORK);
        webView.loadUrl(linkUrl, extraHeaders);
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onReceivedError(WebView view, int errorCode,
                                        String description, String failingUrl) {
                super.onReceivedError(view, errorCode, description, failingUrl);
                // Both http and https URLs start with "http", so any web page that fails is
                // requested again. Other schemes show an alert instead.
                if(failingUrl.startsWith("http")){
                    view.loadUrl(failingUrl);
                }
                else{
                    AlertDialog.Builder builder = new AlertDialog.Builder(
                            WebViewTitleActivity.this);
                    // The alert cannot be cancelled, so the user has to press OK, which runs
                    // handleBack and leaves the failing page.
                    builder.setMessage("暂不支持此功能")
                            .setCancelable(false)
                            .setPositiveButton(android.R.string.ok,
                                    new DialogInterface.OnClickListener() {
                                        public void onClick(DialogInterface dialog,
                                                            int id) {
                                            handleBack();
                                        }
                                    }).setIcon(android.R.drawable.stat_notify_error);
                    builder.create().show();
                }

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true stops the WebView from trying to load the tel: URL itself. The
                // ACTION_VIEW intent passes it to whichever app handles it.
                if (url.startsWith("tel:")) {// 点击电话连接
                    Intent intent = new Intent(Intent.ACTION_VIEW,
                            Uri.parse(url));
                    startActivity(intent);

                    return true;
                }
                else if(url.startsWith("alipays://")||url.startsWith("weixin://")){
                    // If no installed app handles the scheme, startActivity throws. That exception
                    // is caught, so the user stays on the current page.
                    try{
                        Intent intent = new Intent(Intent.ACTION_VIEW,
                                Uri.parse(url));
                        startActivity(intent);
                    }catch (Exception e){

                    }
                    return true;
                }
                else {
                    // The URL is loaded by hand so that the request carries a Referer equal to its
                    // own URL. Returning true then stops the WebView's default load.
                    extraHeaders.clear();
                    extraHeaders.put("Referer", url);
                    view.loadUrl(url, extraHeaders);
                }
                return true;
            }

        });
        webView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);

                // Each title is shown at once and pushed onto the history. For example, visiting A
                // and then B leaves [A, B], and one back action removes B and shows A again.
                titleView.setText(title);
                // The list may have been set to null by a back action that finished the activity,
                // so it is rebuilt before a late title is added.
                if(titleHistory==null){
                    titleHistory=new ArrayList<String>();
                }
                titleHistory.add(title);
            }
        });

        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // The hit test describes what lay under the last touch. For the two image types
                // checked here, getExtra() returns the image URL that is passed to downloadImage.
                final WebView.HitTestResult result = webView.getHitTestResult();

                if (result.getType() == WebView.HitTestResult.IMAGE_TYPE ||
                        result.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
                    errorAlert("", "保存图片到本地", "确认", "取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            ImageSaver.downloadImage(result.getExtra(), new ImageSaver.DownloadCallback() {
                                @Override
                                public void getDownPath(String downPath) {
                                    Toast.makeText(SDApplication.appContext,"保存成功",Toast.LENGTH_LONG).show();
                                    // The saved path goes through saveImageHandler, so the media
                                    // store insert and the scan broadcast run in that handler's
                                    // handleMessage.
                                    Message msg = Message.obtain();
                                    msg.obj = downPath;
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
                // The long press is always consumed, so the WebView's own long-press handling does
                // not run, even over non-image content.
                return true;
            }
        });
    }

    @Override
    public void onBackPressed() {
        if(webView.canGoBack()){
            webView.goBack();
            // A title is removed only while more than one remains, so the first page's title is
            // never popped. For example, [A, B, C] becomes [A, B] and shows B.
            if(titleHistory.size()>1){
                titleHistory.remove(titleHistory.size()-1);
                titleView.setText(titleHistory.get(titleHistory.size() - 1));
            }
        }else{
            finish();
            // The history is dropped after finish(). onReceivedTitle rebuilds it if another title
            // still arrives.
            if(titleHistory!=null){
                titleHistory.clear();
                titleHistory=null;
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ib_back_web:
                handleBack();
                break;
            case R.id.tv_close_web:
                finish();
                break;
            case R.id.ib_share:
                // With an image URL, loadThumbnail returns before the download ends. A share
                // tapped right away can therefore still see null and fall back to the drawable.
                if(thumbnail==null){
                    loadThumbnail();
                }
                showShareDialog();
                break;
            // These views belong to the share dialog and are wired to this method in
            // showShareDialog. Each one sets scene before shareToWeChat reads it.
            case R.id.img_share_friend:// 分享到微信朋友圈
                scene = SendMessageToWX.Req.WXSceneTimeline;
                shareToWeChat();
                dismissDialog();
                break;
            case R.id.img_share_weixin:// 分享到微信好友
                scene = SendMessageToWX.Req.WXSceneSession;
                shareToWeChat();
                dismissDialog();
                break;
            case R.id.tv_cancel_share:
            case R.id.tv_dialog_cancle:
                dismissDialog();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (webView != null) {
            webView.clearCache(true);
            if (android.os.Build.VERSION.SDK_INT >= 21) {
                if(container!=null){
                    container.removeView(webView);
                }
                webView.removeAllViews();
                webView.destroy();
            }
            else{
                webView.removeAllViews();
                webView.destroy();
                if(container!=null){
                    container.removeView(webView);
                }
            }
            webView = null;
        }
        System.exit(0);
    }

    /**
     * Does the same steps as onBackPressed. It is called by the back button and by the OK button
     * of the error alert.
     */
    void handleBack() {
        if(webView.canGoBack()){
            webView.goBack();
            if(titleHistory.size()>1){
                titleHistory.remove(titleHistory.size()-1);
                titleView.setText(titleHistory.get(titleHistory.size() - 1));
            }
        }else{
            finish();
            if(titleHistory!=null){
                titleHistory.clear();
                titleHistory=null;
            }
        }
    }

    public void dismissDialog() {
        // Does nothing when the dialog was never built or is already hidden.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    /**
     * 显示提示框
     */
    public void showShareDialog() {
        // The dialog is built once and reused on later taps. All four of its clickable views
        // report to this activity's onClick.
        if (dialog == null) {
            dialog = new Dialog(this, R.style.dialog_translucent);
            dialog.setCanceledOnTouchOutside(true);
            Window window = dialog.getWindow();
            WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
            lp.width = FrameLayout.LayoutParams.MATCH_PARENT;
            lp.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            lp.x = 120;
            lp.y = 100;
            window.setAttributes(lp);
            dialog.setContentView(com.lodz.android.imageloader.R.layout.custom_dialog);
            dialog.findViewById(R.id.img_share_weixin).setOnClickListener(this);
            dialog.findViewById(R.id.img_share_friend).setOnClickListener(this);
            dialog.findViewById(R.id.tv_dialog_cancle).setOnClickListener(this);
            dialog.findViewById(R.id.tv_cancel_share).setOnClickListener(this);
        }
        dialog.show();
    }

    // 微信分享
    private void shareToWeChat() {
        WXWebpageObject webpage = new WXWebpageObject();
        // shareUrl, shareTitle and shareDescription are read as they are when the share is sent.
        webpage.webpageUrl = shareUrl;
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = shareTitle;
        msg.description = shareDescription;
        if (thumbnail == null) {
            thumbnail = BitmapFactory.decodeResource(getResources(),
                    R.drawable.my_dialog_header);
        }
        // The thumbnail is forced to 150x150 with filtering, whatever its aspect ratio, before
        // being turned into bytes for the message.
        Bitmap thumb = Bitmap.createScaledBitmap(thumbnail, 150, 150, true);
        msg.thumbData = BitmapUtil.bitmapToBytes(thumb, false);

        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // Each request gets a time-based transaction string in milliseconds.
        req.transaction = String.valueOf(System.currentTimeMillis());
        req.message = msg;
        req.scene = scene;
        wxApi.sendReq(req);
    }

    // 加载微信缩略图
    private void loadThumbnail() {
        // Downloads only when ResponseUtils.isEmpty reports imageUrl as non-empty. Otherwise the
        // bundled drawable is decoded at once on the calling thread.
        if (!ResponseUtils.isEmpty(imageUrl)) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Assigned from the worker thread whenever the download returns. Nothing waits
                    // for this, so thumbnail stays null until then.
                    thumbnail = BitmapUtil.loadBitmap(imageUrl);
                }
            }).start();
        } else {
            thumbnail = BitmapFactory.decodeResource(getResources(),
                    R.drawable.my_dialog_header);
        }
    }

    /**
     * Created with the no-argument constructor, so the handler is bound to the looper of the
     * thread that constructs the activity.
     */
    Handler saveImageHandler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            try {
                String downPath = (String) msg.obj;
                // The display name is the last path segment. For example, "/x/y/photo.jpg" gives
                // "photo.jpg".
                String name[] = downPath.split("/");
                String fileName = name[name.length - 1];
                // insertImage copies the file into the media store. If the file is missing,
                // FileNotFoundException is printed and the scan broadcast below is still sent.
                MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), downPath, fileName, null);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            getApplicationContext().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                    Uri.parse("file://" + msg.obj)));
        }
    };
}
