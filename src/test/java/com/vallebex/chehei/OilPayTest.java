package com.vallebex.chehei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.activity.AddressEditActivity;
import com.vallebex.chehei.activity.ChooseAddressActivity;
import com.vallebex.chehei.activity.ChooseFKOilCardActivity;
import com.vallebex.chehei.activity.ChooseOilCardActivity;
import com.vallebex.chehei.activity.FKOilBuyHistoryActivity;
import com.vallebex.chehei.activity.FKOilCardTransactActivity;
import com.vallebex.chehei.activity.FKOilCardTransactDetailsActivity;
import com.vallebex.chehei.activity.FKOilCardTransactHistoryActivity;
import com.vallebex.chehei.activity.FKOilCouponActivity;
import com.vallebex.chehei.activity.MainActivity;
import com.vallebex.chehei.activity.OilBuyHistoryActivity;
import com.vallebex.chehei.activity.OilCardEditActivity;
import com.vallebex.chehei.activity.OilIndexActivity;
import com.vallebex.chehei.activity.OnlinePaymentActivity;
import com.vallebex.chehei.activity.PaymentResultActivity;
import com.vallebex.chehei.activity.PaymentSucceedActivity;
import com.vallebex.chehei.activity.ShopOrderActivity;
import com.vallebex.chehei.activity.WebViewNoHeadActivity;
import com.vallebex.chehei.application.UserSession;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.UserModel;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Oil-card recharge and paying for it (jobs 14 to 17): the H5 recharge page's Alipay bridge, the
 * discount ("FK") card, the ordinary card, and Alipay ending unpaid.
 * <p>
 * What the served Alipay SDK does here: PayTask.payV2 first asks com.alipay.sdk.m.u.b.a() whether the
 * call came within 3 s (SystemClock.elapsedRealtime) of the last one it let through, starting from 0;
 * if so it answers at once resultStatus 5000 "重复请求" without touching the network. Robolectric's
 * clock starts near 0 and these tests never move it forward by seconds, so every payment ends there,
 * unpaid. (With the clock past 3 s the SDK posts the order to mobilegw.alipay.com and, offline, answers
 * 4000 "系统繁忙"; online it would open its H5 cashier and wait, which a test must not do.)
 */
public class OilPayTest extends AppTest {

    private static final String TEL = "13812345678";

    private static final List<Intent> started = new ArrayList<>();

    /**
     * A fresh backend for each test: the app keeps its device uuid in a static field, so the
     * anonymous login would otherwise bring back the same server user with the last test's cards
     * and orders. The address the application form picked also sits in static fields.
     */
    @Before
    public void freshState() throws Exception {
        backend.stop();
        backend = Backend.start();
        AppConfig.serverUrl = backend.url();
        UserSession.clearAll();
        started.clear();
    }

    // ---------------------------------------------------------------- job 14

    @Test
    public void job14_h5RechargePageFromHomePaysThroughItsBridgeAndEndsUnpaid() {
        AppStartTest.storeUser();
        Activity main = start(MainActivity.class, new Intent(app(), MainActivity.class));
        main.findViewById(R.id.home_oil_recharge_layout).performClick();
        WebViewNoHeadActivity page = next(WebViewNoHeadActivity.class).get();

        WebView webView = page.findViewById(R.id.webView);
        String url = shadowOf(webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith("https://portal.example/pingjia_app/dist/index.html#/oil/recharge?appId="
                + UserModel.getInstance().getUserId() + "&uuid="));
        assertTrue(url, url.contains("&as=" + UserModel.getInstance().getSecretKey()));

        // The page calls window.insurancePJ.pjAliPay(orderString); Robolectric runs no page script,
        // so the test calls the object the activity registered under that name, as the page would.
        WebViewNoHeadActivity.JsBridge bridge = (WebViewNoHeadActivity.JsBridge) shadowOf(webView).getJavascriptInterface("insurancePJ");
        bridge.pjAliPay("");
        idle();
        assertEquals("获取支付信息异常", ShadowToast.getTextOfLatestToast());

        assertWithinAlipayRepeatWindow();
        bridge.pjAliPay("app_id=2019000000000001&method=alipay.trade.app.pay&biz_content={\"out_trade_no\":\"YK1001\",\"total_amount\":\"98.00\"}&sign=x");
        PaymentSucceedActivity result = next(PaymentSucceedActivity.class).get();
        List<String> shown = texts(result.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("支付失败"));
        assertFalse(shown.toString(), shown.contains("支付成功"));
    }

