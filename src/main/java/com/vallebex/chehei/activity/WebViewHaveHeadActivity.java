/*
 * Shows a web page in a WebView under a title bar with back, close and share buttons, choosing how
 * to build the start URL from substrings of the "linkUrl" intent extra. onCreate runs initViews,
 * which binds the views and creates the WeChat API, and then initWebView, which builds the URL,
 * may request share info and sign the URL, configures the WebView and its clients, and loads the
 * page. Each received page title is pushed onto titleHistory and popped on back navigation; the
 * stack drives the title text and whether the close button shows. A JavaScript bridge lets the
 * page set a header for later in-page navigations and start an installed navigation app, while
 * share data from fetchShareInfo feeds the share dialog and shareToWeChat.
 */
package com.vallebex.chehei.activity;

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
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.GeolocationPermissions;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.lodz.android.imageloader.R;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.map.navigation.LatLngHelper;
import com.vallebex.chehei.request.ActiveH5HrefRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.util.BitmapUtil;
import com.vallebex.chehei.util.DeviceUtils;
import com.vallebex.chehei.util.ImageSaver;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.SignUtils;
import com.vallebex.chehei.util.ToastUtil;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.GetH5ShareRequestModel;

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

public class WebViewHaveHeadActivity extends BaseActivity implements
		View.OnClickListener {

	private Dialog menuDialog;
	private WebView webView;

	private ImageButton backButton;
	private ImageButton shareButton;
	private TextView closeButton;
	private TextView titleView;
	private LinearLayout webContainer;
	/**
	 * One entry is pushed per onReceivedTitle callback, so a page that reports its title twice
	 * adds two entries; the close button shows only while more than one entry is held.
	 */
	private List<String> titleHistory; // 用于网页标题栈

	private String linkUrl;

	private IWXAPI wxApi;

	private String shareTitle;
	private String shareDesc;
	private String shareImageUrl;
	private String shareUrl;
	/**
	 * Set from the share-info response; only the value 1 fills the share fields and reveals the
	 * share button.
	 */
	private int sharedFlag;

	/**
	 * headerKey starts as "Referer" and headerValue is set only from the page through JsBridge;
	 * in-page navigations send the header only once both are non-empty.
	 */
	private String headerKey;
	private String headerValue;
	/**
	 * Used only for the first load and carries Referer equal to the raw link, not the rewritten
	 * URL.
	 */
	private Map<String, String> extraHeaders;

	private String logTag = "WebViewHaveHeadActivity";

	/**
	 * 0 分享到微信好友
	 * 
	 * 1 分享到微信朋友圈
	 * 
	 */
	private int shareScene = 0;

	/**
	 * May be assigned later by a background download, so it can still be null when a share target
	 * is picked; shareToWeChat then falls back to the bundled picture.
	 */
	private Bitmap shareThumb = null;

	@Override
	public void onBackPressed() {
		// Back navigation pops the current title but always keeps at least one. With titles [A, B,
		// C]: C is removed, B is shown and close stays visible; on the next back [A] remains, A is
		// shown and close is hidden.
		if (webView.canGoBack()) {
			webView.goBack();
			if (null != titleHistory && titleHistory.size() > 1) {
				titleHistory.remove(titleHistory.size() - 1);
				titleView.setText(titleHistory.get(titleHistory.size() - 1));
				if (titleHistory.size() > 1)
					closeButton.setVisibility(View.VISIBLE);
				else
					closeButton.setVisibility(View.GONE);
			}
		} else {
			// With no page history left, the WebView is destroyed, the activity finishes and the
			// title stack is dropped, so later title callbacks skip the null stack.
			webView.destroy();
			finish();
			if (null != titleHistory) {
				titleHistory.clear();
				titleHistory = null;
			}
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ib_back:
			goBackOrExit();
			break;
		case R.id.tv_close:
			// Finishes straight away without walking the page history; teardown of the WebView
			// happens in onDestroy.
			this.finish();
			break;
		case R.id.ib_share:
			// The thumbnail is loaded lazily on the first share tap; when it comes from a URL it
			// arrives on a background thread and may not be ready before a target is tapped.
			if (null == shareThumb)
				loadShareThumb();
			showMenuDialog();
			break;
		case R.id.wechat_friends_1:
			// The scene is stored first because shareToWeChat reads it into the request.
			shareScene = 0;
			shareToWeChat();
			dismissMenu();
			break;
		case R.id.wechat_friends_2:
			shareScene = 1;
			shareToWeChat();
			dismissMenu();
			break;
		case R.id.cancel_1:
			dismissMenu();
			break;
		case R.id.cancel_2:
			dismissMenu();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.webview_have_head);
		initViews();
		initWebView();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// The detach order depends on the API level: from 21 the view is removed from its
		// container before destroy, below 21 it is destroyed first; the container null check
		// covers a container that was never assigned.
		if (webView != null) {
			webView.clearCache(true);
			if (Build.VERSION.SDK_INT >= 21) {
				if (webContainer != null)
					webContainer.removeView(webView);
				webView.removeAllViews();
				webView.destroy();
			} else {
				webView.removeAllViews();
				webView.destroy();
				if (webContainer != null)
					webContainer.removeView(webView);
			}
			webView = null;
		}
		// Ends the whole app process after this activity's teardown, not just the activity.
		System.exit(0);
	}

	private void loadShareThumb() {
		// An empty image URL gives the bundled picture synchronously; otherwise the download runs
		// on a new thread and assigns the field whenever it finishes.
		if (ResponseUtils.isEmpty(shareImageUrl)) {
			shareThumb = BitmapFactory.decodeResource(getResources(),
					R.drawable.share_pic);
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
	 * 初始化webview
	 */
	private void initWebView() {
		// The branches below are tested in order and the first match wins, so a link that contains
		// both "alipay" and "rain_insurance" takes the branch that adds nothing.
		linkUrl = getIntent().getStringExtra("linkUrl");
		extraHeaders = new HashMap<>();
		extraHeaders.put("Referer", linkUrl);
		headerKey = "Referer";
		// Shared link defaults to the raw link until a share-info response replaces it.
		shareUrl = linkUrl;
		WebSettings webSettings = webView.getSettings();
		String webUrl = linkUrl;
		// An empty link loads a fixed default page instead.
		if (ResponseUtils.isEmpty(linkUrl)) {
			webUrl = "http://www.default-home.example/";
		} else if (linkUrl.contains("czb365")) {
			// 带了当前登录的用户id
			webUrl += UserModel.getInstance().getUserId();
			// The user id is appended directly with no separator, and a marker is added to the
			// user agent for this kind of link.
			Log.e(logTag, "webUrl = "+webUrl);
			String ua = webView.getSettings().getUserAgentString();
			Log.d(logTag, "ua = " + ua);
			webView.getSettings().setUserAgentString(ua + ";PJKJAndroid");
			Log.d(logTag,
					"UserAgent = " + webView.getSettings().getUserAgentString());
		} else if (linkUrl.contains("1an") || linkUrl.contains("alipay")) {
			// 不用设置签名和获取分享信息
		} else if (linkUrl.contains("rain_insurance")) {
			// The user id is appended directly with no separator, as in the earlier branch.
			webUrl += UserModel.getInstance().getUserId();
		} else if (linkUrl.contains("pjfe_refueling_recharge")) {
			// Share info is looked up by a fixed key rather than the full link, and appId is added
			// with "&", so the link is expected to already carry a query string.
			fetchShareInfo("pjfe_refueling_recharge");
			webUrl += "&appId=" + UserModel.getInstance().getUserId();
		} else if (linkUrl.contains("mp.weixin.qq.com")) {
			// Replaces the user agent with a desktop browser string for this host.
			webSettings
					.setUserAgentString("Mozilla/5.0 (Macintosh; U; Intel Mac OS X 10_6_8; en-us) AppleWebKit/534.50 (KHTML, like Gecko) Version/5.1 Safari/534.50");
		} else {
			// Fallback for all other links: share info is requested with the full link and the URL
			// is rebuilt with a signed query string.
			fetchShareInfo(linkUrl);
			// 生成签名,拼接Url
			webUrl = buildSignedUrl(linkUrl);
		}
		webSettings.setJavaScriptEnabled(true);// 是否支持js
		webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
		webSettings.setAllowFileAccess(true); // 可允许WebView加载本地资源
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
		webSettings.setSupportZoom(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setSupportMultipleWindows(true);
		webSettings.setAppCacheEnabled(true);// 设置是否应该启用应用程序缓存APIWebView
		webSettings.setDomStorageEnabled(true);// 设置是否启用了DOM存储API。
		webSettings.setGeolocationEnabled(true);// 设置是否启用地理定位
		webSettings.setAppCacheMaxSize(Long.MAX_VALUE);
		webSettings.setPluginState(WebSettings.PluginState.ON_DEMAND);

		// setting cache
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDefaultTextEncodingName("utf-8");
		// The cache is cleared before the first load, so the start page is fetched fresh.
		webView.clearCache(true);
		webSettings.setGeolocationDatabasePath(getApplicationContext().getDir(
				"database", Context.MODE_PRIVATE).getPath());
		// 绑定js异构类
		webView.addJavascriptInterface(new JsBridge(), "czb");
		// 装载url
		webView.loadUrl(webUrl, extraHeaders);
		// 用于处理在页面中跳转时显示内容
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onReceivedError(WebView view, int errorCode,
					String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				// Failed http or https loads are simply retried; any other scheme shows a dialog
				// whose OK button goes back a page or leaves.
				if (failingUrl.startsWith("http")) {
					view.loadUrl(failingUrl);
				} else {
					AlertDialog.Builder builder = new AlertDialog.Builder(
							WebViewHaveHeadActivity.this);
					builder.setMessage("暂不支持此功能")
							.setCancelable(false)
							.setPositiveButton(android.R.string.ok,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog, int id) {
											goBackOrExit();
										}
									}).setIcon(android.R.drawable.stat_notify_error);
					AlertDialog alert = builder.create();
					alert.show();
				}
			}

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every branch returns true, so the WebView never navigates by itself: "tel:"
				// links go to the dialer, the two app schemes go to external apps, and everything
				// else is reloaded here.
				if (url.startsWith("tel:")) {
					Intent intent = new Intent(Intent.ACTION_VIEW,
							Uri.parse(url));
					startActivity(intent);
					return true;
				} else if (url.startsWith("alipays://")
						|| url.startsWith("weixin://")) {
					// Errors from starting the external app, for example when none is installed to
					// handle the scheme, are ignored and the link is still consumed.
					try {
						Intent intent = new Intent(Intent.ACTION_VIEW,
								Uri.parse(url));
						startActivity(intent);
					} catch (Exception e) {
					}
					return true;
				} else {
					// The stored header is added only when both key and value are set; otherwise
					// the page loads without extra headers.
					if (!TextUtils.isEmpty(headerKey)
							&& !TextUtils.isEmpty(headerValue)) {
						Map<String, String> map = new HashMap<>();
						map.put(headerKey, headerValue);
						webView.loadUrl(url, map);
					} else {
						webView.loadUrl(url);
					}
				}
				return true;
			}
		});
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onGeolocationPermissionsShowPrompt(String origin,
					GeolocationPermissions.Callback callback) {
				// Grants geolocation to every origin without remembering the choice (retain is
				// false), so the prompt is never shown to the user.
				callback.invoke(origin, true, false);
				super.onGeolocationPermissionsShowPrompt(origin, callback);
			}

			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// The title text always updates, but the stack grows only while it exists, that
				// is, until back navigation has exited.
				titleView.setText(title);
				if (null != titleHistory) {
					titleHistory.add(title);
					if (titleHistory.size() > 1)
						closeButton.setVisibility(View.VISIBLE);
					else
						closeButton.setVisibility(View.GONE);
				}
			}
		});
		this.webView.setOnLongClickListener(new View.OnLongClickListener() {
			@Override
			public boolean onLongClick(View v) {
				// A long press on an image, or on a link wrapping one, asks for confirmation,
				// downloads the image, shows a toast and posts the saved path to mediaHandler;
				// other long presses are consumed with no action.
				final WebView.HitTestResult hitTestResult = WebViewHaveHeadActivity.this.webView
						.getHitTestResult();
				if (hitTestResult.getType() == WebView.HitTestResult.IMAGE_TYPE
						|| hitTestResult.getType() == WebView.HitTestResult.SRC_IMAGE_ANCHOR_TYPE) {
					errorAlert("", "保存图片到本地", "确认", "取消",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {
									ImageSaver.downloadImage(hitTestResult.getExtra(),
											new ImageSaver.DownloadCallback() {
												public void getDownPath(
														String downPath) {
													Toast.makeText(
															SDApplication.appContext,
															"保存成功", Toast.LENGTH_LONG).show();
													Message message = Message.obtain();
													message.obj = downPath;
													WebViewHaveHeadActivity.this.mediaHandler
															.sendMessage(message);
												}
											});
								}
							}, new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialogInterface,
										int i) {
									dialogInterface.dismiss();
								}
							});
				}
				return true;
			}
		});
	}

	/**
	 * Receives a saved file path, uses its last path segment as the gallery title and inserts it
	 * into MediaStore, then broadcasts a media-scan request for the file. For "a/b/pic.jpg" the
	 * title is "pic.jpg".
	 */
	Handler mediaHandler = new Handler() {
		public void handleMessage(android.os.Message msg) {
			super.handleMessage(msg);
			String str = (String) msg.obj;
			String[] split = str.split("/");
			String str1 = split[split.length - 1];
			try {
				MediaStore.Images.Media.insertImage(getApplicationContext().getContentResolver(), str, str1, null);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
			getApplicationContext().sendBroadcast(new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", Uri.parse("file://" + str)));
		}
	};

	public class JsBridge {
		// 设置额外请求头
		@JavascriptInterface
		public void setExtraInfoHead(String key, String value) {
			Log.d(logTag, "key = " + key + ", value = " + value);
			// Stored for later in-page navigations only; the page already loaded is not reloaded
			// with the header.
			headerKey = key;
			headerValue = value;
		}

		// 界面导航
		@JavascriptInterface
		public void startNavigate(String startLatitude, String startLongitude,
				String endLatitude, String endLongitude) {
			Log.d(logTag, "startLat = " + startLatitude + ", startLng = "
					+ startLongitude + ", endLat = " + endLatitude
					+ ", endLng = " + endLongitude);
            // Shows a toast when none of the three navigation apps is installed; otherwise the
            // first installed one in this fixed order is launched, and only the third is given the
            // start coordinates.
            if(!LatLngHelper.isAppInstalled(WebViewHaveHeadActivity.this, "com.baidu.BaiduMap") &&
            		!LatLngHelper.isAppInstalled(WebViewHaveHeadActivity.this, "com.autonavi.minimap") &&
            		!LatLngHelper.isAppInstalled(WebViewHaveHeadActivity.this, "com.tencent.map")){
            	ToastUtil.show(WebViewHaveHeadActivity.this, "请先安装导航软件");
            } else {
                if (LatLngHelper.isAppInstalled(WebViewHaveHeadActivity.this, "com.baidu.BaiduMap")){
                    LatLngHelper.launchBaiduNavigation(WebViewHaveHeadActivity.this, endLatitude, endLongitude);
                } else if (LatLngHelper.isAppInstalled(WebViewHaveHeadActivity.this, "com.autonavi.minimap")){
                    LatLngHelper.launchAmapNavigation(WebViewHaveHeadActivity.this, endLatitude, endLongitude);
                } else if (LatLngHelper.isAppInstalled(WebViewHaveHeadActivity.this, "com.tencent.map")){
                    LatLngHelper.launchTencentNavigation(WebViewHaveHeadActivity.this, startLatitude, startLongitude, endLatitude, endLongitude);
                }
            }
		}
	}

	private void initViews() {
		wxApi = WXAPIFactory.createWXAPI(this, "YOUR_WECHAT_APP_ID");
		// 历史记录栈可用于标题同步
		if (null == titleHistory) {
			titleHistory = new ArrayList<>();
		}

		webView = (WebView) findViewById(R.id.have_head_webview);
		titleView = (TextView) findViewById(R.id.tv_title);
		backButton = (ImageButton) findViewById(R.id.ib_back);
		backButton.setOnClickListener(this);
		closeButton = (TextView) findViewById(R.id.tv_close);
		closeButton.setOnClickListener(this);
		shareButton = (ImageButton) findViewById(R.id.ib_share);
		shareButton.setOnClickListener(this);
	}

	private String buildSignedUrl(String requestUrl) {
		if (AppConfig.source.equals(""))
			AppConfig.source = DeviceUtils.getUuid();

		String userId = String.valueOf(UserModel.getInstance().getUserId());
		String signature = this.computeSignature(userId);
		return requestUrl + "?appId=" + userId + "&uuid=" + AppConfig.source
				+ "&signature=" + signature;
	}

	/**
	 * Asynchronous: the listener runs when the request finishes, and only a successful response
	 * with status 0 and isShared 1 fills the share fields and shows the share button. Any
	 * exception while reading the body, such as a missing "data" or "imageInfo" object, is caught
	 * and leaves the fields unchanged.
	 */
	private void fetchShareInfo(String requestUrl) {
		GetH5ShareRequestModel model = new GetH5ShareRequestModel();
		model.url = requestUrl;
		BaseApiRequest request = new ActiveH5HrefRequest(model);
		request.setSignatureEnabled(true);
		request.setOnRequestFinishedListener(new BaseApiRequest.OnRequestFinishedListener() {
			@Override
			public void requestFinished(BaseApiRequest response) {
				WebViewHaveHeadActivity.this.dismissTransparentLoadingDialog();
				if (ResponseUtils.isSuccess(response)) {
					try {
						if (response.getStatus() == 0) {
							JSONObject jsonBody = response.getResponseJson()
									.getJSONObject("data");
							sharedFlag = jsonBody.optInt("isShared");
							if (1 == sharedFlag) {
								JSONObject imageInfo = jsonBody
										.optJSONObject("imageInfo");
								shareTitle = imageInfo.optString("activeName");
								shareDesc = imageInfo.optString("comments");
								shareImageUrl = imageInfo.optString("urlImg");
								// Replaces the default shared link with the server-provided one.
								shareUrl = imageInfo.optString("urlParam");
								shareButton.setVisibility(View.VISIBLE);
							}
						}
					} catch (Exception ex) {
						ex.printStackTrace();
					}
				}
			}
		});
		request.execute(this);
	}

	// 分享到微信
	private void shareToWeChat() {
		// Builds a webpage message whose thumbnail is scaled to 150x150 before conversion to
		// bytes; the transaction id is the current time in milliseconds and the scene comes from
		// shareScene.
		WXWebpageObject webpage = new WXWebpageObject();
		webpage.webpageUrl = shareUrl;
		WXMediaMessage msg = new WXMediaMessage(webpage);
		msg.title = shareTitle;
		msg.description = shareDesc;
		if (null == shareThumb)
			shareThumb = BitmapFactory.decodeResource(getResources(), R.drawable.share_pic);
		Bitmap thumb = Bitmap.createScaledBitmap(shareThumb, 150, 150, true);
		msg.thumbData = BitmapUtil.toByteArray(thumb, false);
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis());
		req.message = msg;
		req.scene = shareScene;
		wxApi.sendReq(req);
	}

	/**
	 * Puts appId and uuid in a JSON object, sorts the keys ("appId" before "uuid"), joins the
	 * converted values with no separators and signs the result with the user's secret key; any
	 * exception returns the literal "signature". With appId "42" and uuid "ab cd" the signed
	 * string is "42abcd".
	 */
	public String computeSignature(String userId) {
		String signature = "signature";
		try {
			JSONObject dataJson = new JSONObject();
			dataJson.put("appId", userId);
			// Uses the stored source when it is non-empty, otherwise a fresh device UUID.
			if (!AppConfig.source.equals(""))
				dataJson.put("uuid", AppConfig.source);
			else
				dataJson.put("uuid", DeviceUtils.getUuid());

			Iterator<String> it = dataJson.keys();
			String key;
			ArrayList<String> keyList = new ArrayList<>();
			while (it.hasNext()) {
				key = it.next();
				keyList.add(key);
			}
			Collections.sort(keyList);
			Object tempObj;
			String singStr = "";
			for (String keyTemp : keyList) {
				tempObj = dataJson.get(keyTemp);
				if (tempObj instanceof String) {
					// Text of the form "/Date(n)/" is cut from index 6 to length minus 2 and
					// formatted as yyyyMMddHHmmss; "/Date(1000)/" has length 12, so substring(6,
					// 10) gives "1000".
					if (((String) tempObj).contains("/Date(")) {
						String temp = ((String) tempObj).substring(6,
								((String) tempObj).length() - 2);
						SimpleDateFormat formatter = new SimpleDateFormat(
								"yyyyMMddHHmmss", Locale.getDefault());
						tempObj = formatter.format(new Date(Long.parseLong(temp)));
					}
					// Spaces are removed before URL-encoding, so they never appear as "+" in the
					// signed string.
					tempObj = URLEncoder.encode(
							((String) tempObj).replaceAll(" ", ""), "UTF-8");
				} else if (tempObj instanceof Boolean) {
					if ((Boolean) tempObj)
						tempObj = "True";
					else
						tempObj = "False";
				}
				singStr += (tempObj);
			}
			signature = SignUtils.sign(singStr, UserModel.getInstance()
					.getSecretKey());
			return signature;
		} catch (Exception e) {
			return signature;
		}
	}

	/**
	 * The dialog is built on the first call and reused on later calls; its four option views route
	 * their clicks back to this activity's onClick.
	 */
	public void showMenuDialog() {
		if (menuDialog == null) {
			menuDialog = new Dialog(this, R.style.Translucent_NoTitle);
			menuDialog.setCanceledOnTouchOutside(true);
			Window window = menuDialog.getWindow();
			WindowManager.LayoutParams wl = new WindowManager.LayoutParams();
			wl.width = WindowManager.LayoutParams.MATCH_PARENT;
			wl.height = WindowManager.LayoutParams.WRAP_CONTENT;
			wl.x = 120;
			wl.y = 100;
			window.setAttributes(wl);
			menuDialog.setContentView(R.layout.custom_dialog);
			menuDialog.findViewById(R.id.wechat_friends_1)
					.setOnClickListener(this);
			menuDialog.findViewById(R.id.wechat_friends_2)
					.setOnClickListener(this);
			menuDialog.findViewById(R.id.cancel_1).setOnClickListener(this);
			menuDialog.findViewById(R.id.cancel_2).setOnClickListener(this);
		}
		menuDialog.show();
	}

	/**
	 * 点击返回上一页面而不是退出浏览器
	 */
	void goBackOrExit() {
		// Same logic as onBackPressed, reached from the back button and from the error dialog's OK
		// button.
		if (webView.canGoBack()) {
			webView.goBack();
			if (null != titleHistory && titleHistory.size() > 1) {
				titleHistory.remove(titleHistory.size() - 1);
				titleView.setText(titleHistory.get(titleHistory.size() - 1));
				if (titleHistory.size() > 1)
					closeButton.setVisibility(View.VISIBLE);
				else
					closeButton.setVisibility(View.GONE);
			}
		} else {
			webView.destroy();
			finish();
			if (null != titleHistory) {
				titleHistory.clear();
				titleHistory = null;
			}
		}
	}

	/**
	 * Can be called whether or not the dialog has been created or is showing.
	 */
	public void dismissMenu() {
		if (null != menuDialog && menuDialog.isShowing())
			menuDialog.dismiss();
	}
}
