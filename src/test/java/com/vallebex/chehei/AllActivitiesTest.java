/*
 * Starts each activity the manifest declares under the app's package, with the extras its callers
 * supply: the guide before any login, every other screen after an anonymous login service has
 * produced a userId. For each screen, startAndCheck runs it through setup, checks it shows content
 * (or, for the WX entry screen, that it closes), lets the first replies arrive, requires RESUMED
 * and then closes it. Meanwhile System.err is copied into a buffer and ShadowLog is cleared per
 * screen, so caughtExceptions can report exceptions the app printed with an app frame in their
 * trace. All failures are gathered and reported in one assertion at the end.
 */
package com.vallebex.chehei;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.test.runner.lifecycle.ActivityLifecycleMonitorRegistry;
import androidx.test.runner.lifecycle.Stage;

import com.vallebex.chehei.activity.AddressEditActivity;
import com.vallebex.chehei.activity.AdvertActivity;
import com.vallebex.chehei.activity.BacrodeSucceedActivity;
import com.vallebex.chehei.activity.CarInsuranceCompanyActivity;
import com.vallebex.chehei.activity.ChooseFKOilCardActivity;
import com.vallebex.chehei.activity.CodeScanActivity;
import com.vallebex.chehei.activity.DevicSIMAttestationActivity;
import com.vallebex.chehei.activity.Document_Folder.Card_Detail_Activity;
import com.vallebex.chehei.activity.Document_Folder.payActivity;
import com.vallebex.chehei.activity.FKOilCardTransactActivity;
import com.vallebex.chehei.activity.FKOilCardTransactDetailsActivity;
import com.vallebex.chehei.activity.FKOilCouponActivity;
import com.vallebex.chehei.activity.FamiliarQuestionActivity;
import com.vallebex.chehei.activity.GuideActivity;
import com.vallebex.chehei.activity.InsuranceChooseCityActivity;
import com.vallebex.chehei.activity.JourneyPath2thActivity;
import com.vallebex.chehei.activity.JourneySuggestionsActivity;
import com.vallebex.chehei.activity.KeepLiveActivity;
import com.vallebex.chehei.activity.LoveCarAddActivity;
import com.vallebex.chehei.activity.LoveCarEditActivity;
import com.vallebex.chehei.activity.Mains.UserCommentsActivity;
import com.vallebex.chehei.activity.MessageDataActivity;
import com.vallebex.chehei.activity.OilCardEditActivity;
import com.vallebex.chehei.activity.OnlinePaymentActivity;
import com.vallebex.chehei.activity.OrderConfirmationActivity;
import com.vallebex.chehei.activity.OrderDetailActivity;
import com.vallebex.chehei.activity.PaymentResultActivity;
import com.vallebex.chehei.activity.PaymentSucceedActivity;
import com.vallebex.chehei.activity.PersonCenter.ChooseCarModelActivity;
import com.vallebex.chehei.activity.PersonCenter.ViolationQueryActivity;
import com.vallebex.chehei.activity.ShopAddressActivity;
import com.vallebex.chehei.activity.ShopDetailActivity;
import com.vallebex.chehei.activity.ShowMyDiscountActivity;
import com.vallebex.chehei.activity.WebViewActivity;
import com.vallebex.chehei.activity.WebViewHaveHeadActivity;
import com.vallebex.chehei.activity.WebViewNoHeadActivity;
import com.vallebex.chehei.activity.WebViewShareActivity;
import com.vallebex.chehei.activity.WebViewTitleActivity;
import com.vallebex.chehei.activity.WeizhangShowActivity;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.listeners.AnonymLoginService;
import com.vallebex.chehei.models.PerSon.ViolationBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.wxapi.WXEntryActivity;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.io.Serializable;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Every activity the manifest declares, started as its callers start it (with the extras they put in
 * the intent, and with a logged-in user but for the guide): each must show its layout and stay
 * RESUMED while the server's first answers arrive, without an exception thrown or caught and printed.
 * All broken screens are listed in one failure.
 */
public class AllActivitiesTest extends AppTest {

    /** Screens that show no layout of their own: they only resume (KeepLive's 1-pixel window) or close at once (WeChat's return). */
    private static final Class<?> KEEP_LIVE = KeepLiveActivity.class, WX_ENTRY = WXEntryActivity.class;

