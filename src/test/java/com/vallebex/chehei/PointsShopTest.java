package com.vallebex.chehei;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.evvirix.journey.api.DefaultJourneyRequest;
import com.vallebex.chehei.activity.AddressEditActivity;
import com.vallebex.chehei.activity.AddressListActivity;
import com.vallebex.chehei.activity.CardActivationActivity;
import com.vallebex.chehei.activity.ChooseAddressActivity;
import com.vallebex.chehei.activity.MainActivity;
import com.vallebex.chehei.activity.OnlinePaymentActivity;
import com.vallebex.chehei.activity.OrderConfirmationActivity;
import com.vallebex.chehei.activity.OrderDetailActivity;
import com.vallebex.chehei.activity.PaymentSucceedActivity;
import com.vallebex.chehei.activity.PersonCenter.MyIntgerActivity;
import com.vallebex.chehei.activity.PointDetailActivity;
import com.vallebex.chehei.activity.ReceiveCodeActivity;
import com.vallebex.chehei.activity.ShopDetailActivity;
import com.vallebex.chehei.activity.ShopIndexActivity;
import com.vallebex.chehei.activity.ShopOrderActivity;
import com.vallebex.chehei.application.UserSession;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.SpUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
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
        Activity code = open(ReceiveCodeActivity.class);
        waitUntil("the captcha image", () -> backend.captcha(AppConfig.referrer) != null);
        type(code, R.id.et_mobile, tel);
        type(code, R.id.et_imgyzm, backend.captcha(AppConfig.referrer));
        code.findViewById(R.id.btn_yes).performClick();
        Activity login = next(code);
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

    /** Starts the screen an intent names, as Android would. */
    @SuppressWarnings("unchecked")
    static Activity open(Intent intent) {
        try {
            ActivityController<?> controller = Robolectric.buildActivity((Class<Activity>) Class.forName(intent.getComponent().getClassName()), intent).setup();
            controllers.put(controller.get(), controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }

    /** The screen the given one started, once it has started it. */
    static Activity next(Activity from) {
        waitUntil("a screen started from " + from.getClass().getSimpleName(), () -> shadowOf(from).peekNextStartedActivity() != null);
        return open(shadowOf(from).getNextStartedActivity());
    }

    /** The person comes back to this screen from the one above it. */
    static void returnTo(Activity activity) {
        controllers.get(activity).pause().resume();
        idle();
    }

    /** Drives km kilometres and claims the points on the journey tab; returns the main screen. */
    static MainActivity earnPoints(int km) throws Exception {
        droveYesterday(km);
        MainActivity main = open(MainActivity.class);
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
        View[] found = {null};
        waitUntil("a row with " + text, () -> {
            for (int i = 0; i < list.getChildCount() && found[0] == null; i++) {
                found[0] = texts(list.getChildAt(i)).contains(text) ? list.getChildAt(i) : null;
            }
            return found[0] != null;
        });
        return found[0];
    }

    /** Taps a goods class at the top of the shop. */
    static void chooseClass(Activity shop, String name) {
        androidx.recyclerview.widget.RecyclerView classes = shop.findViewById(R.id.recycler_view);
        waitUntil("the goods classes", () -> texts(classes).contains(name));
        for (int i = 0; i < classes.getChildCount(); i++) {
            if (texts(classes.getChildAt(i)).contains(name)) {
                classes.getChildAt(i).performClick();
            }
        }
    }

    /** Clicks the row of a list or grid that holds this text, as a tap on it would. */
    static void tapRow(AdapterView<?> list, String text) {
        View row = row(list, text);
        int position = list.getPositionForView(row);
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
    }

    /**
     * What a new process starts with, where the test runner keeps static state between tests: no
     * address chosen, and ButterKnife's click debounce open (a test that ends before its re-enable
     * runs on the main looper would leave every ButterKnife click of the next test ignored).
     */
    @Before
    public void freshProcess() throws Exception {
        freshProcessState();
    }

    static void freshProcessState() throws Exception {
        UserSession.clearAll();
        java.lang.reflect.Field debounce = Class.forName("butterknife.internal.DebouncingOnClickListener").getDeclaredField("enabled");
        debounce.setAccessible(true);
        debounce.setBoolean(null, true);
        controllers.clear();
    }

    /** Closes the screens the test opened, so they stop listening to the app's events. */
    @After
    public void closeScreens() {
        closeOpenedScreens();
    }

    static void closeOpenedScreens() {
        idle();
        for (ActivityController<?> controller : controllers.values()) {
            controller.pause().stop().destroy();
        }
        controllers.clear();
        idle();
    }

    /** The texts of the alert in front. */
    static List<String> alert() {
        waitUntil("an alert", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog && ShadowDialog.getLatestDialog().isShowing());
        return texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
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
        MainActivity main = open(MainActivity.class);
        main.findViewById(R.id.img_tab_c_icon).performClick();
        waitUntil("the reward card", () -> main.findViewById(R.id.rewardCard0).getVisibility() == View.VISIBLE);
        assertEquals("50", text(main, R.id.amountText0));
        main.findViewById(R.id.rewardCard0).performClick();
        waitUntil("the claimed points", () -> "50".equals(text(main, R.id.integralText)));

        // Points card: the 16-character key adds 1000 points and shows in the history.
        Activity cards = open(CardActivationActivity.class);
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
        row(grid, "50元加油券");
        chooseClass(shop, "汽车用品");
        waitUntil("the car goods only", () -> !texts(grid).contains("50元加油券"));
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
        chooseClass(shop2, "汽车用品");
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

    // ---- rules of jobs 18 and 19

    /** Too few points: the server refuses the coupon exchange and spends nothing; the shop does not take the order. */
    @Test
    public void exchangesNeedEnoughPoints() throws Exception {
        phoneLogin("13800000118");
        earnPoints(300);

        Activity points = open(MyIntgerActivity.class);
        waitUntil("the goods, with the journey task", () -> points.findViewById(R.id.iv_startfristtravel_end).isShown());
        points.findViewById(R.id.btn_ninety).performClick();
        PopupWindow popup = shadowOf(app()).getLatestPopupWindow();
        assertTrue(texts(popup.getContentView()).contains("平台津贴90金币"));
        popup.getContentView().findViewById(R.id.btn_sure).performClick();
        toast("积分不足");
        assertFalse(popup.isShowing());
        points.findViewById(R.id.toolbar_subtitle).performClick();
        Activity records = next(points);
        waitUntil("the records", () -> screen(records).contains("+300"));
        assertTrue(screen(records).toString(), screen(records).stream().noneMatch(t -> t.startsWith("-")));

        Intent goods = new Intent(app(), ShopDetailActivity.class).putExtra("productId", "201");
        Activity detail = open(goods);
        waitUntil("the price", () -> "1200积分".equals(text(detail, R.id.tv_price)));
        forgetStartedScreens();
        detail.findViewById(R.id.btn_buy).performClick();
        idle();
        assertEquals(null, shadowOf(app()).getNextStartedActivity());
    }

    /** A points card key has 16 characters and adds its points once only. */
    @Test
    public void pointsCardKeysAreCheckedAndRedeemedOnce() {
        phoneLogin("13800000218");
        Activity cards = open(CardActivationActivity.class);
        cards.findViewById(R.id.btn_open_exchange).performClick();
        type(cards, R.id.et_code, "PJ2019A001");
        cards.findViewById(R.id.btn_exchange).performClick();
        toast("请输入正确的积分卡密匙");
        type(cards, R.id.et_code, "PJ2019Z000000009");
        cards.findViewById(R.id.btn_exchange).performClick();
        assertTrue(alert().contains("卡号无效"));
        answer(DialogInterface.BUTTON_POSITIVE);
        type(cards, R.id.et_code, "PJ2019A000000001");
        cards.findViewById(R.id.btn_exchange).performClick();
        waitUntil("the activation record", () -> screen(cards).contains("激活卡 PJ2019A000000001"));
        cards.findViewById(R.id.btn_open_exchange).performClick();
        type(cards, R.id.et_code, "PJ2019A000000001");
        cards.findViewById(R.id.btn_exchange).performClick();
        assertTrue(alert().contains("该卡已被激活"));
    }

    /**
     * The address marked default is the one an order starts with and the lists mark; another can
     * be chosen for the order, which then goes there. Quantity is capped by the points.
     */
    @Test
    public void theDefaultAddressIsOfferedFirstAndAnotherCanBeChosen() throws Exception {
        phoneLogin("13800000119");
        earnPoints(1300);
        Activity first = open(AddressEditActivity.class);
        type(first, R.id.name_edit, "李四");
        type(first, R.id.tel_edit, "13900000001");
        type(first, R.id.area_edit, "上海市浦东新区");
        type(first, R.id.address_edit, "世纪大道2号");
        first.findViewById(R.id.save_button).performClick();
        waitUntil("the first address saved", first::isFinishing);
        Activity second = open(AddressEditActivity.class);
        type(second, R.id.name_edit, "王五");
        type(second, R.id.tel_edit, "13900000002");
        type(second, R.id.area_edit, "北京市海淀区");
        type(second, R.id.address_edit, "中关村3号");
        second.findViewById(R.id.default_layout).performClick();
        second.findViewById(R.id.save_button).performClick();
        waitUntil("the second address saved", second::isFinishing);

        // The address list marks only the second as default.
        Activity addresses = open(AddressListActivity.class);
        androidx.recyclerview.widget.RecyclerView list = addresses.findViewById(R.id.address_list_view);
        waitUntil("both addresses", () -> texts(list).contains("李四") && texts(list).contains("王五"));
        for (int i = 0; i < list.getChildCount(); i++) {
            View tag = list.getChildAt(i).findViewById(R.id.default_tag);
            assertEquals(texts(list.getChildAt(i)).toString(), texts(list.getChildAt(i)).contains("王五"), tag.getVisibility() == View.VISIBLE);
        }

        // The order starts with the default address; one more item would cost more points than there are.
        Intent goods = new Intent(app(), ShopDetailActivity.class).putExtra("productId", "201");
        Activity detail = open(goods);
        waitUntil("the price", () -> "1200积分".equals(text(detail, R.id.tv_price)));
        forgetStartedScreens();
        detail.findViewById(R.id.btn_buy).performClick();
        Activity order = next(detail);
        waitUntil("the default address", () -> "王五".equals(text(order, R.id.nameTextView)));
        assertEquals("[默认地址]北京市海淀区中关村3号", text(order, R.id.addressDetailTextView));
        ((android.widget.ListView) order.findViewById(R.id.productList)).getChildAt(0).findViewById(R.id.plusBtn).performClick();
        toast("您的积分已经不足了");

        // Choosing the other address sends the order there.
        order.findViewById(R.id.addressLayout).performClick();
        Activity choose = next(order);
        assertEquals(ChooseAddressActivity.class, choose.getClass());
        AdapterView<?> rows = choose.findViewById(R.id.addressList);
        assertTrue(texts(row(rows, "王五")).contains("[默认地址]北京市海淀区中关村3号"));
        assertTrue(texts(row(rows, "李四")).contains("上海市浦东新区世纪大道2号"));
        tapRow(rows, "李四");
        assertTrue(choose.isFinishing());
        returnTo(order);
        assertEquals("李四", text(order, R.id.nameTextView));
        assertEquals("上海市浦东新区世纪大道2号", text(order, R.id.addressDetailTextView));
        order.findViewById(R.id.submitButton).performClick();
        assertEquals(PaymentSucceedActivity.class, next(order).getClass());
        Activity orders = open(ShopOrderActivity.class);
        row(orders.findViewById(R.id.listView), "车载手机支架").findViewById(R.id.layoutDetail).performClick();
        Activity orderDetail = next(orders);
        assertEquals("李四  13900000001", text(orderDetail, R.id.recipient_text));
        assertEquals("上海市浦东新区世纪大道2号", text(orderDetail, R.id.address_text));
    }
}
