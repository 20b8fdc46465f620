/*
 * Drives the wallet, cards and documents-folder screens through Robolectric the way a user would:
 * it logs in by phone, opens a screen, taps, and follows each activity a tap starts with next().
 * It then waits until server answers appear as text or toasts. The upload helpers chain together:
 * upload fills the form fields in FIELDS order and gives both photo slots the same PNG through a
 * faked gallery answer. It then submits and waits for the screen to close. Process state is reset
 * before each test and opened screens are closed after, so each test starts alone.
 */
package com.vallebex.chehei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.PopupWindow;

import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
import com.vallebex.chehei.activity.CardActivationActivity;
import com.vallebex.chehei.activity.OnlinePaymentActivity;
import com.vallebex.chehei.activity.PaymentSucceedActivity;
import com.vallebex.chehei.activity.Document_Folder.Card_Detail_Activity;
import com.vallebex.chehei.activity.Document_Folder.DocumentFolderActivity;
import com.vallebex.chehei.activity.Document_Folder.Upload_Card_Activity;
import com.vallebex.chehei.activity.Document_Folder.Upload_XingShi_Document_Activity;
import com.vallebex.chehei.activity.Document_Folder.XingShi_Document_DetailActivity;
import com.vallebex.chehei.activity.Document_Folder.payActivity;
import com.vallebex.chehei.activity.PersonCenter.MyDiscountActivity;
import com.vallebex.chehei.activity.PersonCenter.MyIntgerActivity;
import com.vallebex.chehei.activity.PersonCenter.MyWalletActivity;
import com.vallebex.chehei.activity.PersonCenter.UnDiscountActivity;
import com.vallebex.chehei.activity.PersonCenter.WithDrawActivity;
import com.vallebex.chehei.activity.PersonCenter.WithDrawRecordActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.vallebex.chehei.PointsShopTest.droveYesterday;
import static com.vallebex.chehei.PointsShopTest.forgetStartedScreens;
import static com.vallebex.chehei.PointsShopTest.next;
import static com.vallebex.chehei.PointsShopTest.open;
import static com.vallebex.chehei.PointsShopTest.phoneLogin;
import static com.vallebex.chehei.PointsShopTest.screen;
import static com.vallebex.chehei.PointsShopTest.text;
import static com.vallebex.chehei.PointsShopTest.toast;
import static com.vallebex.chehei.PointsShopTest.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 20 (cards, coupons and the documents folder: upload a document with gallery photos, see it,
 * order the folder service, which ends unpaid) and 21 (wallet: coins, withdraw, records), with the
 * rules they rest on. Helpers come from PointsShopTest.
 */
public class WalletDocumentsTest extends AppTest {

    /**
     * Runs before every test, so one test's login, points or documents never reach the next.
     */
    @Before
    public void freshProcess() throws Exception {
        PointsShopTest.freshProcessState();
    }

    @After
    public void closeScreens() {
        // Closes every screen a test opened, including ones left open when an assertion failed.
        PointsShopTest.closeOpenedScreens();
    }

    /**
     * Order matters: fill writes values[i] into FIELDS[i], so an ID card with two values fills
     * only the first two fields. Five values would overrun the array.
     */
    private static final int[] FIELDS = {R.id.field_one, R.id.field_two, R.id.field_three, R.id.field_four};

    /** A photo in the gallery: a small PNG file. */
    private static File photo() throws Exception {
        // The name is fixed, so each call rewrites the same cache file and both photo slots
        // receive an identical picture.
        File file = new File(app().getCacheDir(), "gallery.png");
        // A 64 by 48 bitmap is enough for the upload to carry real image bytes. It is painted one
        // colour so it is not left empty.
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality of 100 does not change the output.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps a photo slot, chooses the album, and the gallery hands back a file Uri as Android's would. */
    private static void pickPhoto(Activity upload, int slot) throws Exception {
        // Cleared before the tap so the only start found afterwards is the one the album choice
        // causes.
        forgetStartedScreens();
        upload.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album_text).performClick();
        // The album choice must start an activity for result with ACTION_PICK. Any other intent
        // fails here rather than later.
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // Answers that request with RESULT_OK and the photo's file Uri as data, so the screen runs
        // its normal gallery-result path.
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
        // Cleared again so later next() calls do not see starts left over from the pick.
        forgetStartedScreens();
    }

    private static void fill(Activity upload, String... values) {
        for (int i = 0; i < values.length; i++) {
            ((ItemEditImagCommon) upload.findViewById(FIELDS[i])).editView.setText(values[i]);
        }
    }