    /** Screens (and their subclasses) whose onDestroy ends the process with System.exit: these are only stopped. */
    private static final List<Class<?>> EXIT_ON_DESTROY = Arrays.asList(WebViewTitleActivity.class,
            WebViewShareActivity.class, WebViewHaveHeadActivity.class, WebViewNoHeadActivity.class);

    /** Screens started before anyone is logged in, as their caller starts them: the guide (WelcomeActivity, fresh install). */
    private static final List<Class<?>> BEFORE_LOGIN = Arrays.asList(GuideActivity.class);

    /** Screens that close themselves, by their own rule, once the server answers: the prize popup for a user with no new prize. */
    private static final List<Class<?>> CLOSE_ON_ANSWER = Arrays.asList(AdvertActivity.class);

    @Test
    public void everyDeclaredActivityStartsAndShowsItsLayout() throws Exception {
        grantStartPermissions();
        List<Class<? extends Activity>> screens = new ArrayList<>();
        for (ActivityInfo info : app().getPackageManager()
                .getPackageInfo(app().getPackageName(), PackageManager.GET_ACTIVITIES).activities) {
            // Only activities under the app's package are tested; manifest entries under any other
            // package are skipped by this prefix.
            if (info.name.startsWith("com.vallebex.chehei.")) {
                screens.add(Class.forName(info.name).asSubclass(Activity.class));
            }
        }
        // The floor on the count keeps the test from passing with little tested when the package
        // manager returns only a few activities.
        assertTrue("only " + screens.size() + " activities declared", screens.size() > 100);
        Map<Class<?>, Bundle> extras = callersExtras();
        List<String> failures = new ArrayList<>();
        // What the screens print on System.err: the traces of exceptions they catch.
        PrintStream err = System.err;
        ByteArrayOutputStream printed = new ByteArrayOutputStream();
        // Each byte goes both to the real stream, so the output stays visible, and to printed,
        // which is reset before each screen and scanned after it; autoflush is on.
        System.setErr(new PrintStream(new OutputStream() {
            @Override
            public void write(int b) {
                err.write(b);
                printed.write(b);
            }
        }, true));
        try {
            // Two passes: the first runs only the BEFORE_LOGIN screens with nobody logged in, the
            // second logs in once and runs all the others.
            for (boolean loggedIn : new boolean[]{false, true}) {
                if (loggedIn) {
                    // The anonymous login service is created and sent one start command; the wait
                    // ends once it has stored a positive userId.
                    Robolectric.buildService(AnonymLoginService.class, new Intent(app(), AnonymLoginService.class))
                            .create().startCommand(0, 1);
                    waitUntil("the anonymous login", () -> UserModel.getInstance().getUserId() > 0);
                }
                for (Class<? extends Activity> type : screens) {
                    // Runs a screen only when its membership in BEFORE_LOGIN matches the pass:
                    // members when loggedIn is false, all others when it is true.
                    if (BEFORE_LOGIN.contains(type) != loggedIn) {
                        // Clearing both sources before each screen means any exception found
                        // afterwards belongs to this screen.
                        printed.reset();
                        ShadowLog.clear();
                        String problem = startAndCheck(type, extras.get(type));
                        String caught = caughtExceptions(printed.toString());
                        if (problem != null || caught != null) {
                            // The entry drops the package prefix and joins both findings with "; "
                            // when both exist, e.g. "activity.X: shows no layout; caught ...".
                            failures.add(type.getName().substring("com.vallebex.chehei.".length()) + ": "
                                    + (problem == null ? caught : caught == null ? problem : problem + "; " + caught));
                        }
                    }
                }
            }
        } finally {
            // Restores the real stream even when a screen throws out of the loop.
            System.setErr(err);
        }
        assertTrue(failures.size() + " of " + screens.size() + " screens fail:\n" + String.join("\n", failures), failures.isEmpty());
    }

