/*
 * Runs the home, car-adding, garage and violation screens against the backend, chaining screens by
 * taking each intent the app starts and building that activity with launch. launch records every
 * controller in controllers so resume can pause and resume a screen once the one it opened has
 * finished; resetInstall clears that map, the cached device id and the AppConfig and CityCache
 * statics before each test. Users come from storeUser or phoneLogin, which reads the captcha and
 * SMS code off the backend, and cars from addGarageCar, which sends AddCarRequest directly. The
 * helpers idle the main looper after each tap, and waitUntil covers replies still in flight.
 */
package com.vallebex.chehei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.custom.vg.list.CustomListView;
import com.vallebex.chehei.Common.layout.ItemEditImagCommon;
import com.vallebex.chehei.Common.layout.ItemTextImageCommon;
import com.vallebex.chehei.activity.AddCarPrimaryActivity;
import com.vallebex.chehei.activity.Login;
import com.vallebex.chehei.activity.LoveCarAddActivity;
import com.vallebex.chehei.activity.LoveCarEditActivity;
import com.vallebex.chehei.activity.LoveCarIndexActivity;
import com.vallebex.chehei.activity.MainActivity;
import com.vallebex.chehei.activity.MotorViolationActivity;
import com.vallebex.chehei.activity.PersonCenter.ChooseCityActivity;
import com.vallebex.chehei.activity.PersonCenter.PersonBindCarInfoActivity;
import com.vallebex.chehei.activity.PersonCenter.SecondBindingCar;
import com.vallebex.chehei.activity.PersonCenter.SettingChinaubi;
import com.vallebex.chehei.activity.PersonCenter.ViolationQueryActivity;
import com.vallebex.chehei.activity.ReceiveCodeActivity;
import com.vallebex.chehei.activity.WebViewHaveHeadActivity;
import com.vallebex.chehei.activity.WeizhangCitySelectActivity;
import com.vallebex.chehei.activity.WeizhangCitySelectTwoActivity;
import com.vallebex.chehei.application.CityCache;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.CityChooseBean;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.MyCarEditRequestModel;
import com.vallebex.chehei.request.AddCarRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.util.DeviceUtils;
import com.vallebex.chehei.util.SpUtils;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.concurrent.atomic.AtomicReference;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Jobs 7-10: the home dashboard, adding and binding my car in two steps, the garage, the
 * violation query; then the rules those screens rest on.
 */
public class HomeCarTest extends AppTest {

    /** The controllers of the screens a test started, to bring one back to the front. */
    private static final java.util.Map<Activity, ActivityController<?>> controllers = new java.util.HashMap<>();

    /** Each test runs as a fresh install in a new process: a new device id and the app's static settings as they start. */
    @Before
    public void freshInstall() throws Exception {
        resetInstall();
    }

    static void resetInstall() throws Exception {
        // Controllers from the previous test are dropped, so resume cannot reach a screen another
        // test built.
        controllers.clear();
        // Clearing the cached device id gives the next login a new user, as in DeviceBindTest.
        java.lang.reflect.Field uuid = DeviceUtils.class.getDeclaredField("uuid");
        uuid.setAccessible(true);
        uuid.set(null, null);
        // These statics keep their values across tests in one Robolectric run, so each is set back
        // here: an empty source, no pending data, index 0, a blank city choice and no cached city
        // lists.
        AppConfig.source = "";
        AppConfig.pendingData = null;
        AppConfig.selectedIndex = 0;
        AppConfig.cityChoose = new CityChooseBean();
        CityCache.getInstance().cityBean = null;
        CityCache.getInstance().resultBean = null;
        CityCache.getInstance().citysBean = null;
    }

    // ---- little helpers shared with InsuranceTest

    static void idle() {
        // Runs only the tasks already due on the main looper; replies still in flight need
        // waitUntil.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends View> T view(Activity a, int id) {
        T v = a.findViewById(id);
        // A missing view fails with its resource entry name and the screen's class instead of a
        // NullPointerException later.
        assertNotNull("view " + a.getResources().getResourceEntryName(id) + " on " + a.getClass().getSimpleName(), v);
        return v;
    }

