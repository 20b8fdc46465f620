package com.vallebex.chehei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvirix.journey.api.DefaultJourneyRequest;
import com.vallebex.chehei.activity.AddressEditActivity;
import com.vallebex.chehei.activity.CardActivationActivity;
import com.vallebex.chehei.activity.OnlinePaymentActivity;
import com.vallebex.chehei.activity.OrderConfirmationActivity;
import com.vallebex.chehei.activity.OrderDetailActivity;
import com.vallebex.chehei.activity.PaymentSucceedActivity;
import com.vallebex.chehei.activity.ShopDetailActivity;
import com.vallebex.chehei.activity.ShopIndexActivity;
import com.vallebex.chehei.activity.ShopOrderActivity;
import com.vallebex.chehei.application.UserSession;
import com.vallebex.chehei.activity.MainActivity;
import com.vallebex.chehei.activity.PointDetailActivity;
import com.vallebex.chehei.activity.ReceiveCodeActivity;
import com.vallebex.chehei.activity.PersonCenter.MyIntgerActivity;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.SpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 18 (points: journey reward, points card, balance, exchange, records) and 19 (points shop:
 * goods, order with address, points-only payment, orders), with the rules they rest on.
 */
public class PointsShopTest extends AppTest {

    // ---- helpers shared with WalletDocumentsTest

    /** Logs in by phone as a person does: the captcha read off the image, the SMS code off the phone. */
    static void phoneLogin(String tel) {
        SpUtils.put(app(), "from", "GuideActivity");
        Activity code = start(ReceiveCodeActivity.class, new Intent(app(), ReceiveCodeActivity.class));
        waitUntil("the captcha image", () -> backend.captcha(AppConfig.referrer) != null);
        type(code, R.id.et_mobile, tel);
        type(code, R.id.et_imgyzm, backend.captcha(AppConfig.referrer));
        code.findViewById(R.id.btn_yes).performClick();
        waitUntil("the SMS code", () -> shadowOf(code).peekNextStartedActivity() != null);
        Activity login = follow(code);
        type(login, R.id.accountNumber, tel);
        type(login, R.id.code, backend.smsCode(tel));
        login.findViewById(R.id.checkBox).performClick();
        login.findViewById(R.id.loginbutton).performClick();
        waitUntil("the login", () -> !"".equals(SpUtils.get(app(), "userId", "")) && UserModel.getInstance().getUserId() > 0);
    }