    /** Starts one screen as its callers do; the problem it shows, or null. */
    private static String startAndCheck(Class<? extends Activity> type, Bundle extras) {
        Intent intent = new Intent(app(), type);
        if (extras != null) {
            intent.putExtras(extras);
        }
        if (type == KEEP_LIVE) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
        String problem = null;
        try {
            // setup runs create, start, postCreate, resume and visible; an exception in any of
            // them lands in the catch and becomes the problem.
            Activity activity = controller.setup().get();
            ViewGroup content = activity.findViewById(android.R.id.content);
            // The WX entry screen passes only if it is finishing right after setup; it is neither
            // settled nor checked for layout.
            if (type == WX_ENTRY) {
                problem = activity.isFinishing() ? null : "stays open";
            } else if (type != KEEP_LIVE && content.getChildCount() == 0) {
                problem = "shows no layout";
            } else {
                settle();
                Stage stage = ActivityLifecycleMonitorRegistry.getInstance().getLifecycleStageOf(activity);
                // Since && binds tighter than ||, this fails on any stage but RESUMED, or on a
                // finishing screen outside CLOSE_ON_ANSWER: AdvertActivity finishing while RESUMED
                // passes, but a STOPPED screen always fails.
                if (stage != Stage.RESUMED || activity.isFinishing() && !CLOSE_ON_ANSWER.contains(type)) {
                    problem = "not resumed but " + stage + (activity.isFinishing() ? ", finishing" : "");
                }
            }
        } catch (Throwable e) {
            problem = trace(e);
        }
        try {
            // Closing runs even after a failed start, so the next screen does not begin beside a
            // live one; pause and stop always run.
            controller.pause().stop();
            // isAssignableFrom also matches subclasses of the listed types, and these are left
            // stopped rather than destroyed.
            if (EXIT_ON_DESTROY.stream().noneMatch(exits -> exits.isAssignableFrom(type))) {
                controller.destroy();
            }
            shadowOf(Looper.getMainLooper()).idle();
        } catch (Throwable e) {
            // An exception on close is appended after the start problem, so one entry can hold
            // both.
            problem = (problem == null ? "" : problem + "; ") + "on close: " + trace(e);
        }
        return problem;
    }