    static void type(Activity a, int id, String text) {
        ((EditText) view(a, id)).setText(text);
    }

    static void click(Activity a, int id) {
        View v = view(a, id);
        // a tab of a radio group answers through the group's listener, not a click listener
        assertTrue("click " + a.getResources().getResourceEntryName(id), v.performClick() || v instanceof android.widget.RadioButton);
        // The idle lets whatever the tap posted, such as a dialog or a started activity, run
        // before the next step.
        idle();
    }

    static String text(Activity a, int id) {
        return ((TextView) view(a, id)).getText().toString();
    }

    /** Waits until the app starts an activity of the type and starts it as Android would. */
    static <T extends Activity> T open(Class<T> type) {
        // The same wait as AppTest.openStarted, but the screen is built through launch, so its
        // controller is recorded and resume can reach it later.
        AtomicReference<Intent> intent = new AtomicReference<>();
        waitUntil(type.getSimpleName() + " started", () -> {
            intent.set(started(type));
            return intent.get() != null;
        });
        return launch(type, intent.get());
    }

    static <T extends Activity> T launch(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        // Keyed by the activity instance; only activities made here can be passed to resume.
        controllers.put(controller.get(), controller);
        return controller.get();
    }

    /** The screen comes to the front again (the one it started has finished). */
    static void resume(Activity a) {
        // pause then resume drives onPause and onResume, which is how home shows a car added
        // meanwhile; an activity not made by launch has no entry, and this throws a
        // NullPointerException.
        controllers.get(a).pause().resume();
        idle();
    }

    /** Lets the replies in flight arrive (the screen's first load) before the person taps on. */
    static void settle() {
        long end = System.currentTimeMillis() + 1500;
        waitUntil("a moment", () -> System.currentTimeMillis() > end);
    }

    static String toast() {
        // String.valueOf turns a missing toast into the text "null", so a comparison with the
        // expected message fails plainly instead of throwing.
        return String.valueOf(ShadowToast.getTextOfLatestToast());
    }

