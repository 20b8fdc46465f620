/*
 * Exercises the device-binding and SIM real-name screens end to end against the backend that
 * AppTest starts, through the same taps, dialogs and gallery results a person would produce. Each
 * test first makes a logged-in user with one car through userWithCar, which sends AddCarRequest
 * with send; later screens are built directly or taken from the intents the app starts, through
 * openStarted. The tap and dialog helpers idle the main looper after acting, so listeners and
 * dialogs have run before the next assertion, while waitUntil covers replies still in flight. The
 * @Before step clears the cached device id, so each test's anonymous login makes a new user.
 */
package com.vallebex.chehei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.vallebex.chehei.activity.BacrodeSucceedActivity;
import com.vallebex.chehei.activity.BindDeviceActivity;
import com.vallebex.chehei.activity.ChooseCarActivity;
import com.vallebex.chehei.activity.CodeScanActivity;
import com.vallebex.chehei.activity.DevicSIMAttestationActivity;
import com.vallebex.chehei.activity.MainActivity;
import com.vallebex.chehei.listeners.AnonymLoginService;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.BindOBDRequestModel;
import com.vallebex.chehei.models.requestModels.MyCarEditRequestModel;
import com.vallebex.chehei.request.AddCarRequest;
import com.vallebex.chehei.request.AddDeviceRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.util.DeviceUtils;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import cn.bingoogolapple.qrcode.zbar.ZBarView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Job 24: binding an OBD device to a car (choose the car, scan the device's code) and the
 * real-name registration of its SIM card (name, ID number, three photos); then the rules those
 * screens rest on.
 */
public class DeviceBindTest extends AppTest {
    /**
     * Both ids have 18 characters and differ only in the last. Under the usual mod 11-2 rule the
     * first 17 digits weighted 7,9,10,5,8,4,2,1,6,3,7,9,10,5,8,4,2 sum to 280, 280 mod 11 is 5,
     * and remainder 5 maps to 7, so only VALID_ID carries a matching check digit; the form lets
     * the other one through and the server rejects it.
     */
    static final String VALID_ID = "310115198808081237", WRONG_CHECK_DIGIT = "310115198808081230";

    @Before
    public void newInstall() throws Exception {
        // Robolectric keeps the statics of app classes from test to test: the device id cached
        // there would log every test in as the same user.
        Field uuid = DeviceUtils.class.getDeclaredField("uuid");
        // setAccessible lets reflection write the field whatever its access modifier; set with a
        // null target works only because uuid is static.
        uuid.setAccessible(true);
        uuid.set(null, null);
    }

    // ---- little helpers

    static void idle() {
        // Runs only the tasks already due on the main looper; delayed tasks and replies still on
        // their way need waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void click(Activity a, int id) {
        View v = a.findViewById(id);
        // The assertion names the resource entry, so a missing view fails with a readable message
        // instead of a NullPointerException on the click.
        assertNotNull(a.getResources().getResourceEntryName(id) + " on " + a.getClass().getSimpleName(), v);
        // performClick returns false when the view has no click listener, so a tap that would do
        // nothing fails the test here.
        assertTrue("click " + a.getResources().getResourceEntryName(id), v.performClick());
        idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static int visibility(Activity a, int id) {
        return a.findViewById(id).getVisibility();
    }

    static void confirm(String positive) {
        // The cast assumes the newest dialog is an AlertDialog; the positive label is compared
        // before the click, so the wrong dialog fails the test instead of being confirmed.
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(positive, d.getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        d.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static String alert() {
        Dialog d = ShadowDialog.getLatestDialog();
        // With no dialog, or a dialog that is not an alert, this returns null, so waitUntil
        // polling it keeps waiting instead of failing on a cast.
        return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }

    /** A logged-in user with a car, as the app knows it after its start (the user info says so). */
    static String userWithCar(String plate) {
        // The same anonymous login as storeUser; the wait ends once UserModel holds a positive
        // user id.
        Robolectric.buildService(AnonymLoginService.class, new Intent(app(), AnonymLoginService.class)).create().startCommand(0, 1);
        waitUntil("the anonymous login", () -> UserModel.getInstance().getUserId() > 0);
        MyCarEditRequestModel model = new MyCarEditRequestModel();
        model.carNo = plate;
        model.carEcode = "E123456";
        model.carVin = "LSVAB2BR0EF123456";
        model.cityCode = "310100";
        model.cityName = "上海";
        // optJSONObject gives null when the answer has no data object, and reading carId at the
        // end would then throw.
        JSONObject data = send(new AddCarRequest(model)).optJSONObject("data");
        // Starting MainActivity makes the app load the user info, and the wait below ends only
        // when that info reports the car, identifyCar equal to "1".
        start(MainActivity.class, new Intent(app(), MainActivity.class));
        waitUntil("the user info", () -> "1".equals(UserModel.getInstance().getIdentifyCar()));
        return data.optString("carId");
    }

    /** Sends one of the app's requests, signed as its screens send it; returns the answer. */
    static JSONObject send(BaseApiRequest request) {
        request.setSignatureEnabled(true);
        // A one-element array lets the lambda write the flag; the listener fires on the main
        // looper, which waitUntil idles while polling.
        boolean[] done = {false};
        request.setOnRequestFinishedListener(r -> done[0] = true);
        request.execute(app());
        waitUntil("the answer", () -> done[0]);
        // Status 0 means success; any other status fails with the server's message as the
        // assertion text.
        assertEquals(request.getMessage(), 0, request.getStatus());
        return request.getResponseJson();
    }

    static CodeScanActivity scanner(String carId) {
        return start(CodeScanActivity.class, new Intent(app(), CodeScanActivity.class).putExtra("carId", carId));
    }

    static boolean scan(CodeScanActivity scanner, String code) {
        // scan returns whether the view took the code, and the idle after it lets the screen
        // handle the result before the device number field is read.
        boolean seen = ((ZBarView) scanner.findViewById(R.id.activity_code_scan_zbarView)).scan(code);
        idle();
        return seen;
    }

    /** A photo in the gallery. */
    static Uri photo(String name, int color) throws Exception {
        // The file lives in the app's cache dir, and a second call with the same name overwrites
        // it, as happens when a test fills the form twice.
        File file = new File(app().getCacheDir(), name + ".jpg");
        Bitmap bitmap = Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888);
        // Each slot gets a 64 by 48 image in its own colour under its own name, so the three
        // uploads are separate files.
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        return Uri.fromFile(file);
    }

    /** Taps a photo slot, chooses the album and picks the photo there. */
    static void pickPhoto(DevicSIMAttestationActivity form, int slot, Uri photo) {
        click(form, slot);
        // album_text is looked up in the latest dialog, the chooser the slot tap opened; no
        // gallery screen is ever built, its result is handed straight back below.
        ShadowDialog.getLatestDialog().findViewById(R.id.album_text).performClick();
        idle();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult matches the pick intent to the request code the form used, so its
        // onActivityResult gets RESULT_OK with the photo's URI as data.
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(photo));
        idle();
    }

    static void fillForm(DevicSIMAttestationActivity form, String name, String id) throws Exception {
        type(form, R.id.name_edit, name);
        type(form, R.id.idcard_edit, id);
        // All three slots are filled, since the form refuses fewer than three photos, as the
        // field-check test shows.
        pickPhoto(form, R.id.image_sfz_z, photo("front", Color.BLUE));
        pickPhoto(form, R.id.image_sfz_f, photo("back", Color.GREEN));
        pickPhoto(form, R.id.image_face_duizhao, photo("face", Color.YELLOW));
    }

    /** Confirms the form and waits for the photos' upload and the registration. */
    static BacrodeSucceedActivity submit(DevicSIMAttestationActivity form) {
        // The submit tap opens a confirmation whose positive button must read 确认提交; the success
        // screen only starts after the uploads and the registration, within waitUntil's 15 s.
        click(form, R.id.submitButton);
        confirm("确认提交");
        return openStarted(BacrodeSucceedActivity.class);
    }

    // ---- job 24

    @Test
    public void bindDeviceToChosenCarByScanThenRegisterSimRealName() throws Exception {
        userWithCar("沪B54321");
        BindDeviceActivity bind = start(BindDeviceActivity.class, new Intent(app(), BindDeviceActivity.class));
        RecyclerView products = bind.findViewById(R.id.product_list);
        // The products list filling up shows the screen's first reply has arrived, so the unbound
        // layout check reads the loaded state.
        waitUntil("the devices on sale", () -> products.getAdapter() != null && products.getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, visibility(bind, R.id.unbound_layout));

        click(bind, R.id.add_car_button);
        ChooseCarActivity choose = openStarted(ChooseCarActivity.class);
        RecyclerView cars = choose.findViewById(R.id.car_list);
        waitUntil("my cars", () -> cars.getAdapter().getItemCount() == 1);
        // A RecyclerView creates no rows until it is measured and laid out; 480 wide and at most
        // 800 tall fits the one car, so position 0 has a view holder.
        cars.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.AT_MOST));
        cars.layout(0, 0, 480, 800);
        View row = cars.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("沪B54321", ((TextView) row.findViewById(R.id.tv_car_no)).getText().toString());
        // Tapping the car image in its row starts the scanner for that car.
        row.findViewById(R.id.iv_car).performClick();
        idle();

        CodeScanActivity scanner = openStarted(CodeScanActivity.class);
        // The scanned text carries the device id in its id parameter, and the number field then
        // shows that id, PJ2024001.
        assertTrue("the camera is spotting", scan(scanner, "https://d.chinaubi.com/obd?v=2&id=PJ2024001&t=1"));
        assertEquals("PJ2024001", text(scanner, R.id.activity_code_scan_deviceNumberInput));
        click(scanner, R.id.activity_code_scan_submitButton);

        DevicSIMAttestationActivity form = openStarted(DevicSIMAttestationActivity.class);
        fillForm(form, "张三", VALID_ID);
        BacrodeSucceedActivity done = submit(form);
        assertTrue(texts(done.getWindow().getDecorView()).contains("实名制资料提交成功，认证成功后您的智能硬件即可正常使用"));

        // What the server now holds, as the device screen shows it.
        BindDeviceActivity again = start(BindDeviceActivity.class, new Intent(app(), BindDeviceActivity.class));
        // A new BindDeviceActivity loads from the server, so these checks read what was stored,
        // not the earlier screen's state.
        waitUntil("the bound device", () -> "PJ2024001".equals(text(again, R.id.device_no_text)));
        assertEquals(View.VISIBLE, visibility(again, R.id.bound_layout));
        assertEquals(View.GONE, visibility(again, R.id.unbound_layout));
        assertEquals("real name passed: nothing to do", View.GONE, visibility(again, R.id.real_name_layout));
    }

    // ---- rules: the scanner reads only device codes; binding needs a device number and a free car

    @Test
    public void scannerTakesOnlyDeviceCodesAndServerRefusesASecondDevice() {
        String carId = userWithCar("沪C11111");
        CodeScanActivity scanner = scanner(carId);
        // A code without the device marker is still taken by the view but leaves the field empty;
        // a text with the marker and an id parameter yields PJ7 even though it is not a full link.
        assertTrue(scan(scanner, "http://example.com/menu"));
        assertEquals("not a device code", "", text(scanner, R.id.activity_code_scan_deviceNumberInput));
        assertTrue("still scanning", scan(scanner, "x.chinaubi&id=PJ7&k=v"));
        assertEquals("PJ7", text(scanner, R.id.activity_code_scan_deviceNumberInput));

        // With the field emptied the screen refuses at once with a toast, without waiting for any
        // reply.
        type(scanner, R.id.activity_code_scan_deviceNumberInput, "");
        click(scanner, R.id.activity_code_scan_submitButton);
        assertEquals("设备号不能为空", ShadowToast.getTextOfLatestToast());

        // PJ8 is bound to the car directly through the API, so the car already has a device when
        // the scanner submits PJ7.
        BindOBDRequestModel model = new BindOBDRequestModel();
        model.setObdId("PJ8");
        model.setCarid(carId);
        send(new AddDeviceRequest(model));
        type(scanner, R.id.activity_code_scan_deviceNumberInput, "PJ7");
        click(scanner, R.id.activity_code_scan_submitButton);
        // The refusal comes as an alert dialog, polled through alert until its message matches;
        // the scanner must stay open afterwards.
        waitUntil("the refusal", () -> "您已绑定设备，请先解绑".equals(alert()));
        assertFalse(scanner.isFinishing());
    }

    // ---- rules: the real-name form checks its fields; a rejected ID is shown and can be redone

    @Test
    public void realNameFormChecksFieldsAndARejectedIdCanBeSubmittedAgain() throws Exception {
        String carId = userWithCar("沪D22222");
        CodeScanActivity scanner = scanner(carId);
        // Typing the number skips scanning; submitting it binds PJ3001 and opens the real-name
        // form.
        type(scanner, R.id.activity_code_scan_deviceNumberInput, "PJ3001");
        click(scanner, R.id.activity_code_scan_submitButton);
        DevicSIMAttestationActivity form = openStarted(DevicSIMAttestationActivity.class);

        // The form checks one field at a time: name first, then ID length, where the 14-digit
        // value fails, then photo count, where one photo out of three fails.
        click(form, R.id.submitButton);
        assertEquals("请输入您的姓名", ShadowToast.getTextOfLatestToast());
        type(form, R.id.name_edit, "李四");
        type(form, R.id.idcard_edit, "31011519880808");
        click(form, R.id.submitButton);
        assertEquals("请输入完整身份证号码", ShadowToast.getTextOfLatestToast());
        // WRONG_CHECK_DIGIT passes every check the form makes, so the rejection comes only from
        // the server.
        type(form, R.id.idcard_edit, WRONG_CHECK_DIGIT);
        pickPhoto(form, R.id.image_sfz_z, photo("front", Color.BLUE));
        click(form, R.id.submitButton);
        assertEquals("提交照片不能低于3张", ShadowToast.getTextOfLatestToast());
        pickPhoto(form, R.id.image_sfz_f, photo("back", Color.GREEN));
        pickPhoto(form, R.id.image_face_duizhao, photo("face", Color.YELLOW));
        submit(form);

        // The server rejects the ID number: the device screen says so and offers the form again.
        BindDeviceActivity bind = start(BindDeviceActivity.class, new Intent(app(), BindDeviceActivity.class));
        // The status text changes to 未通过 only after the server has judged the registration; the
        // same state shows the re-submit entry and the SIM's total flow of 1024M.
        waitUntil("the real-name status", () -> "未通过".equals(text(bind, R.id.auth_status_text)));
        assertEquals(View.VISIBLE, visibility(bind, R.id.tv_sim_attestation));
        assertEquals("1024M", text(bind, R.id.total_flow_text));
        click(bind, R.id.tv_sim_attestation);
        DevicSIMAttestationActivity again = openStarted(DevicSIMAttestationActivity.class);
        // The form reopened from the rejected state starts with a tip about the failed
        // registration and shows an extra button at the right.
        assertTrue(text(again, R.id.tip_text).startsWith("注意：您的sim卡实名制失败"));
        assertEquals(View.VISIBLE, visibility(again, R.id.button_right_device_sim_attestation));
        // The second submission uses VALID_ID, and after it the real-name section is gone from a
        // freshly loaded device screen.
        fillForm(again, "李四", VALID_ID);
        submit(again);
        BindDeviceActivity passed = start(BindDeviceActivity.class, new Intent(app(), BindDeviceActivity.class));
        waitUntil("the bound device", () -> "PJ3001".equals(text(passed, R.id.device_no_text)));
        assertEquals(View.GONE, visibility(passed, R.id.real_name_layout));
    }

    // ---- rules: unbinding asks first, then the screen closes and the device is gone

    @Test
    public void unbindAfterConfirmLeavesTheDeviceFree() {
        // Binding through the API skips the scanner and the form, so the device is bound with no
        // real name registered, which is why the real-name layout is visible and the status reads
        // 未认证.
        String carId = userWithCar("沪E33333");
        BindOBDRequestModel model = new BindOBDRequestModel();
        model.setObdId("PJ4001");
        model.setCarid(carId);
        send(new AddDeviceRequest(model));
        BindDeviceActivity bind = start(BindDeviceActivity.class, new Intent(app(), BindDeviceActivity.class));
        waitUntil("the bound device", () -> "PJ4001".equals(text(bind, R.id.device_no_text)));
        assertEquals(View.VISIBLE, visibility(bind, R.id.real_name_layout));
        assertEquals("未认证", text(bind, R.id.auth_status_text));

        // The unbind tap only asks; the device stays bound until the positive button labelled 确定
        // is clicked.
        click(bind, R.id.unbind_button);
        confirm("确定");
        waitUntil("the screen closed", bind::isFinishing);
        BindDeviceActivity after = start(BindDeviceActivity.class, new Intent(app(), BindDeviceActivity.class));
        // The new screen loads from the server, and its unbound layout only shows once the reply
        // says the car has no device.
        waitUntil("no device", () -> after.findViewById(R.id.unbound_layout).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, visibility(after, R.id.bound_layout));
    }
}