    // ---------------------------------------------------------------- job 15

    @Test
    public void job15_applyForDiscountCardThenSeeItUnderWayAndCancelIt() {
        AppStartTest.storeUser();
        ActivityController<OilIndexActivity> index = oilIndex(0);
        Activity oil = index.get();
        waitUntil("the card status", () -> text(oil, R.id.action_button).equals("立即办理油卡，享93折加油优惠"));
        oil.findViewById(R.id.action_button).performClick();
        ActivityController<FKOilCardTransactActivity> form = next(FKOilCardTransactActivity.class);
        Activity apply = form.get();
        waitUntil("the deposit options", () -> text(apply, R.id.priceOptionText3).equals("面值：¥2000"));
        assertEquals("需支付：¥495", text(apply, R.id.priceOptionPrice1));

        assertEquals("[中国石油, (未办理，立即申请)]", chooseCardType(apply, 0));
        assertEquals("中石油", text(apply, R.id.transact_oilCardType));

        type(apply, R.id.transact_nameInput, "张三");
        type(apply, R.id.transact_phoneInput, TEL);
        apply.findViewById(R.id.oilcardtrans_sendText).performClick();
        waitUntil("the SMS code", () -> backend.smsCode(TEL) != null);
        type(apply, R.id.transact_checkCodeInput, backend.smsCode(TEL));

        saveAddressAndChooseIt(form);
        assertEquals("北京市朝阳区建国路1号", text(apply, R.id.transact_addressInput));

        apply.findViewById(R.id.transact_priceOption_layout1).performClick();
        assertEquals("金额：¥500元", text(apply, R.id.transact_cardSumPrice));
        assertEquals("仅需支付：¥495，节省5元", text(apply, R.id.transact_payHint));
        apply.findViewById(R.id.transact_submitBtn).performClick();
        String orderId = next(OnlinePaymentActivity.class).get().getIntent().getStringExtra("orderId");
        assertTrue(orderId, orderId.startsWith("FK"));
        assertTrue(apply.isFinishing());

        // Back on the card tab the application is under way; its status page asks for the payment.
        resume(index);
        waitUntil("the application status", () -> text(oil, R.id.action_button).equals("加油卡办理中，查看订单状态"));
        oil.findViewById(R.id.action_button).performClick();
        FKOilCardTransactDetailsActivity details = next(FKOilCardTransactDetailsActivity.class).get();
        assertEquals(orderId, text(details, R.id.tvOrderId));
        assertEquals("495元", text(details, R.id.tvPrice));
        assertEquals("中国石油500元", text(details, R.id.tvOilCardPrice));
        assertEquals("您的订单暂未支付|前往支付页面", latestAlert());
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        assertEquals(orderId, next(OnlinePaymentActivity.class).get().getIntent().getStringExtra("orderId"));

        // The card orders list it awaiting payment; cancelling it there lets the user apply again.
        oil.findViewById(R.id.text_recharge_history).performClick();
        FKOilCardTransactHistoryActivity history = next(FKOilCardTransactHistoryActivity.class).get();
        RecyclerView rows = history.findViewById(R.id.recycler_view);
        waitUntil("the card orders", () -> rows.getAdapter().getItemCount() == 1);
        View row = laidOut(rows).getChildAt(0);
        List<String> rowTexts = texts(row);
        assertTrue(rowTexts.toString(), rowTexts.contains("中国石油500元") && rowTexts.contains("495元") && rowTexts.contains("待付款"));
        row.findViewById(R.id.cancel_button).performClick();
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        waitUntil("the order cancelled", () -> texts(laidOut(rows).getChildAt(0)).contains("已取消"));
        resume(index);
        waitUntil("the card status", () -> text(oil, R.id.action_button).equals("立即办理油卡，享93折加油优惠"));
    }