    /**
     * The journey SDK uploads a drive of km kilometres that ended a day ago, as HandleJourneyService
     * does after a trip; the server credits its points (to claim) and its coins.
     */
    static void droveYesterday(int km) throws Exception {
        long end = System.currentTimeMillis() - 86400000L, start = end - 3600000L;
        JSONArray records = new JSONArray();
        double degrees = km / (6371 * Math.PI / 180);
        records.put(new JSONObject().put("time", start).put("latitude", 30.0).put("longitude", 120.0).put("speed", 16).put("pointType", 0));
        records.put(new JSONObject().put("time", end).put("latitude", 30.0 + degrees).put("longitude", 120.0).put("speed", 16).put("pointType", 0));
        DefaultJourneyRequest upload = new DefaultJourneyRequest(json -> json.put("userId", UserModel.getInstance().getUserId() + "")
                .put("channelId", AppConfig.channelId).put("records", records));
        boolean[] done = {false};
        upload.setListener(request -> done[0] = true);
        upload.send(app());
        waitUntil("the journey upload", () -> done[0]);
        assertEquals(0, upload.getStatusCode());
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static List<String> screen(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for a toast with this text. */
    static void toast(String text) {
        waitUntil("the toast " + text, () -> ShadowToast.showedToast(text));
    }

    private static final Map<Activity, ActivityController<?>> controllers = new HashMap<>();

    /** Starts a screen as Android would, keeping its controller so the test can come back to it. */
    static <T extends Activity> T open(Class<T> type) {
        ActivityController<T> controller = Robolectric.buildActivity(type, new Intent(app(), type)).setup();
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The screen the given one started, once it has started it. */
    @SuppressWarnings("unchecked")
    static Activity next(Activity from) {
        waitUntil("a screen started from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        Intent intent = shadowOf(from).getNextStartedActivity();
        System.out.println("DEBUG next " + intent);
        try {
            ActivityController<?> controller = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The person comes back to this screen from the one above it. */
    static void returnTo(Activity activity) {
        controllers.get(activity).pause().resume();
        idle();
    }

    /** Drives km kilometres and claims the points on the journey tab; returns the main screen. */
    static MainActivity earnPoints(int km) throws Exception {
        droveYesterday(km);
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.img_tab_c_icon).performClick();
        waitUntil("the reward card", () -> main.findViewById(R.id.rewardCard0).getVisibility() == View.VISIBLE);
        main.findViewById(R.id.rewardCard0).performClick();
        waitUntil("the claimed points", () -> String.valueOf(km).equals(text(main, R.id.integralText)));
        forgetStartedScreens();
        return main;
    }

    /** Drops the screens started so far (the journey tab's legend ...), so next() sees only what comes after. */
    static void forgetStartedScreens() {
        idle();
        while (shadowOf(app()).getNextStartedActivity() != null) {
            idle();
        }
    }

    /** The shown row of a list or grid that holds this text. */
    static View row(AdapterView<?> list, String text) {
        waitUntil("a row with " + text, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 4000);
            for (int i = 0; i < list.getChildCount(); i++) {
                if (texts(list.getChildAt(i)).contains(text)) {
                    return true;
                }
            }
            return false;
        });
        for (int i = 0; ; i++) {
            if (texts(list.getChildAt(i)).contains(text)) {
                return list.getChildAt(i);
            }
        }
    }

    /** Clicks the row of a list or grid that holds this text, as a tap on it would. */
    static void tapRow(AdapterView<?> list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    @Before
    public void freshSession() {
        // A new process holds no address choice; the test runner keeps static state between tests.
        UserSession.clearAll();
    }

    /** Clicks the button of the alert in front. */
    static void answer(int which) {
        waitUntil("an alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        idle();
    }

    // ---- job 18

    @Test
    public void journeyRewardAndPointsCardAreExchangedForACouponAndListed() throws Exception {
        phoneLogin("13800000018");
        droveYesterday(50);

        // Journey tab: the reward card shows the 50 points and claiming it shows the new balance.
        MainActivity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.img_tab_c_icon).performClick();
        waitUntil("the reward card", () -> main.findViewById(R.id.rewardCard0).getVisibility() == View.VISIBLE);
        assertEquals("50", text(main, R.id.amountText0));
        main.findViewById(R.id.rewardCard0).performClick();
        waitUntil("the claimed points", () -> "50".equals(text(main, R.id.integralText)));

        // Points card: the 16-character key adds 1000 points and shows in the history.
        Activity cards = start(CardActivationActivity.class, new Intent(app(), CardActivationActivity.class));
        cards.findViewById(R.id.btn_open_exchange).performClick();
        type(cards, R.id.et_code, "PJ2019B000000001");
        cards.findViewById(R.id.btn_exchange).performClick();
        toast("兑换成功，请在我的卡券中查看");
        waitUntil("the activation record", () -> screen(cards).contains("激活卡 PJ2019B000000001"));

        // Me tab -> points: the balance, then the 40-point exchange.
        forgetStartedScreens();
        main.findViewById(R.id.img_tab_b_icon).performClick();
        waitUntil("the balance on the Me tab", () -> "1050".equals(text(main, R.id.pointsText)));
        main.findViewById(R.id.integralLayout).performClick();
        Activity points = next(main);
        assertEquals(MyIntgerActivity.class, points.getClass());
        assertEquals("当前积分为1050", text(points, R.id.tv_current_intger));
        waitUntil("the journey task marked done", () -> points.findViewById(R.id.iv_startfristtravel_end).getVisibility() == View.VISIBLE);
        points.findViewById(R.id.btn_fourty).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(texts(popup.getContentView()).contains("40积分"));
        popup.getContentView().findViewById(R.id.btn_sure).performClick();
        toast("兑换成功");
        assertFalse(popup.isShowing());

        // Point records: all three, then only what was spent.
        points.findViewById(R.id.toolbar_subtitle).performClick();
        Activity records = next(points);
        assertEquals(PointDetailActivity.class, records.getClass());
        waitUntil("the records", () -> screen(records).contains("-800"));
        List<String> all = screen(records);
        assertTrue(all.toString(), all.contains("+1000") && all.contains("+50") && all.contains("兑换40元平台津贴券"));
        records.findViewById(R.id.textview_filter_point).performClick();
        PopupWindow filter = shadowOf(app()).getLatestPopupWindow();
        filter.getContentView().findViewById(R.id.filter_send).performClick();
        waitUntil("the spent records only", () -> !screen(records).contains("+50"));
        assertTrue(screen(records).contains("-800"));
        assertEquals("消耗", text(records, R.id.textview_filter_point));
    }

    // ---- job 19

    @Test
    public void shopOrderPaidWithPointsIsReceivedAndACashOrderCancelled() throws Exception {
        phoneLogin("13800000019");
        earnPoints(2000);

        // Shop: classes and goods; the car-goods class lists only its goods.
        Activity shop = open(ShopIndexActivity.class);
        AdapterView<?> grid = shop.findViewById(R.id.grid_goods);
        row(grid, "保温杯");
        androidx.recyclerview.widget.RecyclerView classes = shop.findViewById(R.id.recycler_view);
        waitUntil("the goods classes", () -> texts(classes).contains("汽车用品"));
        for (int i = 0; i < classes.getChildCount(); i++) {
            if (texts(classes.getChildAt(i)).contains("汽车用品")) {
                classes.getChildAt(i).performClick();
            }
        }
        waitUntil("the car goods only", () -> !texts(grid).contains("保温杯"));
        tapRow(grid, "车载手机支架");
        Activity detail = next(shop);
        assertEquals(ShopDetailActivity.class, detail.getClass());
        waitUntil("the price", () -> "1200积分".equals(text(detail, R.id.tv_price)));

        // Order: no address yet, so one is added first; then the points-only order is paid at once.
        detail.findViewById(R.id.btn_buy).performClick();
        Activity order = next(detail);
        assertEquals(OrderConfirmationActivity.class, order.getClass());
        waitUntil("the empty address", () -> "添加收货地址".equals(text(order, R.id.nameTextView)));
        order.findViewById(R.id.submitButton).performClick();
        toast("请选择收货地址");
        order.findViewById(R.id.addressLayout).performClick();
        Activity edit = next(order);
        assertEquals(AddressEditActivity.class, edit.getClass());
        type(edit, R.id.name_edit, "张三");
        type(edit, R.id.tel_edit, "13900000019");
        type(edit, R.id.area_edit, "浙江省杭州市西湖区");
        type(edit, R.id.address_edit, "文三路1号");
        edit.findViewById(R.id.save_button).performClick();
        waitUntil("the saved address", edit::isFinishing);
        returnTo(order);
        waitUntil("the address", () -> "张三".equals(text(order, R.id.nameTextView)));
        assertEquals("13900000019", text(order, R.id.phoneTextView));
        assertTrue(text(order, R.id.addressDetailTextView).contains("浙江省杭州市西湖区文三路1号"));
        assertEquals("1200", text(order, R.id.totalTextView));
        order.findViewById(R.id.submitButton).performClick();
        Activity paid = next(order);
        assertEquals(PaymentSucceedActivity.class, paid.getClass());
        assertEquals("支付成功", text(paid, R.id.payment_succeed_text));

        // A points-and-cash order waits for payment; leaving the checkout leads to the orders.
        Activity shop2 = open(ShopIndexActivity.class);
        tapRow(shop2.findViewById(R.id.grid_goods), "汽车头枕");
        Activity detail2 = next(shop2);
        waitUntil("the price", () -> "800积分+¥59元".equals(text(detail2, R.id.tv_price)));
        detail2.findViewById(R.id.btn_buy).performClick();
        Activity order2 = next(detail2);
        waitUntil("the default address", () -> "张三".equals(text(order2, R.id.nameTextView)));
        order2.findViewById(R.id.submitButton).performClick();
        Activity checkout = next(order2);
        assertEquals(OnlinePaymentActivity.class, checkout.getClass());
        checkout.onBackPressed();
        answer(DialogInterface.BUTTON_POSITIVE);
        Activity orders = next(checkout);
        assertEquals(ShopOrderActivity.class, orders.getClass());

        // Orders: cancel the unpaid one, confirm receipt of the paid one, then see its detail.
        AdapterView<?> list = orders.findViewById(R.id.listView);
        row(list, "汽车头枕").findViewById(R.id.buttonSecondary).performClick();
        answer(DialogInterface.BUTTON_POSITIVE);
        waitUntil("the cancelled order", () -> texts(row(list, "汽车头枕")).contains("已取消"));
        View received = row(list, "车载手机支架");
        assertTrue(texts(received).contains("确认收货"));
        received.findViewById(R.id.buttonPrimary).performClick();
        waitUntil("the completed order", () -> texts(row(list, "车载手机支架")).contains("订单完成"));
        row(list, "车载手机支架").findViewById(R.id.layoutDetail).performClick();
        Activity orderDetail = next(orders);
        assertEquals(OrderDetailActivity.class, orderDetail.getClass());
        assertEquals("订单完成", text(orderDetail, R.id.status_text));
        assertEquals("张三  13900000019", text(orderDetail, R.id.recipient_text));
        assertEquals("浙江省杭州市西湖区文三路1号", text(orderDetail, R.id.address_text));
        assertEquals("消耗积分：1200", text(orderDetail, R.id.amount_text).split(" ")[0]);
    }
}
