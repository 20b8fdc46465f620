package com.vallebex.chehei;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.widget.PopupWindow;

import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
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

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static com.vallebex.chehei.PointsShopTest.droveYesterday;
import static com.vallebex.chehei.PointsShopTest.earnPoints;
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

    private static final int[] FIELDS = {R.id.field_one, R.id.field_two, R.id.field_three, R.id.field_four};

    /** A photo in the gallery: a small PNG file. */
    private static File photo() throws Exception {
        File file = new File(app().getCacheDir(), "gallery.png");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return file;
    }

    /** Taps a photo slot, chooses the album, and the gallery hands back a file Uri as Android's would. */
    private static void pickPhoto(Activity upload, int slot) throws Exception {
        forgetStartedScreens();
        upload.findViewById(slot).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.album_text).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(upload).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(upload).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo())));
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
        waitUntil("the stored document", upload::isFinishing);
    }

    // ---- job 20

    @Test
    public void uploadedDocumentsAreShownAndTheFolderServiceEndsUnpaid() throws Exception {
        phoneLogin("13800000020");
        earnPoints(800);
        Activity points = open(MyIntgerActivity.class);
        waitUntil("the goods", () -> points.findViewById(R.id.iv_startfristtravel_end).isShown());
        points.findViewById(R.id.btn_fourty).performClick();
        shadowOf(app()).getLatestPopupWindow().getContentView().findViewById(R.id.btn_sure).performClick();
        toast("兑换成功");

        // Coupons: the usable one is listed; the used/expired list does not hold it.
        Activity cards = open(MyDiscountActivity.class);
        waitUntil("the coupon", () -> screen(cards).contains("40元平台津贴券"));
        assertTrue(screen(cards).contains("满300元可用"));
        cards.findViewById(R.id.tv_dicount).performClick();
        Activity used = next(cards);
        assertEquals(UnDiscountActivity.class, used.getClass());
        assertFalse(screen(used).contains("40元平台津贴券"));

        // Folder service before any document: it offers the documents to upload; the vehicle licence.
        cards.findViewById(R.id.rd_folder).performClick();
        cards.findViewById(R.id.img_Pay).performClick();
        Activity folder = next(cards);
        assertEquals(DocumentFolderActivity.class, folder.getClass());
        waitUntil("the first-order price", () -> "¥ 9.90".equals(text(folder, R.id.btn_ok)));
        folder.findViewById(R.id.btn_ok).performClick();
        PopupWindow choice = shadowOf(app()).getLatestPopupWindow();
        choice.getContentView().findViewById(R.id.drivingLicense).performClick();
        Activity licence = next(folder);
        assertEquals(Upload_XingShi_Document_Activity.class, licence.getClass());
        upload(licence, "张三", "浙A12345", "LSVAM4187C2184847", "EN123456");
        waitUntil("the vehicle licence on the cards screen", () -> "浙A12345".equals(text(cards, R.id.tv_drivingcardnumber)));
        assertEquals("张三", text(cards, R.id.tv_drivingOwerName));

        // The ID card through its add button.
        cards.findViewById(R.id.btn_card_unadd).performClick();
        Activity idCard = next(cards);
        assertEquals(Upload_Card_Activity.class, idCard.getClass());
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
        waitUntil("the vehicle licence detail", () -> screen(licenceDetail).contains("浙A12345"));

        // With a document stored the folder service goes to its order, whose payment ends unpaid.
        cards.findViewById(R.id.img_Pay).performClick();
        Activity folder2 = next(cards);
        waitUntil("the price", () -> "¥ 9.90".equals(text(folder2, R.id.btn_ok)));
        folder2.findViewById(R.id.btn_ok).performClick();
        Activity order = next(folder2);
        assertEquals(payActivity.class, order.getClass());
        assertEquals("¥9.90", text(order, R.id.tv_money));
        order.findViewById(R.id.pay).performClick();
        Activity checkout = next(order);
        assertEquals(OnlinePaymentActivity.class, checkout.getClass());
        assertEquals("确认支付：9.90元", text(checkout, R.id.btn_pay));
        // The served Alipay SDK answers a call within 3 s of the clock's start as a repeat, unpaid, offline.
        assertTrue(SystemClock.elapsedRealtime() < 3000);
        checkout.findViewById(R.id.btn_pay).performClick();
        Activity result = next(checkout);
        assertEquals(PaymentSucceedActivity.class, result.getClass());
        assertEquals("支付失败", text(result, R.id.payment_succeed_text));
    }

    // ---- job 21

    @Test
    public void journeyCoinsAreWithdrawnAndTheWithdrawalListed() throws Exception {
        phoneLogin("13800000021");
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
        type(withdraw, R.id.ed_money, "20");
        ((ItemEditImagCommon) withdraw.findViewById(R.id.alipay)).editView.setText("zhangsan@example.com");
        ((ItemEditImagCommon) withdraw.findViewById(R.id.real_name)).editView.setText("张三");
        withdraw.findViewById(R.id.btn_commit).performClick();
        toast("提现成功");
        assertTrue(withdraw.isFinishing());
        waitUntil("the new balance", () -> "10".equals(text(wallet, R.id.tv_name)));
        waitUntil("the withdrawal in the records", () -> screen(wallet).contains("-20"));

        wallet.findViewById(R.id.ll_withdraw).performClick();
        Activity again = next(wallet);
        again.findViewById(R.id.toolbar_subtitle).performClick();
        Activity records = next(again);
        assertEquals(WithDrawRecordActivity.class, records.getClass());
        waitUntil("the withdrawal record", () -> screen(records).contains("提现金额：20元"));
        assertTrue(screen(records).contains("支付宝账号:zhangsan@example.com"));
        assertTrue(screen(records).contains("审核中"));
    }
}