    @Test
    public void job15_rechargeIssuedDiscountCardAtScoreDiscountAndCancelFromOrders() {
        ActivityController<OnlinePaymentActivity> pay = orderFkRecharge();
        String orderId = pay.get().getIntent().getStringExtra("orderId");
        assertTrue(orderId, orderId.startsWith("FK"));

        // Leaving the payment screen goes to the discount-card orders, where the order waits and can be cancelled.
        pay.get().onBackPressed();
        assertEquals("确认要离开吗？|超过支付时间后订单将被取消，请尽快完成支付", latestAlert());
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        FKOilBuyHistoryActivity orders = next(FKOilBuyHistoryActivity.class).get();
        RecyclerView rows = orders.findViewById(R.id.list_view_wrapper);
        waitUntil("the orders", () -> rows.getAdapter().getItemCount() == 1);
        List<String> row = texts(laidOut(rows).getChildAt(0));
        assertTrue(row.toString(), row.contains("中国石油200元") && row.contains("卡号：9000123456789012") && row.contains("198元") && row.contains("待付款"));
        laidOut(rows).getChildAt(0).findViewById(R.id.cancel_order_button).performClick();
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        waitUntil("the order cancelled", () -> texts(laidOut(rows).getChildAt(0)).contains("已取消"));
    }

    // ---------------------------------------------------------------- job 16

    @Test
    public void job16_ordinaryCardRechargeWithNewCardThenCancelFromOrders() {
        AppStartTest.storeUser();
        Activity oil = oilIndex(1).get();
        waitUntil("the prices", () -> text(oil, R.id.tv_face_value3).equals("1000元"));
        assertEquals("售价：99.00元", text(oil, R.id.tv_sale_price0));

        oil.findViewById(R.id.rl_oil_card).performClick();
        ActivityController<ChooseOilCardActivity> choose = next(ChooseOilCardActivity.class);
        ListView cards = choose.get().findViewById(R.id.cards_listview);
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.relativeLayout_addOilCard).performClick();
        OilCardEditActivity edit = next(OilCardEditActivity.class).get();
        assertEquals("添加加油卡", text(edit, R.id.text_title));
        addCard(edit, "1000111234567890123");
        waitUntil("the card saved", edit::isFinishing);
        resume(choose);
        waitUntil("the card listed", () -> cards.getAdapter().getCount() == 2);
        cards.performItemClick(null, 0, 0);
        returnResult(oil, choose.get());
        assertEquals("1000111234567890123", text(oil, R.id.tv_oil_number));
        waitUntil("the card checked", () -> !ShadowDialog.getLatestDialog().isShowing());

        oil.findViewById(R.id.rl_price1).performClick();
        assertEquals("支付金额：198.00元", text(oil, R.id.tv_pay_amount));
        oil.findViewById(R.id.tv_sumbit).performClick();
        OnlinePaymentActivity pay = next(OnlinePaymentActivity.class).get();
        String orderId = pay.getIntent().getStringExtra("orderId");
        assertTrue(orderId, orderId.startsWith("YK"));
        assertTrue(oil.isFinishing());

