/*
 * Drives the account flows as a person would: each test starts a real screen with Robolectric,
 * types into its fields, clicks its views and waits until the server's reply has been handled,
 * then checks the next screen, dialog, toast or UserModel state. The static helpers are shared by
 * all tests: click fails on a hidden view and drains the main looper afterwards, so each step sees
 * the effects of the previous one. The registered and loggedIn helpers set up an account without
 * any screen, by sending the app's own requests in order (SMS code, code login, nickname and
 * password) and then saving UserModel.
 */
package com.vallebex.chehei;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.content.DialogInterface;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.vallebex.chehei.activity.AddressEditActivity;
import com.vallebex.chehei.activity.AddressListActivity;
import com.vallebex.chehei.activity.ForgetPasswordActivity;
import com.vallebex.chehei.activity.GuideActivity;
import com.vallebex.chehei.activity.Login;
import com.vallebex.chehei.activity.MainActivity;
import com.vallebex.chehei.activity.PasswordLogin;
import com.vallebex.chehei.activity.PersonCenter.SettingChinaubi;
import com.vallebex.chehei.activity.ReceiveCodeActivity;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.GetAuchCodeModel;
import com.vallebex.chehei.models.requestModels.LoginRequestModel;
import com.vallebex.chehei.models.requestModels.SetPasswordAndNicknameRequestModel;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.GetAuthCodeRequest;
import com.vallebex.chehei.request.LoginRequest;
import com.vallebex.chehei.request.SetPasswordRequest;
import com.vallebex.chehei.util.CryptoUtils;
import com.vallebex.chehei.util.SpUtils;

import org.json.JSONObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The account jobs: guest entry (3), SMS-code login and registration (4), password login (5),
 * password reset (6), settings, addresses and logout (26) and the forced re-login (28), each
 * driven through the real screens against the backend stand-in.
 */
public class AccountTest extends AppTest {

    /**
     * Runs every task queued on the main looper, so posted callbacks and any reply handlers
     * already queued have run before the next assertion.
     */
    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    static void click(View v) {
        // A test cannot press a control the person could not see, and the looper drain below makes
        // the click's effects visible to the next line.
        assertTrue("view shown", v.isShown());
        v.performClick();
        idle();
    }

    static void click(Activity a, int id) {
        click(a.findViewById(id));
    }

    static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    static String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    /** ReceiveCodeActivity: types the phone and the captcha its image shows, and asks for the SMS code. */
    static void requestSmsCode(Activity receive, String tel) {
        // Waits until the backend has issued a captcha for AppConfig.referrer, then types that
        // same text, as a person would read it off the image.
        waitUntil("the captcha image", () -> backend.captcha(AppConfig.referrer) != null);
        type(receive, R.id.et_mobile, tel);
        type(receive, R.id.et_imgyzm, backend.captcha(AppConfig.referrer));
        click(receive, R.id.btn_yes);
        // Both conditions are needed: the SMS code shows the request reached the server, and the
        // started activity shows the screen handled the reply and moved on, which the caller then
        // follows.
        waitUntil("the SMS code", () -> backend.smsCode(tel) != null && shadowOf(receive).peekNextStartedActivity() != null);
    }

    /** Sends a request through the app's own code and waits for its listener. */
    static BaseApiRequest send(BaseApiRequest request, boolean signed) {
        // A one-element array, because the listener lambda cannot assign a plain local variable;
        // waitUntil polls it.
        boolean[] done = {false};
        // The SMS code and login requests go unsigned; only the profile request is sent signed,
        // after the userId and secret key from the login reply are in UserModel.
        request.setSignatureEnabled(signed);
        request.setOnRequestFinishedListener(r -> done[0] = true);
        request.execute(app());
        waitUntil("the reply to " + request.getClass().getSimpleName(), () -> done[0]);
        return request;
    }

    /** A user who registered tel with a nickname and password on another occasion, now logged out here. */
    static void registered(String tel, String password) throws Exception {
        // Reuses the full logged-in setup and then logs out, so the account exists on the server
        // with its password while UserModel holds no user.
        loggedIn(tel, password);
        UserModel.getInstance().logout();
    }

