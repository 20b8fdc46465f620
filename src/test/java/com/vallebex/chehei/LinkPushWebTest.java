package com.vallebex.chehei;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.activity.ActionCenterActivity;
import com.vallebex.chehei.activity.AdvertActivity;
import com.vallebex.chehei.activity.BindDeviceActivity;
import com.vallebex.chehei.activity.CardActivationActivity;
import com.vallebex.chehei.activity.GuideActivity;
import com.vallebex.chehei.activity.Login;
import com.vallebex.chehei.activity.LoveCarIndexActivity;
import com.vallebex.chehei.activity.MainActivity;
import com.vallebex.chehei.activity.MotorViolationActivity;
import com.vallebex.chehei.activity.OilIndexActivity;
import com.vallebex.chehei.activity.PingJiaCodeExplainActivity;
import com.vallebex.chehei.activity.PointDetailActivity;
import com.vallebex.chehei.activity.ReceiveCodeActivity;
import com.vallebex.chehei.activity.ShopIndexActivity;
import com.vallebex.chehei.activity.WebViewHaveHeadActivity;
import com.vallebex.chehei.activity.WebViewNoHeadActivity;
import com.vallebex.chehei.activity.WebViewTitleActivity;
import com.vallebex.chehei.activity.WelcomeActivity;
import com.vallebex.chehei.activity.PersonCenter.MyIntgerActivity;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.SignUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import cn.jpush.android.api.JPushInterface;

import java.io.File;
import java.lang.reflect.Method;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 2 (a pingjia:// link), 25 (promotions), 27 (a push notification opened) and 29 (the in-app
 * web pages).
 */
public class LinkPushWebTest extends AppTest {

    /**
     * One page address used as link parameter, push parameter and linkUrl extra, so every check
     * compares against the same string.
     */
    static final String FESTIVAL = "http://www.home.example/activity/oil-festival";

    /** The intent of the activity started last (anywhere in the app), which must be of the given type. */
    protected static Intent started(Class<? extends Activity> type) {
        // Takes the intent off the shadow's queue, so the next call reads the following start.
        Intent next = shadowOf(app()).getNextStartedActivity();
        assertTrue("no activity started, expected " + type.getSimpleName(), next != null);
        // Compares fully qualified class names, so a same-named class in another package fails.
        assertEquals(type.getName(), next.getComponent().getClassName());
        return next;
    }