        pay.onBackPressed();
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        OilBuyHistoryActivity history = next(OilBuyHistoryActivity.class).get();
        ListView orders = history.findViewById(R.id.order_list_view);
        waitUntil("the orders", () -> orders.getAdapter().getCount() == 1);
        View row = orders.getAdapter().getView(0, null, orders);
        List<String> rowTexts = texts(row);
        assertTrue(rowTexts.toString(), rowTexts.containsAll(Arrays.asList("中国石化", "卡号：1000111234567890123", "¥198.00元", "去支付")));
        row.findViewById(R.id.cancel_button).performClick();
        clickAlert(AlertDialog.BUTTON_POSITIVE);
        waitUntil("the order cancelled", () -> texts(orders.getAdapter().getView(0, null, orders)).contains("已取消"));
    }

    // ---------------------------------------------------------------- job 17

    @Test
    public void job17_alipayEndsUnpaidAndTheFailedFkPaymentCanBeRetried() {
        ActivityController<OnlinePaymentActivity> pay = orderFkRecharge();
        String orderId = pay.get().getIntent().getStringExtra("orderId");

        assertWithinAlipayRepeatWindow();
        pay.get().findViewById(R.id.btn_pay).performClick();
        PaymentResultActivity result = next(PaymentResultActivity.class).get();
        assertTrue(pay.get().isFinishing());
        List<String> shown = shown(result);
        assertTrue(shown.toString(), shown.contains("支付失败") && shown.contains("重新支付"));
        assertFalse(shown.toString(), shown.contains("支付成功"));

        // WeChat comes back after a share: the app reports it and asks the server about the
        // payment, which the server holds unpaid.
        app().sendBroadcast(new Intent("WXEntry_OK").setPackage(app().getPackageName()));
        waitUntil("the server's answer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && latestAlert().endsWith("|订单未支付"));

        result.findViewById(R.id.payment_result_button).performClick();
        assertEquals(orderId, next(OnlinePaymentActivity.class).get().getIntent().getStringExtra("orderId"));
        assertTrue(result.isFinishing());
    }

    // ---------------------------------------------------------------- rules

    /** After Alipay, and when the user leaves the payment screen, the order id's prefix picks the next screen. */
    @Test
    public void orderPrefixPicksTheScreenAfterPayment() {
        AppStartTest.storeUser();
        // An ordinary-card payment that fails shows the failure page over the payment screen.
        OnlinePaymentActivity yk = payment("YK1001");
        assertWithinAlipayRepeatWindow();
        yk.findViewById(R.id.btn_pay).performClick();
        List<String> failed = shown(next(PaymentSucceedActivity.class).get());
        assertTrue(failed.toString(), failed.contains("支付失败") && !failed.contains("支付成功"));
        assertFalse(yk.isFinishing());

        Object[][] lists = {{"YK1002", OilBuyHistoryActivity.class}, {"FK1003", FKOilBuyHistoryActivity.class}, {"SP1004", ShopOrderActivity.class}};
        for (Object[] list : lists) {
            OnlinePaymentActivity pay = payment((String) list[0]);
            pay.onBackPressed();
            clickAlert(AlertDialog.BUTTON_NEGATIVE);
            assertFalse(pay.isFinishing());
            pay.onBackPressed();
            clickAlert(AlertDialog.BUTTON_POSITIVE);
            assertEquals(((Class<?>) list[1]).getName(), nextStarted().getComponent().getClassName());
            assertTrue(pay.isFinishing());
        }

        // Without an order the payment never starts.
        start(OnlinePaymentActivity.class, new Intent(app(), OnlinePaymentActivity.class)).findViewById(R.id.btn_pay).performClick();
        idle();
        assertEquals("订单信息获取异常", ShadowToast.getTextOfLatestToast());
    }

    /** The card form's own checks, in screen order, then the server's: a card can be added once; editing keeps its id. */
    @Test
    public void ordinaryCardNumberAndPhoneChecks() {
        AppStartTest.storeUser();
        OilCardEditActivity edit = start(OilCardEditActivity.class, new Intent(app(), OilCardEditActivity.class).putExtra("type", "add"));
        String[][] cases = {
                {"", "", "", "卡号不能为空"},
                {"9000123456789012", "9000123456789012", TEL, "请输入以100011开头的19位卡号"},
                {"1000121234567890123", "1000121234567890123", TEL, "请输入以100011开头的19位卡号"},
                {"1000111234567890123", "", TEL, "确认卡号不能为空"},
                {"1000111234567890123", "1000111234567890124", TEL, "两次输入的卡号不一致"},
                {"1000111234567890123", "1000111234567890123", "", "持卡人手机号不能为空"},
                {"1000111234567890123", "1000111234567890123", "1381234567", "手机号码错误"}};
        for (String[] c : cases) {
            type(edit, R.id.edit_card, c[0]);
            type(edit, R.id.edit_confirm_card, c[1]);
            type(edit, R.id.edit_tel, c[2]);
            edit.findViewById(R.id.btn_submit).performClick();
            idle();
            assertEquals(String.join(",", c), c[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(edit.isFinishing());
        addCard(edit, "1000111234567890123");
        waitUntil("the card saved", edit::isFinishing);

        OilCardEditActivity again = start(OilCardEditActivity.class, new Intent(app(), OilCardEditActivity.class).putExtra("type", "add"));
        addCard(again, "1000111234567890123");
        waitUntil("the server's refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null && latestAlert().endsWith("|该油卡已添加"));
        assertFalse(again.isFinishing());

        // Editing from the card list: the form comes filled in and the changed phone reaches the server.
        ActivityController<ChooseOilCardActivity> choose = Robolectric.buildActivity(ChooseOilCardActivity.class).setup();
        ListView cards = choose.get().findViewById(R.id.cards_listview);
        waitUntil("the card listed", () -> cards.getAdapter().getCount() == 2);
        cards.getAdapter().getView(0, null, cards).findViewById(R.id.imageView_edit).performClick();
        OilCardEditActivity modify = next(OilCardEditActivity.class).get();
        assertEquals("编辑加油卡", text(modify, R.id.text_title));
        assertEquals("1000111234567890123", text(modify, R.id.edit_confirm_card));
        type(modify, R.id.edit_tel, "13900001111");
        modify.findViewById(R.id.btn_submit).performClick();
        waitUntil("the card saved", modify::isFinishing);
        resume(choose);
        waitUntil("the new phone", () -> {
            cards.performItemClick(null, 0, 0);
            return "13900001111".equals(shadowOf(choose.get()).getResultIntent().getStringExtra("tell"));
        });
    }

    /**
     * The discount tiers and amounts the card tab shows for a new driver, and what each form
     * refuses before anything is ordered.
     */
    @Test
    public void rechargeAmountsAndWhatTheFormsRefuse() {
        AppStartTest.storeUser();
        // Ordinary card: nothing is ordered before a card is chosen.
        Activity ordinary = oilIndex(1).get();
        waitUntil("the prices", () -> text(ordinary, R.id.tv_face_value3).equals("1000元"));
        ordinary.findViewById(R.id.tv_sumbit).performClick();
        assertEquals("提示|请先添加您想要充值的加油卡", latestAlert());

        // Discount card: the new driver's score gives the first tier; each amount is paid at it.
        backend.issueFkCard(UserModel.getInstance().getUserId(), 1, "1000113300001234567");
        backend.issueFkCard(UserModel.getInstance().getUserId(), 0, "9000123456789012");
        Activity oil = oilIndex(0).get();
        waitUntil("the recharge prices", () -> text(oil, R.id.text_ori_price5).equals("2000元"));
        assertEquals("[9.9, 9.8, 9.7, 9.6, 9.5, 9.4, 9.3]", rates(oil));
        assertEquals(View.VISIBLE, oil.findViewById(R.id.text_score_value0).getVisibility());
        assertEquals("暂无指数", text(oil, R.id.text_score_value0));
        oil.findViewById(R.id.coupon_panel).performClick();
        idle();
        assertEquals("请选择充值金额", ShadowToast.getTextOfLatestToast());
        int[] options = {R.id.oil_option0, R.id.oil_option5, R.id.oil_option3};
        String[][] amounts = {{"实付99元", "总计已为您节省1元"}, {"实付1980元", "总计已为您节省20元"}, {"实付495元", "总计已为您节省5元"}};
        for (int i = 0; i < options.length; i++) {
            oil.findViewById(options[i]).performClick();
            assertEquals(amounts[i][0], text(oil, R.id.text_pay_amount));
            assertEquals(amounts[i][1], text(oil, R.id.text_total_saving));
        }
        // Two cards: none is picked for the user.
        oil.findViewById(R.id.submit_button).performClick();
        idle();
        assertEquals("请选择加油卡", ShadowToast.getTextOfLatestToast());
    }

    /** The card application form's checks in screen order, then the server's check of the SMS code. */
    @Test
    public void cardApplicationChecks() {
        AppStartTest.storeUser();
        ActivityController<FKOilCardTransactActivity> form = Robolectric.buildActivity(FKOilCardTransactActivity.class,
                new Intent(app(), FKOilCardTransactActivity.class).putExtra("chooseType", "-1")).setup();
        FKOilCardTransactActivity apply = form.get();
        waitUntil("the deposit options", () -> text(apply, R.id.priceOptionText3).equals("面值：¥2000"));
        Runnable[] steps = {
                () -> chooseCardType(apply, 0),
                () -> type(apply, R.id.transact_nameInput, "张三"),
                () -> type(apply, R.id.transact_phoneInput, TEL),
                () -> type(apply, R.id.transact_checkCodeInput, "000000"),
                () -> saveAddressAndChooseIt(form),
                () -> apply.findViewById(R.id.transact_priceOption_layout2).performClick()};
        String[] refusals = {"请选择办卡类型", "请填写您的真实姓名", "请填写您的真实电话号码", "请填写获取到的验证码", "请选择邮寄地址", "请选择预存费用"};
        for (int i = 0; i < steps.length; i++) {
            apply.findViewById(R.id.transact_submitBtn).performClick();
            idle();
            assertEquals(refusals[i], ShadowToast.getTextOfLatestToast());
            steps[i].run();
        }
        // A phone of the wrong length gets no code.
        type(apply, R.id.transact_phoneInput, "1381234");
        apply.findViewById(R.id.oilcardtrans_sendText).performClick();
        idle();
        assertEquals("手机号码不正确", ShadowToast.getTextOfLatestToast());
        type(apply, R.id.transact_phoneInput, TEL);
        apply.findViewById(R.id.transact_submitBtn).performClick();
        waitUntil("the server's refusal", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && latestAlert().endsWith("|验证码错误或已失效"));
        assertFalse(apply.isFinishing());
    }

    // ---------------------------------------------------------------- helpers

    private static ActivityController<OilIndexActivity> oilIndex(int where) {
        return Robolectric.buildActivity(OilIndexActivity.class, new Intent(app(), OilIndexActivity.class).putExtra("where", where)).setup();
    }

    private static OnlinePaymentActivity payment(String orderId) {
        return start(OnlinePaymentActivity.class, new Intent(app(), OnlinePaymentActivity.class).putExtra("orderId", orderId));
    }

    private static void addCard(OilCardEditActivity edit, String number) {
        type(edit, R.id.edit_card, number);
        type(edit, R.id.edit_confirm_card, number);
        type(edit, R.id.edit_tel, TEL);
        edit.findViewById(R.id.btn_submit).performClick();
    }

    /** Picks a card type (row 0 PetroChina, 1 Sinopec) in the card chooser the application form opens; returns the row's texts. */
    private static String chooseCardType(Activity apply, int row) {
        apply.findViewById(R.id.transact_oilCardType_layout).performClick();
        ChooseFKOilCardActivity chooser = next(ChooseFKOilCardActivity.class).get();
        ListView cards = chooser.findViewById(R.id.cards_listview);
        waitUntil("the card types", () -> cards.getAdapter().getCount() == 2);
        String texts = texts(cards.getAdapter().getView(row, null, cards)).toString();
        cards.performItemClick(null, row, row);
        returnResult(apply, chooser);
        return texts;
    }

    private static String rates(Activity oil) {
        int[] ids = {R.id.text_discount_rate0, R.id.text_discount_rate1, R.id.text_discount_rate2, R.id.text_discount_rate3,
                R.id.text_discount_rate4, R.id.text_discount_rate5, R.id.text_discount_rate6};
        List<String> out = new ArrayList<>();
        for (int id : ids) {
            out.add(text(oil, id));
        }
        return out.toString();
    }

    /**
     * Taps the application form's address field with no address saved yet: the address list opens
     * with the new-address form on top. Saves an address there and picks it from the list.
     */
    private static void saveAddressAndChooseIt(ActivityController<FKOilCardTransactActivity> form) {
        form.get().findViewById(R.id.transact_addressInput).performClick();
        AddressEditActivity address = next(AddressEditActivity.class).get();
        type(address, R.id.name_edit, "张三");
        type(address, R.id.tel_edit, TEL);
        type(address, R.id.area_edit, "北京市朝阳区");
        type(address, R.id.address_edit, "建国路1号");
        address.findViewById(R.id.save_button).performClick();
        waitUntil("the address saved", address::isFinishing);
        ChooseAddressActivity addresses = next(ChooseAddressActivity.class).get();
        ListView list = addresses.findViewById(R.id.addressList);
        waitUntil("the address list", () -> list.getAdapter() != null && list.getAdapter().getCount() > 0);
        list.performItemClick(null, 0, 0);
        assertTrue(addresses.isFinishing());
        resume(form);
    }

    /**
     * A user holding an issued PetroChina discount card orders a 200 yuan recharge on the card tab
     * and follows the notice about the missing driving score to the payment screen.
     */
    private static ActivityController<OnlinePaymentActivity> orderFkRecharge() {
        AppStartTest.storeUser();
        backend.issueFkCard(UserModel.getInstance().getUserId(), 0, "9000123456789012");
        Activity oil = oilIndex(0).get();
        waitUntil("the recharge prices", () -> text(oil, R.id.text_ori_price5).equals("2000元"));
        assertEquals("折后：99元", text(oil, R.id.text_discount_price0));

        oil.findViewById(R.id.choose_oil_card_panel).performClick();
        ChooseFKOilCardActivity chooser = next(ChooseFKOilCardActivity.class).get();
        ListView cards = chooser.findViewById(R.id.cards_listview);
        waitUntil("the cards", () -> cards.getAdapter().getCount() == 2);
        assertEquals("[中国石油, 油卡卡号：9000123456789012]", texts(cards.getAdapter().getView(0, null, cards)).toString());
        assertEquals("[中国石化, (未办理，立即申请)]", texts(cards.getAdapter().getView(1, null, cards)).toString());
        cards.performItemClick(null, 0, 0);
        returnResult(oil, chooser);
        assertEquals("中石油", text(oil, R.id.text_card_type));
        assertEquals("9000123456789012", text(oil, R.id.text_card_no));

        oil.findViewById(R.id.oil_option1).performClick();
        assertEquals("实付198元", text(oil, R.id.text_pay_amount));
        assertEquals("总计已为您节省2元", text(oil, R.id.text_total_saving));
        oil.findViewById(R.id.coupon_panel).performClick();
        FKOilCouponActivity coupons = next(FKOilCouponActivity.class).get();
        assertEquals(200, coupons.getIntent().getIntExtra("amount", 0));
        waitUntil("the coupons", () -> coupons.findViewById(R.id.empty_layout).getVisibility() == View.VISIBLE);

        oil.findViewById(R.id.submit_button).performClick();
        waitUntil("the notice", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.oil_feedback_title) != null);
        Dialog notice = ShadowDialog.getLatestDialog();
        assertEquals("您还没有“评驾指数”", ((TextView) notice.findViewById(R.id.oil_feedback_title)).getText().toString());
        notice.findViewById(R.id.oil_feedback_button).performClick();
        return next(OnlinePaymentActivity.class);
    }


    /** Asserts the clock is still where the Alipay SDK answers a pay call as a repeat, offline (see the class comment). */
    private static void assertWithinAlipayRepeatWindow() {
        assertTrue("the Alipay SDK would go to the network once the clock passes 3 s", SystemClock.elapsedRealtime() < 3000);
    }

    private static void idle() {
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** The next activity the app started. */
    private static Intent nextStarted() {
        drain();
        assertFalse("an activity was started", started.isEmpty());
        return started.remove(0);
    }

    private static void drain() {
        for (Intent i; (i = shadowOf(app()).getNextStartedActivity()) != null; ) {
            started.add(i);
        }
    }

    /**
     * Waits until the app starts an activity of the given type and starts it as Android would
     * (starts of other types stay queued, in order).
     */
    private static <T extends Activity> ActivityController<T> next(Class<T> type) {
        Intent[] found = new Intent[1];
        waitUntil(type.getSimpleName() + " to be started", () -> {
            drain();
            for (Intent i : started) {
                if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                    found[0] = i;
                    started.remove(i);
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(type, found[0]).setup();
    }

    /** Hands the result a finished activity set back to the screen that started it for a result. */
    private static void returnResult(Activity caller, Activity finished) {
        assertTrue(finished.getClass().getSimpleName() + " finished", finished.isFinishing());
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        idle();
    }

    /** Sends the screen back to the front, as when the one on top of it closes. */
    private static void resume(ActivityController<?> controller) {
        controller.pause().stop().restart().start().resume();
        idle();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static List<String> shown(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    /** Lays a list out at a phone's size, so its rows exist as views. */
    private static <V extends ViewGroup> V laidOut(V list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1600, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 1600);
        return list;
    }

    private static String latestAlert() {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertNotNull("an alert is shown", dialog);
        return String.valueOf(shadowOf(dialog).getTitle()) + "|" + shadowOf(dialog).getMessage();
    }

    private static void clickAlert(int which) {
        ShadowAlertDialog.getLatestAlertDialog().getButton(which).performClick();
        idle();
    }
}