    /** A user who registered tel with a nickname and password and is logged in here, as Login stores it. */
    static void loggedIn(String tel, String password) throws Exception {
        // First asks the server for an SMS code for tel, with no captcha, so backend.smsCode(tel)
        // has a code to read for the login below.
        GetAuchCodeModel sms = new GetAuchCodeModel();
        sms.setTel(tel);
        send(new GetAuthCodeRequest(sms), false);
        LoginRequestModel login = new LoginRequestModel();
        login.setUsername(tel);
        login.setCode(backend.smsCode(tel));
        // The reply's data field is encrypted; it is decrypted with AppConfig.channelId and holds
        // the userId and secret that the signed request below needs.
        JSONObject data = new JSONObject(CryptoUtils.decrypt(send(new LoginRequest(login), false).getResponseJson().getString("data"), AppConfig.channelId));
        UserModel.getInstance().setUserId(data.getInt("userId"));
        UserModel.getInstance().setSecretKey(data.getString("secret"));
        SetPasswordAndNicknameRequestModel profile = new SetPasswordAndNicknameRequestModel();
        profile.setNickname("老用户");
        profile.setmTell(tel);
        profile.setmPassword(password);
        // The test expects status 0 here, so a rejected nickname or password stops it at setup
        // rather than at a later login.
        assertEquals(0, send(new SetPasswordRequest(profile), true).getResponseJson().getInt("status"));
        // Stores the userId as text under the preference key userId, then saves UserModel, so
        // screens started afterwards find this user logged in.
        SpUtils.put(app(), "userId", data.getInt("userId") + "");
        UserModel.getInstance().save();
    }