    static void waitToast(String text) {
        // Only the latest toast is polled, so a matching toast already shown before the call ends
        // the wait at once.
        waitUntil("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Picks the date in the date dialog the screen shows last. */
    static void pickDate(int year, int month, int day) {
        // updateDate takes a zero-based month, so pickDate(2026, 5, 30) picks 30 June and the
        // screen shows 20260630; the positive button hands the date to the screen's listener.
        DatePickerDialog dialog = (DatePickerDialog) ShadowDialog.getLatestDialog();
        dialog.updateDate(year, month, day);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
    }

    /** Taps the item of the list dialog the screen shows last. */
    static void pickItem(int index) {
        // clickOnItem fires the list dialog's item listener as a tap on that row would; the cast
        // assumes the latest dialog is that list.
        shadowOf((AlertDialog) ShadowDialog.getLatestDialog()).clickOnItem(index);
        idle();
    }

    /** Waits until the list shows at least n rows, laid out, and returns row i. */
    static View row(RecyclerView list, int n, int i) {
        // The adapter must hold at least n items, and min(n, 1) asks for at least one attached row
        // once n is 1 or more; with n 5 and i 1 it waits for 5 provinces and one row view.
        waitUntil(n + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() >= n && list.getChildCount() >= Math.min(n, 1));
        // Laying the list out 480 wide and up to 4000 tall makes room for every row, so
        // findViewHolderForAdapterPosition finds row i even when it would be off a phone screen;
        // an i past the rows gives null and itemView throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 480, 4000);
        return list.findViewHolderForAdapterPosition(i).itemView;
    }

    static String latestAlert() {
        // Returns null when no alert is latest, so waitUntil polling it keeps waiting instead of
        // failing on a cast.
        Dialog d = ShadowDialog.getLatestDialog();
        return d instanceof AlertDialog ? String.valueOf(shadowOf((AlertDialog) d).getMessage()) : null;
    }

    /**
     * Logs a phone user in as a person would: phone and the captcha read off the image on
     * ReceiveCodeActivity, then the SMS code on Login. Ends on the nickname step of a new user.
     */
    static Login phoneLogin(String tel) {
        // The value is stored before ReceiveCodeActivity is built, so its setup already sees it.
        SpUtils.put(app(), "from", "GuideActivity");
        ReceiveCodeActivity receive = launch(ReceiveCodeActivity.class, new Intent(app(), ReceiveCodeActivity.class));
        type(receive, R.id.et_mobile, tel);
        // Waiting until the backend holds a captcha for AppConfig.referrer means the screen's
        // image request has been answered before its text is typed.
        waitUntil("the captcha image", () -> backend.captcha(AppConfig.referrer) != null);
        type(receive, R.id.et_imgyzm, backend.captcha(AppConfig.referrer));
        click(receive, R.id.btn_yes);
        // Login opens only after phone and captcha are accepted; the code typed is the one the
        // backend sent for this phone, and the checkbox is ticked before the login tap.
        Login login = open(Login.class);
        type(login, R.id.code, backend.smsCode(tel));
        click(login, R.id.checkBox);
        click(login, R.id.loginbutton);
        // Both the in-memory user id and the stored userId must be set, so screens built
        // afterwards see the login too.
        waitUntil("the SMS login", () -> UserModel.getInstance().getUserId() > 0 && !"".equals(SpUtils.get(app(), "userId", "")));
        return login;
    }

    static MainActivity main() {
        // Built through launch, so tests can resume the main screen after another one finishes.
        return launch(MainActivity.class, new Intent(app(), MainActivity.class));
    }

    /** Adds a car to the garage with the app's own add-car request, as LoveCarAddActivity sends it. */
    static void addGarageCar(String plate) {
        // The same body as DeviceBindTest.send, except that the answer is dropped once its status
        // is checked.
        MyCarEditRequestModel model = new MyCarEditRequestModel();
        model.carNo = plate;
        model.carEcode = "E123456";
        model.carVin = "LSVAB2BR0EF123456";
        model.cityCode = "310100";
        model.cityName = "上海";
        BaseApiRequest request = new AddCarRequest(model);
        request.setSignatureEnabled(true);
        boolean[] done = {false};
        request.setOnRequestFinishedListener(r -> done[0] = true);
        request.execute(app());
        waitUntil("the car added", () -> done[0]);
        // Status 0 means success; any other status fails with the server's message.
        assertEquals(request.getMessage(), 0, request.getStatus());
    }

    // ---- job 7: home dashboard

    @Test
    public void homeShowsMyCarAndOpensBanner() {
        storeUser();
        MainActivity main = main();
        ViewPager banners = view(main, R.id.home_puller);
        // The banner adapter holds 4 pages once the banner list has arrived; until then the home
        // screen is not loaded.
        waitUntil("the banners", () -> banners.getAdapter().getCount() == 4);
        assertEquals(View.VISIBLE, view(main, R.id.home_add_no_car_layout).getVisibility());
        assertEquals(View.GONE, view(main, R.id.home_second_binding_layout).getVisibility());

        // a car added in another screen shows when home comes back to the front
        addGarageCar("沪A12345");
        // Home reloads on resume, which is what brings the car added behind its back onto the
        // screen.
        resume(main);
        waitUntil("my car on home", () -> "沪A12345".equals(text(main, R.id.home_my_car_number_text)));
        assertEquals(View.GONE, view(main, R.id.home_add_no_car_layout).getVisibility());
        assertEquals(View.VISIBLE, view(main, R.id.home_second_binding_layout).getVisibility());
        // A car with no driving data yet shows score 0, and adding the car also leaves its CarId
        // in the stored settings.
        assertEquals("0", text(main, R.id.home_user_score_text));
        assertEquals("暂无评分", text(main, R.id.home_user_rating_text));
        assertTrue(!"".equals(SpUtils.get(main, "CarId", "")));

        // the banner shown (the pager turns by itself) opens its page
        started(WebViewHaveHeadActivity.class);
        // The pager turns by itself, so child 0 may hold any of the four banners; the link is
        // checked against all four.
        banners.getChildAt(0).performClick();
        Intent web = started(WebViewHaveHeadActivity.class);
        assertNotNull("a banner opens the web page", web);
        assertTrue(web.getStringExtra("linkUrl"), java.util.Arrays.asList("http://www.home.example/activity/oil-festival",
                "http://www.home.example/activity/oil", "http://www.home.example/activity/obd", "http://www.home.example/activity/car")
                .contains(web.getStringExtra("linkUrl")));
    }

    // ---- job 8: add and bind my car in two steps, see it, delete it

    @Test
    public void addAndBindMyCarThenSeeAndDeleteIt() {
        phoneLogin("13800000008");
        MainActivity main = main();
        // without a car, Me offers to add one too
        click(main, R.id.img_tab_b_icon);
        waitUntil("me loaded", () -> ((RecyclerView) view(main, R.id.taskList)).getAdapter().getItemCount() > 0);
        assertEquals(View.VISIBLE, view(main, R.id.addCarLayout).getVisibility());
        assertEquals(View.INVISIBLE, view(main, R.id.plateNoText).getVisibility());
        click(main, R.id.img_tab_a_icon);
        // Back on tab a, the banner count shows home has loaded before its add-car entry is
        // tapped.
        waitUntil("home loaded", () -> ((ViewPager) view(main, R.id.home_puller)).getAdapter().getCount() > 0);
        click(main, R.id.home_add_no_car_layout);
        AddCarPrimaryActivity first = open(AddCarPrimaryActivity.class);
        type(first, R.id.car_number, "A54321");
        type(first, R.id.owner_name, "张三");
        click(first, R.id.tv_data);
        pickDate(2026, 5, 30);
        assertEquals("20260630", text(first, R.id.tv_data));
        click(first, R.id.zone_content);
        ChooseCityActivity city = open(ChooseCityActivity.class);
        RecyclerView provinces = view(city, R.id.recycler);
        // Province row 1 and then city row 0 give 上海, and picking the city closes the chooser.
        row(provinces, 5, 1).performClick();
        idle();
        row(view(city, R.id.cityrecyer), 1, 0).performClick();
        idle();
        assertTrue(city.isFinishing());
        // Step 1 is brought back to the front once the chooser has finished, and the zone field
        // then shows the chosen city.
        resume(first);
        assertEquals("上海", text(first, R.id.zone_content));
        click(first, R.id.submit_button);

        SecondBindingCar second = open(SecondBindingCar.class);
        // Step 2 gets the plate split into province, in contentView, and number, in editView; no
        // province was picked in step 1, so the default 京 comes first.
        assertEquals("京A54321", ((ItemEditImagCommon) view(second, R.id.car_number)).contentView.getText().toString()
                + ((ItemEditImagCommon) view(second, R.id.car_number)).editView.getText().toString());
        ((ItemEditImagCommon) view(second, R.id.frame)).editView.setText("LSVAB2BR0EF123456");
        ((ItemEditImagCommon) view(second, R.id.engine)).editView.setText("EN778899");
        ((ItemEditImagCommon) view(second, R.id.brand)).editView.setText("大众朗逸");
        ((ItemEditImagCommon) view(second, R.id.number_seats)).editView.setText("5");
        click(second, R.id.car_nature);
        // pickItem(0) takes the first entry of each list dialog, and month 2 in pickDate is March.
        pickItem(0);
        click(second, R.id.vehicle_nature);
        pickItem(0);
        click(second, R.id.first_date);
        pickDate(2019, 2, 5);
        ((ItemEditImagCommon) view(second, R.id.card_number)).editView.setText("11010519491231002X");
        ((ItemEditImagCommon) view(second, R.id.adress)).editView.setText("上海市黄浦区1号");
        // Saving sends step 2 and closes the screen only when the server accepts it.
        click(second, R.id.re_sava);
        waitUntil("step 2 saved", second::isFinishing);

        // Me -> settings -> my car shows the bound car as the server holds it
        click(main, R.id.img_tab_b_icon);
        // The Me tab reloads when selected again and now shows the bound plate.
        waitUntil("me shows the plate", () -> text(main, R.id.plateNoText).equals("京A54321"));
        click(main, R.id.settingIcon);
        SettingChinaubi settings = open(SettingChinaubi.class);
        click(settings, R.id.my_car);
        PersonBindCarInfoActivity info = open(PersonBindCarInfoActivity.class);
        // The info screen shows the name, region and expiry date entered in step 1, as the server
        // now holds them.
        waitUntil("the bound car", () -> "京A54321".equals(((ItemTextImageCommon) view(info, R.id.owercarNumber)).explainView.getText().toString()));
        assertEquals("张三", ((ItemTextImageCommon) view(info, R.id.owercarName)).explainView.getText().toString());
        assertEquals("上海", ((ItemTextImageCommon) view(info, R.id.adress)).explainView.getText().toString());
        assertEquals("20260630", ((ItemTextImageCommon) view(info, R.id.time)).explainView.getText().toString());

        // btn_exit removes the binding and closes the screen; a fresh screen, built with start so
        // it cannot be resumed, finds no bound car and shows the toast.
        click(info, R.id.btn_exit);
        waitUntil("the binding removed", info::isFinishing);
        PersonBindCarInfoActivity again = start(PersonBindCarInfoActivity.class, new Intent(app(), PersonBindCarInfoActivity.class));
        waitToast("暂无绑定车辆");
    }

    // ---- job 9: the garage

    @Test
    public void garageAddsEditsAndDeletesACar() {
        storeUser();
        LoveCarIndexActivity index = launch(LoveCarIndexActivity.class, new Intent(app(), LoveCarIndexActivity.class));
        // A new user's garage is empty, and the empty view appears once the list reply has
        // arrived.
        waitUntil("the empty garage", () -> view(index, R.id.emptyListView).getVisibility() == View.VISIBLE);
        click(index, R.id.addCarTextButton);
        LoveCarAddActivity add = open(LoveCarAddActivity.class);
        // The plate is typed in lower case and without a province; the list later shows 京C88888,
        // upper-cased with the default province.
        type(add, R.id.cheplateNumber, "c88888");
        type(add, R.id.engineNumber, "EN123456");
        type(add, R.id.cheVin, "LSVAB2BR0EF123456");
        click(add, R.id.weizhangCity);
        WeizhangCitySelectActivity provinces = open(WeizhangCitySelectActivity.class);
        ListView list = view(provinces, R.id.listview_cityselect);
        waitUntil("the provinces", () -> list.getAdapter().getCount() >= 5);
        // performItemClick takes the position and the id, here both 2, picking the third province,
        // whose city list has exactly 2 entries; city 1 is 深圳 and choosing it closes that screen.
        list.performItemClick(null, 2, 2);
        idle();
        WeizhangCitySelectTwoActivity cities = open(WeizhangCitySelectTwoActivity.class);
        ListView cityList = view(cities, R.id.listview_cityselect);
        assertEquals(2, cityList.getAdapter().getCount());
        cityList.performItemClick(null, 1, 1);
        idle();
        assertTrue(cities.isFinishing());
        // The add screen is resumed after the city screen closes, and its city field then shows
        // 深圳.
        resume(add);
        assertEquals("深圳", text(add, R.id.weizhangCity));
        click(add, R.id.button_confirm);
        waitUntil("the car saved", add::isFinishing);

        resume(index);
        RecyclerView cars = view(index, R.id.carRecyclerView);
        View first = row(cars, 1, 0);
        // The saved plate comes back with province and number joined.
        assertEquals("京C88888", ((TextView) first.findViewById(R.id.plateText)).getText().toString());
        first.findViewById(R.id.plate).performClick();
        LoveCarEditActivity edit = open(LoveCarEditActivity.class);
        // The edit screen splits the plate again into province and number and fills the other
        // fields from the server.
        waitUntil("the car details", () -> "C88888".equals(text(edit, R.id.plateNumber)));
        assertEquals("京", text(edit, R.id.provinceText));
        assertEquals("深圳", text(edit, R.id.cityText));
        assertEquals("LSVAB2BR0EF123456", text(edit, R.id.vin));
        type(edit, R.id.engineNo, "EN654321");
        click(edit, R.id.save);
        waitUntil("the change saved", edit::isFinishing);

        // The row view from before is reused: the garage was not resumed in between, so it still
        // belongs to the same car.
        first.findViewById(R.id.plate).performClick();
        LoveCarEditActivity again = open(LoveCarEditActivity.class);
        // A new edit screen reloads the car, so the engine number shows the change was stored.
        waitUntil("the changed engine number", () -> "EN654321".equals(text(again, R.id.engineNo)));
        click(again, R.id.confirmDelete);
        // Deleting sits behind the dialog's negative button: the test expects the edit screen to
        // finish after tapping it.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("是否确认删除此车辆信息？", shadowOf(confirm).getMessage().toString());
        confirm.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        waitUntil("the car deleted", again::isFinishing);
        resume(index);
        // The garage reloads on resume and shows its empty view once the only car is gone.
        waitUntil("the garage empty again", () -> view(index, R.id.emptyListView).getVisibility() == View.VISIBLE);
    }

    // ---- job 10: violation query

    @Test
    public void violationQueryFromHomeAndFromTheList() {
        storeUser();
        MainActivity main = main();
        click(main, R.id.home_violation_layout);
        ViolationQueryActivity query = open(ViolationQueryActivity.class);
        // With no car yet the query screen shows its empty layout; its add link opens the add
        // screen with a button label of its own for this path.
        waitUntil("no car yet", () -> view(query, R.id.empty_layout).getVisibility() == View.VISIBLE);
        click(query, R.id.add_text);
        LoveCarAddActivity add = open(LoveCarAddActivity.class);
        assertEquals("添加并查询违章", text(add, R.id.button_confirm));

        addGarageCar("沪A12345");
        addGarageCar("沪B67890");
        // Both cars are added behind the query screen's back; resume makes it reload and show the
        // first one.
        resume(query);
        waitUntil("the first car's violations", () -> "沪A12345".equals(text(query, R.id.plate_text)));
        // A car with no violations shows zero count, money and points, each with its unit.
        assertEquals("0次", text(query, R.id.untreated_text));
        assertEquals("0元", text(query, R.id.money_text));
        assertEquals("0分", text(query, R.id.point_text));
        // Tapping row 1 of the car list switches the query to the second car without opening a new
        // screen.
        row(view(query, R.id.car_list), 2, 1).performClick();
        idle();
        assertEquals("沪B67890", text(query, R.id.plate_text));

        // The violation list is built directly and has one row per car; tapping row 1 opens a
        // query screen for that car.
        MotorViolationActivity motor = launch(MotorViolationActivity.class, new Intent(app(), MotorViolationActivity.class));
        RecyclerView rows = view(motor, R.id.recycler_view);
        View second = row(rows, 2, 1);
        assertEquals("沪B67890", ((TextView) second.findViewById(R.id.plate_text)).getText().toString());
        second.findViewById(R.id.item_layout).performClick();
        ViolationQueryActivity detail = open(ViolationQueryActivity.class);
        waitUntil("that car's violations", () -> "沪B67890".equals(text(detail, R.id.plate_text)));
    }

    // ---- rules and error paths

    /** Step 1 checks plate (province + number), owner, expiry date and region, in that order, before sending. */
    @Test
    public void addCarStepOneChecksItsFieldsInOrder() {
        AddCarPrimaryActivity first = launch(AddCarPrimaryActivity.class, new Intent(app(), AddCarPrimaryActivity.class));
        click(first, R.id.submit_button);
        assertEquals("不能为空", toast());
        // A letter and four digits fail the plate format, and so does a value that starts with a
        // digit; A12345 later passes.
        type(first, R.id.car_number, "A1234");
        click(first, R.id.submit_button);
        assertEquals("请输入正确的车牌号", toast());
        type(first, R.id.car_number, "1A2345");
        click(first, R.id.submit_button);
        assertEquals("请输入正确的车牌号", toast());
        click(first, R.id.province);
        CustomListView provinces = (CustomListView) ShadowDialog.getLatestDialog().findViewById(R.id.city_list);
        // The third row of the province dialog is 沪, and choosing it sets the province field.
        provinces.getChildAt(2).performClick();
        idle();
        assertEquals("沪", text(first, R.id.province));
        type(first, R.id.car_number, "A12345");
        click(first, R.id.submit_button);
        assertEquals("姓名不能为空", toast());
        type(first, R.id.owner_name, "张三");
        click(first, R.id.submit_button);
        assertEquals("请选择保险到期时间", toast());
        click(first, R.id.tv_data);
        // Month 10 is November, so the field reads 20261103.
        pickDate(2026, 10, 3);
        assertEquals("20261103", text(first, R.id.tv_data));
        click(first, R.id.submit_button);
        assertEquals("请选择行驶区域", toast());
        // Every check here fails on the screen itself, so step 1 stays open.
        assertTrue(!first.isFinishing());
    }

    /** Step 2 checks the VIN (17 characters, no I, O or Q), the engine number and the owner's ID before sending; the server checks the car. */
    @Test
    public void addCarStepTwoChecksVinAndOwnerId() {
        // Before any login and with no stored car id, saving stops at the missing car.
        SecondBindingCar none = launch(SecondBindingCar.class, new Intent(app(), SecondBindingCar.class));
        click(none, R.id.re_sava);
        assertEquals("请先添加车辆", toast());

        phoneLogin("13800000082");
        // Step 2 reads its car from these stored keys; the server holds no car with id 999999, so
        // the last check fails there.
        SpUtils.put(app(), "CarId", "999999");
        SpUtils.put(app(), "CarNumber", "京A54321");
        SpUtils.put(app(), "Name", "张三");
        SecondBindingCar second = launch(SecondBindingCar.class, new Intent(app(), SecondBindingCar.class));
        ItemEditImagCommon vin = view(second, R.id.frame);
        // Sixteen characters, then seventeen with an I, then seventeen with an O: each fails the
        // VIN check.
        for (String bad : new String[]{"LSVAB2BR0EF12345", "LSVAB2BR0EF12345I", "LSVAB2BR0EF1234O6"}) {
            vin.editView.setText(bad);
            click(second, R.id.re_sava);
            assertEquals(bad, "请输入正确的17位车架号", toast());
        }
        // A lower-case VIN passes, so the check moves on to the engine number.
        vin.editView.setText("lsvab2br0ef123456");
        click(second, R.id.re_sava);
        assertEquals("发动机号不能为空", toast());
        ((ItemEditImagCommon) view(second, R.id.engine)).editView.setText("EN778899");
        ((ItemEditImagCommon) view(second, R.id.brand)).editView.setText("大众朗逸");
        ((ItemEditImagCommon) view(second, R.id.number_seats)).editView.setText("5");
        click(second, R.id.re_sava);
        assertEquals("请选择使用性质", toast());
        click(second, R.id.car_nature);
        // pickItem(1) chooses the second use type; any entry satisfies the check.
        pickItem(1);
        click(second, R.id.vehicle_nature);
        pickItem(0);
        click(second, R.id.first_date);
        pickDate(2019, 2, 5);
        ItemEditImagCommon id = view(second, R.id.card_number);
        // A 16-digit ID fails the local check; 18 characters ending in a lower-case x pass it.
        id.editView.setText("1101051949123100");
        click(second, R.id.re_sava);
        assertEquals("请输入正确的身份证号", toast());
        id.editView.setText("11010519491231002x");
        ((ItemEditImagCommon) view(second, R.id.adress)).editView.setText("上海市黄浦区1号");
        click(second, R.id.re_sava);
        // Every local check has passed, so the request goes out and the server's answer becomes
        // the toast.
        waitToast("车辆不存在");
        assertTrue(!second.isFinishing());
    }

    /** The garage's add screen checks engine number, VIN and city before sending; the server refuses a plate added twice. */
    @Test
    public void garageAddChecksEngineVinCityAndDuplicates() {
        storeUser();
        // The car is added through the API first, then the same plate is typed in lower case; the
        // server refuses it as a duplicate.
        addGarageCar("京C88888");
        LoveCarAddActivity add = launch(LoveCarAddActivity.class, new Intent(app(), LoveCarAddActivity.class));
        type(add, R.id.cheplateNumber, "c88888");
        // Five engine characters fail and six pass.
        type(add, R.id.engineNumber, "12345");
        click(add, R.id.button_confirm);
        assertEquals("请输入正确的发动机号", toast());
        type(add, R.id.engineNumber, "123456");
        // Seventeen characters containing a Q fail the VIN check.
        type(add, R.id.cheVin, "LSVAB2BR0EF1234Q6");
        click(add, R.id.button_confirm);
        assertEquals("请输入正确的车辆识别代码", toast());
        type(add, R.id.cheVin, "LSVAB2BR0EF123456");
        click(add, R.id.button_confirm);
        assertEquals("查询违章城市不能为空", toast());
        click(add, R.id.weizhangCity);
        WeizhangCitySelectActivity provinces = open(WeizhangCitySelectActivity.class);
        ListView list = view(provinces, R.id.listview_cityselect);
        waitUntil("the provinces", () -> list.getAdapter().getCount() >= 1);
        // The first province and its first city; any city satisfies the check.
        list.performItemClick(null, 0, 0);
        idle();
        ListView cityList = view(open(WeizhangCitySelectTwoActivity.class), R.id.listview_cityselect);
        cityList.performItemClick(null, 0, 0);
        idle();
        resume(add);
        click(add, R.id.button_confirm);
        // The refusal comes as an alert dialog, and the add screen stays open.
        waitUntil("the refusal", () -> "该车辆已添加".equals(latestAlert()));
        assertTrue(!add.isFinishing());
    }

    /** A login on another device makes this one's secret stale: an ApiClient screen gets 102, logs out and opens the login. */
    @Test
    public void staleLoginGets102AndGoesBackToLogin() throws Exception {
        phoneLogin("13800000083");
        // After this second login the secret the app stored no longer matches the backend's.
        otherDeviceLogin("13800000083");
        // Drains the intents started so far, so the later check only sees a login screen opened by
        // the stale reply.
        started(ReceiveCodeActivity.class);
        PersonBindCarInfoActivity info = launch(PersonBindCarInfoActivity.class, new Intent(app(), PersonBindCarInfoActivity.class));
        waitUntil("the screen closed", info::isFinishing);
        // User id 0 shows the app logged out when the screen's request came back with 102.
        assertEquals(0, UserModel.getInstance().getUserId());
        assertNotNull(started(ReceiveCodeActivity.class));
    }

    /** Another device logs in with the same phone, as that device's app would. */
    static void otherDeviceLogin(String tel) throws Exception {
        // Asks for an SMS code, then logs in with a different uuid; status 0 in the reply shows
        // the backend took the second login.
        post("/pjms/user/v3_1/getAuthCode", "{\"tel\":\"" + tel + "\",\"channelId\":\"" + AppConfig.channelId + "\"}");
        String reply = post("/pjms/user/v3_1/login", "{\"username\":\"" + tel + "\",\"code\":\"" + backend.smsCode(tel)
                + "\",\"uuid\":\"other-device\",\"channelId\":\"" + AppConfig.channelId + "\"}");
        assertTrue(reply, reply.contains("\"status\":0"));
    }

    static String post(String path, String json) throws Exception {
        // A plain JSON POST without the app's signing; getInputStream throws an IOException on an
        // HTTP error status, which fails the test.
        java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(backend.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        c.getOutputStream().write(json.getBytes(java.nio.charset.StandardCharsets.UTF_8));
        return new String(c.getInputStream().readAllBytes(), java.nio.charset.StandardCharsets.UTF_8);
    }
}