    /** Starts the activity an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T open(Intent intent) {
        try {
            // The intent itself is passed on, so its extras and data reach the started activity; a
            // class name that does not load becomes an AssertionError.
            return start((Class<T>) Class.forName(intent.getComponent().getClassName()), intent);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    static void idle() {
        // Runs the tasks already due on the main looper without moving the clock.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Opens a pingjia:// link as a browser would: the VIEW intent goes where the manifest routes it. */
    static Activity openLink(String json) {
        grantStartPermissions();
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("pingjia://" + json));
        // BROWSABLE makes the lookup match only activities a browser may open, as the manifest's
        // link filter must allow.
        view.addCategory(Intent.CATEGORY_BROWSABLE);
        ResolveInfo to = app().getPackageManager().resolveActivity(view, 0);
        assertEquals(WelcomeActivity.class.getName(), to.activityInfo.name);
        // Made explicit only after the check that the manifest picks WelcomeActivity, so start
        // runs the activity resolution chose.
        view.setClassName(app(), to.activityInfo.name);
        Activity welcome = start(WelcomeActivity.class, view);
        // The splash loads its ad first (its answer restarts the 3 s count), then the count runs out.
        waitUntil("the splash ad", () -> new File(app().getFilesDir(), "welcome_image_cache.sdf").exists());
        // Four seconds pass a 3 s count, so the splash has handed the link on before the caller
        // reads the queue.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        return welcome;
    }

    @Test
    public void deepLinkOpensItsPageOverMainWhenLoggedIn() {
        storeUser();
        openLink("{\"urlType\":\"2\",\"urlParam\":\"" + FESTIVAL + "\"}");
        Intent page = started(WebViewHaveHeadActivity.class);
        // The linked page is started before MainActivity, so it is taken off the queue first.
        started(MainActivity.class);
        WebViewHaveHeadActivity web = open(page);
        String uid = String.valueOf(UserModel.getInstance().getUserId());
        // Example: a user id of 12 signs "12" followed by AppConfig.source with the user's secret
        // key; the query sits in the order appId, uuid, signature.
        String expected = FESTIVAL + "?appId=" + uid + "&uuid=" + AppConfig.source + "&signature="
                + SignUtils.sign(uid + AppConfig.source, UserModel.getInstance().getSecretKey());
        assertEquals(expected, shadowOf((WebView) web.findViewById(R.id.have_head_webview)).getLastLoadedUrl());
    }

    @Test
    public void deepLinkWithoutLoginGoesToGuideAndDropsTheLink() {
        openLink("{\"urlType\":\"2\",\"urlParam\":\"" + FESTIVAL + "\"}");
        started(GuideActivity.class);
        // Without a stored user, only the guide starts and the link is not opened later.
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    /** What JPush does when a notification arrives or is tapped; Android hands it to the manifest's receiver. */
    static void push(String action, String alert, String extra) {
        JPushInterface.deliverNotification(app(), action, 7, alert, extra);
        // The receiver's work runs before the test checks the queue or the user.
        idle();
    }

    static String target(String urlType, String urlParam) {
        // For example target("3", "6") gives {"pingjia":{"urlType":"3","urlParam":"6"}}, the shape
        // the shop test opens.
        return "{\"pingjia\":{\"urlType\":\"" + urlType + "\",\"urlParam\":\"" + urlParam + "\"}}";
    }

    @Test
    public void openedPushOpensMainAndTheScreenItNames() {
        storeUser();
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "积分商城上新了", target("3", "6"));
        ShopIndexActivity shop = open(started(ShopIndexActivity.class));
        Intent main = started(MainActivity.class);
        // MainActivity gets the push's extra JSON unchanged.
        assertEquals(target("3", "6"), main.getStringExtra(JPushInterface.EXTRA_EXTRA));
        waitUntil("the goods", () -> texts(shop.getWindow().getDecorView()).contains("50元加油券"));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pushExtrasPickTheScreen() {
        storeUser();
        // Index i answers urlParam i + 1, so codes 1 to 8 map to these screens in order.
        Class<?>[] screens = {MotorViolationActivity.class, OilIndexActivity.class, OilIndexActivity.class,
                ActionCenterActivity.class, BindDeviceActivity.class, ShopIndexActivity.class,
                PingJiaCodeExplainActivity.class, PointDetailActivity.class};
        for (int i = 0; i < screens.length; i++) {
            push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", target("3", String.valueOf(i + 1)));
            Intent screen = started((Class<? extends Activity>) screens[i]);
            if (i == 1 || i == 2) {
                // Codes 2 and 3 both open OilIndexActivity, told apart by "where": i = 1 gives 0,
                // i = 2 gives 1.
                assertEquals(i - 1, screen.getIntExtra("where", -1));
            }
            started(MainActivity.class);
        }
        // urlType 2: a web page; escaped JSON (as some senders give it) still parses.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", "{\\\"pingjia\\\":{\\\"urlType\\\":\\\"2\\\",\\\"urlParam\\\":\\\"" + FESTIVAL + "\\\"}}");
        assertEquals(FESTIVAL, started(WebViewHaveHeadActivity.class).getStringExtra("linkUrl"));
        started(MainActivity.class);
        // An unknown code opens only the home screen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", target("3", "9"));
        started(MainActivity.class);
        assertNull(shadowOf(app()).getNextStartedActivity());
    }

    @Test
    public void pushAboutALoginElsewhereEndsTheLogin() {
        storeUser();
        int uid = UserModel.getInstance().getUserId();
        // A received (not opened) notification changes nothing unless its text is the
        // login-elsewhere message; that one clears the user id to 0, shows a toast and starts
        // ReceiveCodeActivity.
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "您的账号有新的积分到账", "");
        assertEquals(uid, UserModel.getInstance().getUserId());
        assertNull(shadowOf(app()).getNextStartedActivity());
        push(JPushInterface.ACTION_NOTIFICATION_RECEIVED, "您的账号已在其他设备登录", "");
        assertEquals(0, UserModel.getInstance().getUserId());
        assertEquals("该账号已在其他设备登录，您需要重新登录", ShadowToast.getTextOfLatestToast());
        started(ReceiveCodeActivity.class);
    }

    @Test
    @SuppressWarnings("unchecked")
    public void actionCenterOpensEachPromotionByItsType() {
        storeUser();
        // Code 4 opens the action center, the fourth entry of the table in
        // pushExtrasPickTheScreen.
        push(JPushInterface.ACTION_NOTIFICATION_OPENED, "", target("3", "4"));
        ActionCenterActivity center = open(started(ActionCenterActivity.class));
        started(MainActivity.class);
        RecyclerView list = center.findViewById(R.id.activity_list);
        waitUntil("the promotions", () -> list.getAdapter().getItemCount() == 4);
        Class<?>[] screens = {WebViewHaveHeadActivity.class, OilIndexActivity.class, BindDeviceActivity.class, LoveCarIndexActivity.class};
        for (int i = 0; i < screens.length; i++) {
            list.scrollToPosition(i);
            // Scrolling and letting 100 ms pass lays the row out, so its view holder exists before
            // it is clicked.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            list.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.activity_cover).performClick();
            Intent screen = started((Class<? extends Activity>) screens[i]);
            if (i == 0) {
                assertEquals(FESTIVAL, screen.getStringExtra("linkUrl"));
            } else if (i == 2) {
                // The default given is true, so reading false proves the extra was set to false.
                assertEquals(false, screen.getBooleanExtra("havedevice", true));
            }
        }
    }

    @Test
    public void homeAndMeOpenEtcBargainAndInvitePages() {
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        // What the home screen starts on its own (the permission request ...) is not part of this job.
        while (shadowOf(app()).getNextStartedActivity() != null) {
        }
        // The ETC site opens for a guest; the bargain page asks for a login first.
        main.findViewById(R.id.home_etc_layout).performClick();
        Intent etc = started(WebViewTitleActivity.class);
        main.findViewById(R.id.home_bargain_layout).performClick();
        // A guest tapping bargain starts nothing; a dialog asks for a login instead.
        assertNull(shadowOf(app()).getNextStartedActivity());
        assertEquals("请先登录", ((TextView) ShadowDialog.getLatestDialog().findViewById(android.R.id.message)).getText().toString());
        WebViewTitleActivity etcPage = open(etc);
        WebView etcView = etcPage.findViewById(R.id.webview);
        // The ETC page gets a fixed address with no user query, since no user is stored.
        assertEquals("https://etc.example/index.php/index/index.html?staff_no=YOUR_STAFF_NO", shadowOf(etcView).getLastLoadedUrl());

        storeUser();
        main.findViewById(R.id.home_bargain_layout).performClick();
        WebViewNoHeadActivity bargain = open(started(WebViewNoHeadActivity.class));
        assertEquals(signedNoHead("https://portal.example/pingjia_app/dist/index.html#/bargain/list?"),
                shadowOf((WebView) bargain.findViewById(R.id.webView)).getLastLoadedUrl());
        main.findViewById(R.id.img_tab_b_icon).performClick();
        idle();
        main.findViewById(R.id.inviteLayout).performClick();
        WebViewNoHeadActivity invite = open(started(WebViewNoHeadActivity.class));
        // This prefix already ends in "?&", so the signed query follows directly after it.
        assertEquals(signedNoHead("https://app.example/pingjia_app/dist/index.html#/invite/index?&"),
                shadowOf((WebView) invite.findViewById(R.id.webView)).getLastLoadedUrl());
    }

    /** The address a WebViewNoHeadActivity page loads: the link with the user's signed query. */
    static String signedNoHead(String prefix) {
        // Builds the same signed query as the page with a head, plus channelId, and ends it with
        // the secret key itself as "as".
        UserModel user = UserModel.getInstance();
        String uid = String.valueOf(user.getUserId());
        return prefix + "appId=" + uid + "&uuid=" + AppConfig.source + "&channelId=" + AppConfig.channelId
                + "&signature=" + SignUtils.sign(uid + AppConfig.source, user.getSecretKey()) + "&as=" + user.getSecretKey();
    }

    static Object bridge(WebView view, String name, String method, Object... args) throws Exception {
        // The object the page registered under name; the first public method with a matching name
        // is invoked, so overloads are not told apart and args must fit that method.
        Object js = shadowOf(view).getJavascriptInterface(name);
        for (Method m : js.getClass().getMethods()) {
            if (m.getName().equals(method)) {
                return m.invoke(js, args);
            }
        }
        throw new AssertionError("no " + name + "." + method);
    }

    @Test
    public void pageWithHeadSharesAndRunsItsBridge() throws Exception {
        storeUser();
        Intent intent = new Intent(app(), WebViewHaveHeadActivity.class).putExtra("linkUrl", FESTIVAL);
        WebViewHaveHeadActivity page = start(WebViewHaveHeadActivity.class, intent);
        WebView view = page.findViewById(R.id.have_head_webview);
        View share = page.findViewById(R.id.ib_share);
        // The server's share info for this page shows the share button.
        waitUntil("the share info", () -> share.getVisibility() == View.VISIBLE);
        share.performClick();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing() && menu.findViewById(R.id.wechat_friends_1) != null);
        menu.findViewById(R.id.cancel_1).performClick();
        assertTrue(!menu.isShowing());

        // The page sets a header that goes with every page it opens next.
        bridge(view, "czb", "setExtraInfoHead", "X-Pj-Token", "t-42");
        // A header set through the bridge is sent with the next page loaded through the client.
        view.getWebViewClient().shouldOverrideUrlLoading(view, "http://www.home.example/activity/oil");
        assertEquals("http://www.home.example/activity/oil", shadowOf(view).getLastLoadedUrl());
        assertEquals("t-42", shadowOf(view).getLastAdditionalHttpHeaders().get("X-Pj-Token"));

        // Navigation needs a map app; with AMap installed it opens AMap's navigation.
        bridge(view, "czb", "startNavigate", "39.9", "116.3", "39.915", "116.404");
        // No map app is installed yet, so navigation only shows a toast.
        assertEquals("请先安装导航软件", ShadowToast.getTextOfLatestToast());
        PackageInfo amap = new PackageInfo();
        amap.packageName = "com.autonavi.minimap";
        // Once the map package is installed, the same call starts that package's navigation link.
        shadowOf(app().getPackageManager()).installPackage(amap);
        bridge(view, "czb", "startNavigate", "39.9", "116.3", "39.915", "116.404");
        Intent navi = shadowOf(app()).getNextStartedActivity();
        assertEquals("com.autonavi.minimap", navi.getPackage());
        assertTrue(navi.getDataString().startsWith("androidamap://navi?"));
    }

    @Test
    public void pageWithoutHeadSharesAndGoesBackForItsScript() throws Exception {
        storeUser();
        Intent intent = new Intent(app(), WebViewNoHeadActivity.class).putExtra("linkUrl", FESTIVAL);
        WebViewNoHeadActivity page = start(WebViewNoHeadActivity.class, intent);
        WebView view = page.findViewById(R.id.webView);
        // Share through this page's bridge shows its own menu dialog; an empty pay string ends in
        // an error toast, and goBackNative finishes the page.
        bridge(view, "insurancePJ", "WebviewShare", "砍价", "帮我砍一刀", "", "http://www.home.example/bargain/1");
        idle();
        Dialog menu = ShadowDialog.getLatestDialog();
        assertTrue(menu.isShowing() && menu.findViewById(R.id.dialog_wxChat) != null);
        menu.findViewById(R.id.dialog_cancle).performClick();
        assertTrue(!menu.isShowing());
        bridge(view, "insurancePJ", "pjAliPay", "");
        assertEquals("获取支付信息异常", ShadowToast.getTextOfLatestToast());
        bridge(view, "insurancePJ", "goBackNative");
        idle();
        assertTrue(page.isFinishing());
    }

    @Test
    public void everyWebPageHandsPhoneAndPayLinksToTheSystem() {
        storeUser();
        Class<?>[] pages = {WebViewHaveHeadActivity.class, WebViewNoHeadActivity.class, WebViewTitleActivity.class};
        int[] views = {R.id.have_head_webview, R.id.webView, R.id.webview};
        for (int i = 0; i < pages.length; i++) {
            Activity page = open(new Intent(app(), pages[i]).putExtra("linkUrl", FESTIVAL));
            WebView view = page.findViewById(views[i]);
            // For each of the three page types, the phone link and both pay schemes are taken from
            // the WebView (true) and handed on as ACTION_VIEW with the same data.
            for (String link : new String[]{"tel:4000000000", "alipays://platformapi/startapp?appId=1", "weixin://wap/pay?x=1"}) {
                assertTrue(view.getWebViewClient().shouldOverrideUrlLoading(view, link));
                Intent system = shadowOf(app()).getNextStartedActivity();
                assertEquals(pages[i].getSimpleName() + " " + link, Intent.ACTION_VIEW + " " + link,
                        system.getAction() + " " + system.getDataString());
            }
        }
    }

    static void type(Activity screen, int id, String text) {
        ((EditText) screen.findViewById(id)).setText(text);
    }

    /** Registers with a phone number from the guide, as job 4 does: captcha, SMS code, login. */
    static void registerWithPhone(String tel) {
        // Order follows the guide: the captcha must be fetched before it is typed, and the Login
        // screen starts only after the SMS code is sent.
        GuideActivity guide = start(GuideActivity.class, new Intent(app(), GuideActivity.class));
        guide.findViewById(R.id.register_btn).performClick();
        ReceiveCodeActivity receive = open(started(ReceiveCodeActivity.class));
        waitUntil("the captcha", () -> backend.captcha(AppConfig.referrer) != null);
        type(receive, R.id.et_mobile, tel);
        type(receive, R.id.et_imgyzm, backend.captcha(AppConfig.referrer));
        receive.findViewById(R.id.btn_yes).performClick();
        // Peeks without consuming, so started below still reads the Login intent.
        waitUntil("the SMS code", () -> shadowOf(app()).peekNextStartedActivity() != null);
        Login login = open(started(Login.class));
        type(login, R.id.accountNumber, tel);
        type(login, R.id.code, backend.smsCode(tel));
        // The checkbox is ticked before the login button is pressed; the wait ends once a user id
        // above 0 is stored.
        login.findViewById(R.id.checkBox).performClick();
        login.findViewById(R.id.loginbutton).performClick();
        waitUntil("the login", () -> UserModel.getInstance().getUserId() > 0);
    }

    @Test
    public void advertPopupShowsNewPrizesOnce() {
        registerWithPhone("13800001234");
        // No prize yet: the popup closes itself.
        AdvertActivity none = start(AdvertActivity.class, new Intent(app(), AdvertActivity.class));
        // With no prize yet, the popup finishes by itself after the server's empty answer.
        waitUntil("the empty answer", none::isFinishing);

        // 1000 points from a points card, 800 of them exchanged for a 40-yuan allowance.
        CardActivationActivity card = start(CardActivationActivity.class, new Intent(app(), CardActivationActivity.class));
        card.findViewById(R.id.btn_open_exchange).performClick();
        type(card, R.id.et_code, "PJ2019B000000001");
        card.findViewById(R.id.btn_exchange).performClick();
        waitUntil("the points", () -> "兑换成功，请在我的卡券中查看".equals(ShadowToast.getTextOfLatestToast()));
        MyIntgerActivity points = start(MyIntgerActivity.class, new Intent(app(), MyIntgerActivity.class));
        // The wait's label ties this view turning INVISIBLE to the point goods having loaded.
        waitUntil("the point goods", () -> points.findViewById(R.id.iv_addcar_end).getVisibility() == View.INVISIBLE);
        points.findViewById(R.id.btn_fourty).performClick();
        // The exchange only goes ahead after the popup's confirm button.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure).performClick();
        waitUntil("the exchange", () -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()));

        AdvertActivity advert = start(AdvertActivity.class, new Intent(app(), AdvertActivity.class));
        waitUntil("the prize", () -> texts(advert.getWindow().getDecorView()).contains("40元平台津贴券"));
        // Confirming opens the coupons page and closes the popup.
        advert.findViewById(R.id.confirm_button).performClick();
        assertEquals("http://www.home.example/coupons", started(WebViewHaveHeadActivity.class).getStringExtra("linkUrl"));
        assertTrue(advert.isFinishing());
        AdvertActivity again = start(AdvertActivity.class, new Intent(app(), AdvertActivity.class));
        // A prize already shown is not shown again, so the second popup finishes too.
        waitUntil("the second answer", again::isFinishing);
    }
}