    /** PasswordLogin: types phone and password, ticks the agreement and logs in; Login then asks for its own tick. */
    static Activity passwordLogin(Activity passwordLogin, String tel, String password) {
        // The field ids below belong to PasswordLogin, so being handed any other screen fails here
        // first.
        assertEquals(PasswordLogin.class, passwordLogin.getClass());
        type(passwordLogin, R.id.et_phone, tel);
        type(passwordLogin, R.id.et_password, password);
        click(passwordLogin, R.id.iv_agree);
        click(passwordLogin, R.id.btn_login);
        Activity login = follow(passwordLogin);
        assertEquals(Login.class, login.getClass());
        // Login refuses until its own agreement box is ticked; the person ticks it and taps login.
        assertEquals("您还未同意隐私条款及服务协议！", toast());
        click(login, R.id.checkBox);
        click(login, R.id.loginbutton);
        // Success finishes Login and failure shows an alert dialog, so the wait ends on either,
        // and the next line fails with the dialog's message if one appeared.
        waitUntil("the login reply", () -> login.isFinishing() || ShadowAlertDialog.getLatestAlertDialog() != null);
        assertEquals("no error shown", null, ShadowAlertDialog.getLatestAlertDialog() == null ? null : shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
        return login;
    }

    @Test
    public void job3_acceptTermsAndBrowseAsGuest() {
        // A fresh GuideActivity shows the agreement dialog at once, which is read back as the
        // latest dialog.
        Activity guide = start(GuideActivity.class, new Intent());
        Dialog terms = ShadowDialog.getLatestDialog();
        assertTrue("agreement dialog shown", terms.isShowing());
        assertTrue(texts(terms.getWindow().getDecorView()).contains("《隐私政策》"));
        click(terms.findViewById(R.id.agree_tv));
        assertFalse(terms.isShowing());
        assertEquals("随便逛逛", text(guide, R.id.enter_btn));
        click(guide, R.id.enter_btn);
        assertTrue(guide.isFinishing());
        Activity main = follow(guide);
        assertEquals(MainActivity.class, main.getClass());
        // Browsing as a guest logs nobody in, so UserModel keeps userId 0.
        assertEquals(0, UserModel.getInstance().getUserId());
    }

    @Test
    public void job4_registerWithSmsCodeThenSetNicknameAndPassword() {
        // Each test uses its own phone number, so accounts and SMS codes on the backend never
        // collide between tests.
        String tel = "13800000004";
        Activity guide = start(GuideActivity.class, new Intent());
        click(ShadowDialog.getLatestDialog().findViewById(R.id.agree_tv));
        click(guide, R.id.register_btn);
        Activity receive = follow(guide);
        assertEquals("快捷登录", text(receive, R.id.tv_title));
        requestSmsCode(receive, tel);
        Activity login = follow(receive);
        assertEquals(Login.class, login.getClass());
        assertEquals(tel, text(login, R.id.accountNumber));
        type(login, R.id.code, backend.smsCode(tel));
        click(login, R.id.checkBox);
        click(login, R.id.loginbutton);
        // After the code login for a new number, Login reveals its rl layout for nickname and
        // password in the same screen; the userId is already set by then.
        waitUntil("the nickname step", () -> login.findViewById(R.id.rl).isShown());
        assertTrue(UserModel.getInstance().getUserId() > 0);
        type(login, R.id.accountnumber1, "新用户四");
        type(login, R.id.mypassword, "secret4");
        click(login, R.id.submit);
        waitUntil("the main screen", () -> login.isFinishing());
        Activity main = follow(login);
        assertEquals(MainActivity.class, main.getClass());
        // The wait passes once the profile has loaded and the nickname just submitted appears
        // anywhere in the main window's text.
        click(main, R.id.img_tab_b_icon);
        waitUntil("the nickname on the Me tab", () -> texts(main.getWindow().getDecorView()).contains("新用户四"));
    }

    @Test
    public void job5_passwordLogin() throws Exception {
        String tel = "13800000005";
        // The account has password pass55 but nobody is logged in, so the login must go through
        // the screens.
        registered(tel, "pass55");
        // ReceiveCodeActivity is started with the from preference set to GuideActivity.
        SpUtils.put(app(), "from", "GuideActivity");
        Activity receive = start(ReceiveCodeActivity.class, new Intent());
        click(receive, R.id.tv_login);
        Activity login = passwordLogin(follow(receive), tel, "pass55");
        assertEquals(MainActivity.class, follow(login).getClass());
        assertTrue(UserModel.getInstance().getUserId() > 0);
    }

    @Test
    public void job6_resetForgottenPasswordWithSmsCode() throws Exception {
        String tel = "13800000006";
        registered(tel, "oldpass6");
        // PasswordLogin starts with this number already stored under the UseName preference.
        SpUtils.put(app(), "UseName", tel);
        Activity passwordLogin = start(PasswordLogin.class, new Intent());
        click(passwordLogin, R.id.tv_forget);
        Activity receive = follow(passwordLogin);
        assertEquals("找回密码", text(receive, R.id.tv_title));
        requestSmsCode(receive, tel);
        Activity forget = follow(receive);
        assertEquals(ForgetPasswordActivity.class, forget.getClass());
        assertEquals(tel, text(forget, R.id.phone_edit));
        type(forget, R.id.code_edit, backend.smsCode(tel));
        click(forget, R.id.forgot_password);
        // The three reset steps live in one activity: the code check reveals step_2 and setting
        // the password reveals step_3, and each is awaited because it follows a server reply.
        waitUntil("step 2", () -> forget.findViewById(R.id.step_2).isShown());
        assertEquals("设置密码", text(forget, R.id.title_text));
        type(forget, R.id.new_password, "newpass6");
        click(forget, R.id.complete_button);
        waitUntil("step 3", () -> forget.findViewById(R.id.step_3).isShown());
        click(forget, R.id.back_to_login);
        // Logging in with newpass6 instead of oldpass6 shows the reset reached the server.
        Activity login = passwordLogin(follow(forget), tel, "newpass6");
        assertEquals(MainActivity.class, follow(login).getClass());
    }

    @Test
    public void job26_addAddressInSettingsThenLogout() throws Exception {
        loggedIn("13800000026", "pass2626");
        Activity settings = start(SettingChinaubi.class, new Intent());
        click(settings, R.id.adress);
        // The list is built from the intent settings sent rather than followed, so the test holds
        // its controller and can pause and resume it around the edit screen.
        Intent toList = shadowOf(settings).getNextStartedActivity();
        assertEquals(AddressListActivity.class.getName(), toList.getComponent().getClassName());
        ActivityController<AddressListActivity> list = Robolectric.buildActivity(AddressListActivity.class, toList).setup();
        waitUntil("the empty list", () -> list.get().findViewById(R.id.empty).isShown());
        click(list.get(), R.id.add_button);
        // Pausing the list before the edit screen opens lets resume below run its onResume again,
        // after which the new row is awaited.
        list.pause();
        Activity edit = follow(list.get());
        assertEquals(AddressEditActivity.class, edit.getClass());
        type(edit, R.id.name_edit, "张三");
        type(edit, R.id.tel_edit, "13900000026");
        type(edit, R.id.area_edit, "北京市朝阳区");
        type(edit, R.id.address_edit, "建国路 88 号");
        // Ticks the default flag, checked below through the row's default_tag.
        click(edit, R.id.default_layout);
        click(edit, R.id.save_button);
        waitUntil("the address saved", edit::isFinishing);
        assertEquals("保存成功", toast());
        list.resume();
        waitUntil("the new row", () -> texts(list.get().getWindow().getDecorView()).contains("北京市朝阳区建国路 88 号"));
        // The list was empty before, so the new address is the first child of the RecyclerView.
        View row = ((androidx.recyclerview.widget.RecyclerView) list.get().findViewById(R.id.address_list_view)).getChildAt(0);
        assertTrue(texts(row).containsAll(java.util.Arrays.asList("张三", "13900000026")));
        assertTrue("marked as the default address", row.findViewById(R.id.default_tag).isShown());

        // The settings screen is still open underneath; its exit button logs out, which the wait
        // detects by the userId going back to 0.
        click(settings, R.id.btn_exit);
        waitUntil("the logout", () -> UserModel.getInstance().getUserId() == 0);
        Activity receive = follow(settings);
        assertEquals(ReceiveCodeActivity.class, receive.getClass());
        assertEquals("快捷登录", text(receive, R.id.tv_title));
    }

    @Test
    public void job28_loggedInElsewhereBroadcastForcesRelogin() throws Exception {
        loggedIn("13800000028", "pass2828");
        Activity settings = start(SettingChinaubi.class, new Intent());
        // The broadcast is limited to the app's own package; a receiver active while settings is
        // open shows the errcode extra as the dialog's message.
        settings.sendBroadcast(new Intent("com.chinaubi.chehei.LOGINAGAINBROADCAST")
                .putExtra("errcode", "该账号已在其他设备登录").setPackage(settings.getPackageName()));
        idle();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals("该账号已在其他设备登录", shadowOf(dialog).getMessage().toString());
        // The positive button's handler calls System.exit; a SecurityManager whose checkExit
        // records the status and throws keeps the JVM alive, and allowing every other permission
        // leaves the rest of the test unaffected.
        SecurityManager before = System.getSecurityManager();
        int[] exitStatus = {-1};
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(java.security.Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                exitStatus[0] = status;
                throw new SecurityException("exit");
            }
        });
        try {
            click(dialog.getButton(DialogInterface.BUTTON_POSITIVE));
        } catch (SecurityException expected) {
            // The handler ends the process after starting the login screen.
        } finally {
            // Restores the previous manager even if the click throws something else, so later
            // tests are not left under this one.
            System.setSecurityManager(before);
        }
        // Status 0 shows exit was reached; -1 would mean the handler never called it.
        assertEquals(0, exitStatus[0]);
        // The handler has cleared the session before exiting, both the userId and the secret key.
        assertEquals(0, UserModel.getInstance().getUserId());
        assertEquals("", UserModel.getInstance().getSecretKey());
        // The login screen was started before the exit, so it is still found as the next activity
        // settings started.
        assertEquals(ReceiveCodeActivity.class, follow(settings).getClass());
    }
}