    /** Fills the document's fields, picks both photos and sends it; the screen closes once it is stored. */
    private static void upload(Activity upload, String... values) throws Exception {
        fill(upload, values);
        pickPhoto(upload, R.id.front_image);
        pickPhoto(upload, R.id.back_image);
        upload.findViewById(R.id.btn_submit).performClick();
        // The screen finishes only after the server has stored the document, so isFinishing marks
        // the upload as done.
        waitUntil("the stored document", upload::isFinishing);
    }

    // ---- job 20

    @Test
    public void uploadedDocumentsAreShownTheFolderServiceEndsUnpaidAndCouponsListed() throws Exception {
        phoneLogin("13800000020");

        // Folder service before any document: it offers the documents to upload; the vehicle licence.
        Activity cards = open(MyDiscountActivity.class);
        cards.findViewById(R.id.rd_folder).performClick();
        cards.findViewById(R.id.img_Pay).performClick();
        Activity folder = next(cards);
        assertEquals(DocumentFolderActivity.class, folder.getClass());
        // The price is loaded asynchronously, and the button text changes to it when it arrives.
        waitUntil("the first-order price", () -> "¥ 9.90".equals(text(folder, R.id.btn_ok)));
        folder.findViewById(R.id.btn_ok).performClick();
        PopupWindow choice = shadowOf(app()).getLatestPopupWindow();
        // With no document stored, the button opens a popup to choose which document to upload
        // instead of an order. Compare the second visit below, where it goes straight to
        // payActivity.
        choice.getContentView().findViewById(R.id.drivingLicense).performClick();
        Activity licence = next(folder);
        assertEquals(Upload_XingShi_Document_Activity.class, licence.getClass());
        // Owner, plate, a 17-character vehicle identification number and an engine number, in
        // FIELDS order.
        upload(licence, "张三", "浙A12345", "LSVAM4187C2184847", "EN123456");
        // The cards screen stayed open under the upload and shows the new licence once it
        // refreshes, so the test waits instead of reading at once.
        waitUntil("the vehicle licence on the cards screen", () -> "浙A12345".equals(text(cards, R.id.tv_drivingcardnumber)));
        assertEquals("张三", text(cards, R.id.tv_drivingOwerName));

        // The ID card through its add button.
        cards.findViewById(R.id.btn_card_unadd).performClick();
        Activity idCard = next(cards);
        assertEquals(Upload_Card_Activity.class, idCard.getClass());
        // An 18-character ID number ending in X; the rules test below rejects a 14-digit one.
        upload(idCard, "张三", "11010519491231002X");
        waitUntil("the ID card on the cards screen", () -> "11010519491231002X".equals(text(cards, R.id.tv_cardnumber)));
        assertEquals("张三", text(cards, R.id.tv_cardOwerName));

        // Their detail screens read them back from the server.
        cards.findViewById(R.id.llcard).performClick();
        Activity idDetail = next(cards);
        assertEquals(Card_Detail_Activity.class, idDetail.getClass());
        waitUntil("the ID card detail", () -> screen(idDetail).contains("11010519491231002X"));
        assertTrue(screen(idDetail).contains("张三"));
        cards.findViewById(R.id.lldriving).performClick();
        Activity licenceDetail = next(cards);
        assertEquals(XingShi_Document_DetailActivity.class, licenceDetail.getClass());
        // The detail screen reads the document back from the server, so the plate proves the
        // upload was stored.
        waitUntil("the vehicle licence detail", () -> screen(licenceDetail).contains("浙A12345"));

        // With a document stored the folder service goes to its order, whose payment ends unpaid.
        cards.findViewById(R.id.img_Pay).performClick();
        Activity folder2 = next(cards);
        waitUntil("the price", () -> "¥ 9.90".equals(text(folder2, R.id.btn_ok)));
        folder2.findViewById(R.id.btn_ok).performClick();
        Activity order = next(folder2);
        assertEquals(payActivity.class, order.getClass());
        // The order shows the same 9.90 as the folder screen, written without the space.
        assertEquals("¥9.90", text(order, R.id.tv_money));
        order.findViewById(R.id.pay).performClick();
        Activity checkout = next(order);
        assertEquals(OnlinePaymentActivity.class, checkout.getClass());
        assertEquals("确认支付：9.90元", text(checkout, R.id.btn_pay));
        // The served Alipay SDK answers a call within 3 s of the clock's start as a repeat, unpaid,
        // without the network; so the payment comes early in this test.
        assertTrue(SystemClock.elapsedRealtime() < 3000);
        checkout.findViewById(R.id.btn_pay).performClick();
        Activity result = next(checkout);
        assertEquals(PaymentSucceedActivity.class, result.getClass());
        // The result screen is the same activity for success and failure; only its text tells
        // which one it was.
        assertEquals("支付失败", text(result, R.id.payment_succeed_text));

        // Coupons: one got for points is listed as usable; the used/expired list does not hold it.
        redeem("PJ2019A000000001");
        // Both redeemed cards and yesterday's single journey set up the account for the exchange.
        // The points screen is then awaited until the journey task shows as done.
        redeem("PJ2019A000000002");
        droveYesterday(1);
        Activity points = open(MyIntgerActivity.class);
        waitUntil("the goods, with the journey task", () -> points.findViewById(R.id.iv_startfristtravel_end).isShown());
        points.findViewById(R.id.btn_fourty).performClick();
        // The exchange takes effect only after it is confirmed in the popup.
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure).performClick();
        toast("兑换成功");
        cards.findViewById(R.id.rd_discoment).performClick();
        // The cards screen is reused, and its coupon tab loads the list asynchronously.
        waitUntil("the coupon", () -> screen(cards).contains("40元平台津贴券"));
        assertTrue(screen(cards).contains("满300元可用"));
        cards.findViewById(R.id.tv_dicount).performClick();
        Activity used = next(cards);
        assertEquals(UnDiscountActivity.class, used.getClass());
        // The coupon was just got and not used, so the used/expired list must not hold it.
        assertFalse(screen(used).contains("40元平台津贴券"));
    }

    /** Redeems a points card on the points-card screen. */
    private static void redeem(String key) {
        Activity redeem = open(CardActivationActivity.class);
        redeem.findViewById(R.id.btn_open_exchange).performClick();
        type(redeem, R.id.et_code, key);
        redeem.findViewById(R.id.btn_exchange).performClick();
        waitUntil("the activation record", () -> screen(redeem).contains("激活卡 " + key));
    }

    // ---- job 21

    @Test
    public void journeyCoinsAreWithdrawnAndTheWithdrawalListed() throws Exception {
        phoneLogin("13800000021");
        // 30 coins from the journey. The wallet shows them as balance 30 with nothing pending, and
        // the withdrawal limit is 30 as well.
        droveYesterday(30);

        Activity wallet = open(MyWalletActivity.class);
        waitUntil("the balance", () -> "30".equals(text(wallet, R.id.tv_name)));
        assertEquals("待入账金币：0", text(wallet, R.id.tv_amountToEnter));
        waitUntil("the journey coins", () -> screen(wallet).contains("+30"));
        assertTrue(screen(wallet).contains("行程奖励"));

        wallet.findViewById(R.id.ll_withdraw).performClick();
        Activity withdraw = next(wallet);
        assertEquals(WithDrawActivity.class, withdraw.getClass());
        assertEquals("温馨提示：最高可提现30元", text(withdraw, R.id.tv_prompt));
        // 20 of 30 leaves 10, which the wallet shows once it refreshes.
        type(withdraw, R.id.ed_money, "20");
        ((ItemEditImagCommon) withdraw.findViewById(R.id.alipay)).editView.setText("zhangsan@example.com");
        ((ItemEditImagCommon) withdraw.findViewById(R.id.real_name)).editView.setText("张三");
        withdraw.findViewById(R.id.btn_commit).performClick();
        toast("提现成功");
        // The withdraw screen closes as soon as the success toast shows, without waiting on the
        // balance.
        assertTrue(withdraw.isFinishing());
        waitUntil("the new balance", () -> "10".equals(text(wallet, R.id.tv_name)));
        waitUntil("the withdrawal in the records", () -> screen(wallet).contains("-20"));

        wallet.findViewById(R.id.ll_withdraw).performClick();
        Activity again = next(wallet);
        // The toolbar subtitle opens the withdrawal records.
        again.findViewById(R.id.toolbar_subtitle).performClick();
        Activity records = next(again);
        assertEquals(WithDrawRecordActivity.class, records.getClass());
        waitUntil("the withdrawal record", () -> screen(records).contains("提现金额：20元"));
        assertTrue(screen(records).contains("支付宝账号:zhangsan@example.com"));
        // A fresh withdrawal is listed as still under review.
        assertTrue(screen(records).contains("审核中"));
    }

    // ---- rules of jobs 20 and 21

    /** A document is sent only complete: every field, a well-formed number, both photos; nothing else is stored. */
    @Test
    public void documentsAreCheckedBeforeTheyAreSent() throws Exception {
        phoneLogin("13800000120");
        Activity cards = open(MyDiscountActivity.class);
        cards.findViewById(R.id.rd_folder).performClick();
        cards.findViewById(R.id.llcard).performClick();
        // With no ID card stored, tapping the card row shows a prompt instead of opening a detail
        // screen.
        toast("请添加");

        Activity idCard = open(Upload_Card_Activity.class);
        idCard.findViewById(R.id.btn_submit).performClick();
        toast("姓名不能为空");
        // Only 14 digits, so the name passes and the number fails its format check.
        fill(idCard, "张三", "11010519491231");
        idCard.findViewById(R.id.btn_submit).performClick();
        toast("请输入正确的身份证号");
        fill(idCard, "张三", "11010519491231002X");
        pickPhoto(idCard, R.id.front_image);
        idCard.findViewById(R.id.btn_submit).performClick();
        // Only the front photo is given, so the form is refused, and isFinishing below stays
        // false.
        toast("请上传身份证正反面照片");
        assertFalse(idCard.isFinishing());

        Activity licence = open(Upload_XingShi_Document_Activity.class);
        // The identification number is 17 characters long, so the rejection rests on its content.
        // Its last character is the letter I, which such numbers do not use.
        fill(licence, "张三", "浙A12345", "LSVAM4187C218484I", "EN123456");
        licence.findViewById(R.id.btn_submit).performClick();
        toast("请输入正确的17位车辆识别代号");
        assertFalse(licence.isFinishing());

        // Opening the detail screen directly, with no card stored, gives the same kind of prompt
        // as the row did.
        open(Card_Detail_Activity.class);
        toast("请添加身份证");
    }

    /** The amount must be a whole number of coins, not 0, without a leading 0, within the balance; account and name are needed. */
    @Test
    public void withdrawalsAreCheckedAgainstTheBalance() throws Exception {
        phoneLogin("13800000121");
        droveYesterday(30);
        Activity wallet = open(MyWalletActivity.class);
        waitUntil("the balance", () -> "30".equals(text(wallet, R.id.tv_name)));
        wallet.findViewById(R.id.ll_withdraw).performClick();
        Activity withdraw = next(wallet);
        // amount, Alipay account, real name -> the toast
        String[][] cases = {{"", "", "", "不能为空"}, {"0", "", "", "不能为0"}, {"05", "", "", "首位不能为0"},
                {"31", "zhangsan@example.com", "张三", "提现金额不能大于总余额"}, {"30", "", "张三", "内容不能为空"},
                {"30", "zhangsan@example.com", "", "内容不能为空"}};
        // Each case fills all three inputs afresh, so one case's values never leak into the next.
        // For example, "05" with the rest empty fails on the leading zero, and "31" fails against
        // the balance of 30.
        for (String[] c : cases) {
            type(withdraw, R.id.ed_money, c[0]);
            ((ItemEditImagCommon) withdraw.findViewById(R.id.alipay)).editView.setText(c[1]);
            ((ItemEditImagCommon) withdraw.findViewById(R.id.real_name)).editView.setText(c[2]);
            // Counting toasts before the click makes each case prove it caused exactly one new
            // toast, so the latest toast cannot be a leftover from the case before.
            int toasts = ShadowToast.shownToastCount();
            withdraw.findViewById(R.id.btn_commit).performClick();
            // Lets the click's work run on the main looper so its toast is posted before the
            // counts are compared.
            PointsShopTest.idle();
            // The joined case is the failure message, so a failing row names its own inputs.
            assertEquals(String.join("|", c), toasts + 1, ShadowToast.shownToastCount());
            assertEquals(String.join("|", c), c[3], ShadowToast.getTextOfLatestToast());
        }
        assertFalse(withdraw.isFinishing());

        // Nothing was sent: no record, and the balance is whole.
        withdraw.findViewById(R.id.toolbar_subtitle).performClick();
        Activity records = next(withdraw);
        // The empty-data view shows only after the record list has loaded empty.
        waitUntil("the empty record list", () -> records.findViewById(R.id.tv_Nodata).isShown());
        // The wallet under the withdraw screen still reads 30, so no refused attempt reached the
        // server.
        assertEquals("30", text(wallet, R.id.tv_name));
    }
}