    /** The exceptions printed or logged that passed through the app's code, each with its first app frame; null if none. */
    private static String caughtExceptions(String printed) {
        List<String> found = new ArrayList<>();
        // Exceptions passed to Log calls are kept by ShadowLog; their traces are rendered and
        // appended to the printed text so one scan covers both sources.
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            if (item.throwable != null) {
                StringWriter trace = new StringWriter();
                item.throwable.printStackTrace(new PrintWriter(trace));
                printed += "\n" + trace;
            }
        }
        String exception = null;
        for (String line : printed.split("\\r?\\n")) {
            String trimmed = line.trim();
            // A line such as "java.lang.IllegalStateException: msg" or "Caused by: x.YError" opens
            // an exception, replacing any still pending.
            if (trimmed.matches("(Caused by: )?[\\w.$]+(Exception|Error)(: .*)?")) {
                exception = trimmed;
            } else if (exception != null && (trimmed.startsWith("at com.vallebex.") || trimmed.startsWith("at com.evvirix."))) {
                found.add("caught " + exception + "\n      " + trimmed);
                exception = null;
            }
        }
        return found.isEmpty() ? null : String.join("; ", found);
    }

    /** Lets the replies of the screen's first requests arrive and be handled on the main looper. */
    private static void settle() {
        // A fixed 300 ms window, draining the looper every 20 ms (about 15 rounds), gives replies
        // from other threads time to post to the main looper and be handled.
        long end = System.currentTimeMillis() + 300;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // Turns the interrupt into an unchecked exception, which startAndCheck's catch
                // records as the problem.
                throw new RuntimeException(e);
            }
        }
    }

    /** The exception and the app frames it passed through, innermost cause first. */
    private static String trace(Throwable e) {
        // Walks to the innermost cause, stopping at a cause that is the exception itself so the
        // loop ends; e.g. a RuntimeException wrapping a NullPointerException reports the
        // NullPointerException.
        while (e.getCause() != null && e.getCause() != e) {
            e = e.getCause();
        }
        StringBuilder out = new StringBuilder(e.toString());
        int frames = 0;
        for (StackTraceElement frame : e.getStackTrace()) {
            // Only frames under the two app prefixes are kept, at most four, so each failure
            // points into app code without the library stack.
            if (frame.getClassName().startsWith("com.vallebex") || frame.getClassName().startsWith("com.evvirix")) {
                out.append("\n      at ").append(frame);
                if (++frames == 4) {
                    break;
                }
            }
        }
        return out.toString();
    }

    /** The extras each screen's callers in src/main/java put in its intent (only screens that read some). */
    private static Map<Class<?>, Bundle> callersExtras() {
        // Screens missing from this map are started with no extras.
        Map<Class<?>, Bundle> m = new HashMap<>();
        // The image URL points at the backend, so screens that load it reach a server that
        // answers.
        String image = backend.url() + "/pjms/images/question.png";
        String privacy = "http://agreements.example/pingjia_app/dist/index.html#/protocol/privacy";
        // GuideActivity, Login, YinSiActivity ...; BuyInsuranceActivity; ActionCenterActivity ...; CarInsuranceCompanyActivity ...
        m.put(WebViewTitleActivity.class, bundle("linkUrl", privacy));
        m.put(WebViewActivity.class, bundle("linkUrl", "https://vicp.ecpic.com.cn/public/renew/plateNoInfo.html?source=106"));
        m.put(WebViewHaveHeadActivity.class, bundle("linkUrl", privacy));
        m.put(WebViewNoHeadActivity.class, bundle("linkUrl", privacy));
        m.put(WebViewShareActivity.class, bundle("linkUrl", privacy, "title", "分享", "content", "内容", "narrowImageUrl", image));
        // AddressListActivity, FKOilCardTransactActivity, OrderConfirmationActivity
        m.put(AddressEditActivity.class, bundle("type", "add"));
        // DevicSIMAttestationActivity (after the real-name upload)
        m.put(BacrodeSucceedActivity.class, bundle("device_type", "1"));
        // CarInsuranceCentreActivity
        m.put(CarInsuranceCompanyActivity.class, bundle("insurerInfo",
                bundle("token", "token", "accountId", "1", "cityCode", "310100", "orgCode", "PICC")));
        m.put(InsuranceChooseCityActivity.class, bundle("accessToken", "token"));
        // CarInsuranceCompanyActivity
        m.put(ShowMyDiscountActivity.class, bundle("cityCode", "310100"));
        m.put(UserCommentsActivity.class, bundle("orgCode", "PICC"));
        // InsuredInfoActivity
        m.put(ChooseCarModelActivity.class, bundle("carModel", "大众朗逸", "carPlateNo", "沪A12345",
                "vin", "LSVAU2180N2183294", "engineNo", "183294", "purchaseDate", "2020-05-01",
                "mownerName", "张三", "mownerCardNumber", "310101199001011234", "mownerPhone", "13800000000",
                "minsuredName", "张三", "minsuredCarNumber", "310101199001011234", "minsuredPhone", "13800000000",
                "mbeInsuredName", "张三", "mbeInsuredCardNumber", "310101199001011234", "mbeInsuredPhone", "13800000000"));
        // FKOilCardTransactActivity, OilRechargeFragment
        m.put(ChooseFKOilCardActivity.class, bundle("fromFOCTA", true));
        // OilRechargeFragment, ChooseFKOilCardActivity
        m.put(FKOilCardTransactActivity.class, bundle("chooseType", "-1"));
        // The amount is an Integer, so bundle stores it with putInt rather than as text.
        m.put(FKOilCouponActivity.class, bundle("amount", 1000));
        // FKOilCardTransactHistoryActivity, OilRechargeFragment
        m.put(FKOilCardTransactDetailsActivity.class, bundle("cardType", "0", "cardNo", "1000113100012345678",
                "oriPrice", "1000", "discountPrice", "960", "logisticsName", "顺丰", "logisticsNum", "SF100200300",
                "status", "1", "orderTime", "2024-05-01 08:00:00", "orderId", "FK1001", "address", "上海市黄浦区人民路1号",
                "recipientName", "张三", "tel", "13800000000"));
        // ChooseCarActivity, LoveCarAddActivity; LoveCarIndexActivity; ResponseUtils
        m.put(CodeScanActivity.class, bundle("carId", "1"));
        m.put(LoveCarEditActivity.class, bundle("carId", "1"));
        m.put(ViolationQueryActivity.class, bundle("carId", "1"));
        // MotorViolationActivity, ViolationQueryActivity (BindDeviceActivity passes "BindDeviceAdd", LoveCarIndexActivity none)
        m.put(LoveCarAddActivity.class, bundle("type", "violationAdd"));
        // BindDeviceActivity, CodeScanActivity
        m.put(DevicSIMAttestationActivity.class, bundle("status", "0"));
        // MyDiscountActivity; DocumentFolderActivity
        m.put(Card_Detail_Activity.class, bundle("name", AppConfig.detailKey));
        m.put(payActivity.class, bundle(AppConfig.folderOrderPriceKey, "99"));
        // JourneyHomeFragment; JourneyPath2thActivity
        m.put(JourneyPath2thActivity.class, bundle("journey", bundle("startTime", "2024-05-01 08:00:00",
                "endTime", "2024-05-01 08:30:00", "riskScore", "90", "startAddress", "人民广场", "endAddress", "陆家嘴",
                "distanceTravelled", "12.5", "duration", "30分钟", "avgSpeed", "25", "maxSpeed", "60",
                "speedScore", "90", "decelScore", "90", "distanceScore", "90", "areaScore", "90", "durationScore", "90",
                "nightScore", "90", "accelScore", "90", "accelCount", "1", "decelCount", "1", "giveMoney", "0.5",
                "isExample", false)));
        m.put(JourneySuggestionsActivity.class, bundle("startDate", "1714521600"));
        // ChooseOilCardActivity
        m.put(OilCardEditActivity.class, bundle("type", "add"));
        // payActivity (the other callers pass "orderId" only)
        m.put(OnlinePaymentActivity.class, bundle("signStr", "YK1001", "amount", "99", "orderTimeLeft", 900));
        // OnlinePaymentActivity
        m.put(PaymentResultActivity.class, bundle("orderId", "YK1001", "result", false));
        m.put(PaymentSucceedActivity.class, bundle("type", "0"));
        // ShopDetailActivity
        m.put(OrderConfirmationActivity.class, bundle("shop", bundle("productId", "1", "integral", "100",
                "name", "洗车券", "payType", "0", "money", "0", "marketPrice", "30", "image", image)));
        // ShopOrderActivity
        m.put(OrderDetailActivity.class, bundle("order", bundle("orderStatus", "1", "orderTimeStamp", "1714521600000",
                "orderId", "SO1001", "useAddress", "上海市黄浦区人民路1号", "useName", "张三", "useTel", "13800000000",
                "img", image, "name", "洗车券", "num", "1", "point", "100", "usePrice", "0.0",
                "logisticsName", "顺丰", "logisticsNum", "SF100200300")));
        // ShopIndexActivity, AdvertActivity
        m.put(ShopDetailActivity.class, bundle("productId", "1"));
        // No caller in the code: the keys the screen reads.
        m.put(ShopAddressActivity.class, bundle("productId", "1"));
        m.put(FamiliarQuestionActivity.class, bundle("imageUrl", image));
        // Gson parses the lenient JSON into an ArrayList of ViolationBean.DataBean; ArrayList is
        // Serializable, so bundle stores it with putSerializable.
        m.put(WeizhangShowActivity.class, bundle("data", new Gson().fromJson("[{act: '超速行驶', date: '2024-05-01 08:10:00',"
                + " money: '200', fen: '3', wzcity: '上海', area: '延安高架'}]", new TypeToken<ArrayList<ViolationBean.DataBean>>() {
        }.getType())));
        m.put(MessageDataActivity.class, bundle("messageTittle", "通知", "messageData", "您的订单已发货"));
        return m;
    }

    /**
     * Builds a Bundle from alternating keys and values: String, Integer, Boolean and Bundle values
     * use their typed put, and anything else is cast to Serializable, e.g. bundle("a", 1, "b",
     * true) puts int 1 and boolean true; an odd argument count throws
     * ArrayIndexOutOfBoundsException at the last key, and a value that is not Serializable throws
     * ClassCastException.
     */
    private static Bundle bundle(Object... keysAndValues) {
        Bundle b = new Bundle();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            String key = (String) keysAndValues[i];
            Object value = keysAndValues[i + 1];
            if (value instanceof String) {
                b.putString(key, (String) value);
            } else if (value instanceof Integer) {
                b.putInt(key, (Integer) value);
            } else if (value instanceof Boolean) {
                b.putBoolean(key, (Boolean) value);
            } else if (value instanceof Bundle) {
                b.putBundle(key, (Bundle) value);
            } else {
                b.putSerializable(key, (Serializable) value);
            }
        }
        return b;
    }
}
