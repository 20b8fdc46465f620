/*
 * Tests the rules under the account features against the test backend: request signing with the
 * user's secret, decrypting the login reply with the channel id, the common keys of request JSON,
 * storing the user, shared preferences, how status and message reach the caller, the forced logout
 * on status 102, and the VIN check. Helpers drive the app's own services and request classes,
 * except post(), which talks to the server as a second device would. Tests share the UserModel
 * singleton and static AppConfig fields. Some tests change those fields, so the order of set-up
 * steps inside a test matters.
 */
package com.vallebex.chehei;

import android.app.Activity;
import android.content.Intent;

import com.vallebex.chehei.activity.Journey.JourneyAgreementActivity;
import com.vallebex.chehei.activity.PasswordLogin;
import com.vallebex.chehei.activity.ReceiveCodeActivity;
import com.vallebex.chehei.application.SDApplication;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.listeners.AnonymLoginService;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.models.requestModels.CommonRequestModel;
import com.vallebex.chehei.models.requestModels.GetAuchCodeModel;
import com.vallebex.chehei.models.requestModels.LoginRequestModel;
import com.vallebex.chehei.models.requestModels.ShopAddressEditRequestModel;
import com.vallebex.chehei.request.AddressListRequest;
import com.vallebex.chehei.request.BaseApiRequest;
import com.vallebex.chehei.request.GetAuthCodeRequest;
import com.vallebex.chehei.request.LoginRequest;
import com.vallebex.chehei.request.ShopAddressEditRequest;
import com.vallebex.chehei.util.CryptoUtils;
import com.vallebex.chehei.util.PreferenceHelper;
import com.vallebex.chehei.util.ResponseUtils;
import com.vallebex.chehei.util.SpUtils;
import com.vallebex.chehei.util.VinValidator;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.ServerSocket;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Scanner;

import static com.vallebex.chehei.AccountTest.click;
import static com.vallebex.chehei.AccountTest.loggedIn;
import static com.vallebex.chehei.AccountTest.requestSmsCode;
import static com.vallebex.chehei.AccountTest.send;
import static com.vallebex.chehei.AccountTest.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * The rules the account jobs rest on: request signing, the encrypted login reply, the request JSON,
 * the stored user, preferences shared between screens, the way replies reach the listener, the
 * 102 "logged in elsewhere" answer, and the VIN check of the car screens.
 */
public class RulesTest extends AppTest {

    /** Logs in anonymously as AnonymLoginService does when Android starts it. */
    static void anonymousLogin() {
        // create() then startCommand(0, 1) runs onCreate and then onStartCommand with no flags and
        // start id 1, the order Android itself uses.
        Robolectric.buildService(AnonymLoginService.class, new Intent(app(), AnonymLoginService.class))
                .create().startCommand(0, 1);
        // The login reply arrives asynchronously, so the test polls until the singleton holds a
        // positive user id.
        waitUntil("the anonymous login", () -> UserModel.getInstance().getUserId() > 0);
    }

    /** The app process ends and starts again: the user is read back from what was stored. */
    static void restart() throws Exception {
        // Nulling the static instance field makes the next UserModel.getInstance() build a new
        // object. The tests then expect it to hold the same id and secret, which must therefore
        // come from storage and not memory.
        Field instance = UserModel.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Sends a signed address edit with fixed recipient fields. Only the address varies, so a
     * caller can push awkward characters through the signature and then read getStatus() and
     * getMessage() from the returned request.
     */
    static BaseApiRequest saveAddress(String address) {
        ShopAddressEditRequestModel model = new ShopAddressEditRequestModel();
        model.setUserName("李 四");
        model.setTel("13900000001");
        model.setArea("上海市");
        model.setAddress(address);
        return send(new ShopAddressEditRequest(model), true);
    }

    /** Another device: posts JSON straight to the server. */
    static JSONObject post(String path, String json) throws Exception {
        // Bypasses the app's request classes, so nothing is signed and no common keys are added:
        // the server gets exactly the JSON given.
        HttpURLConnection c = (HttpURLConnection) new URL(backend.url() + path).openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        // The delimiter \A matches only at the start of input, so next() returns the whole body as
        // one token.
        try (Scanner in = new Scanner(c.getInputStream(), "UTF-8")) {
            return new JSONObject(in.useDelimiter("\\A").next());
        }
    }

    /**
     * Covers three cases: a request signed with the current secret passes, an unsigned one (false)
     * gets status 1, and one signed with a replaced secret gets status 1 too.
     */
    @Test
    public void signaturesAcceptedOnlyUnderTheUsersSecret() throws Exception {
        anonymousLogin();
        // Spaces, Chinese text, '+' and '%' go through the signature and come back in the reply intact.
        assertEquals(0, saveAddress("世纪大道 100 号 A+B 50%").getStatus());
        BaseApiRequest list = send(new AddressListRequest(new CommonRequestModel()), true);
        assertEquals(0, list.getStatus());
        assertEquals("世纪大道 100 号 A+B 50%", list.getResponseJson().getJSONArray("data").getJSONObject(0).getString("address"));

        BaseApiRequest unsigned = send(new AddressListRequest(new CommonRequestModel()), false);
        assertEquals(1, unsigned.getStatus());
        assertEquals("签名错误", unsigned.getMessage());

        int userId = UserModel.getInstance().getUserId();
        // The replacement has the same 32 lowercase hex digits as a real secret (see the check in
        // the login test), so it differs from the real one only in value.
        UserModel.getInstance().setSecretKey("0123456789abcdef0123456789abcdef");
        BaseApiRequest wrongSecret = saveAddress("不该保存");
        assertEquals(1, wrongSecret.getStatus());
        assertEquals("签名错误", wrongSecret.getMessage());
        // The user id is compared to the one read before the secret was swapped.
        assertEquals("a refused signature is no reason to log out", userId, UserModel.getInstance().getUserId());
    }

    @Test
    public void loginReplyDecryptsWithTheChannelId() throws Exception {
        LoginRequestModel anonymous = new LoginRequestModel();
        String data = null;
        // Each login gets a new secret and so a new ciphertext; one with '+' checks that the
        // reply's URL decoding keeps it.
        for (int i = 0; i < 40 && (data == null || !data.contains("+")); i++) {
            // Each unsigned anonymous login is retried until the ciphertext holds '+', for at most
            // 40 tries. If none does, the assertion below fails.
            data = send(new LoginRequest(anonymous), false).getResponseJson().getString("data");
        }
        assertTrue(data.contains("+"));
        // The channel id is the decryption key, and the plaintext is JSON carrying userId, secret
        // and newTel.
        JSONObject user = new JSONObject(CryptoUtils.decrypt(data, AppConfig.channelId));
        assertTrue(user.getInt("userId") > 0);
        assertTrue(user.getString("secret").matches("[0-9a-f]{32}"));
        assertEquals(0, user.getInt("newTel"));
        // fail() throws AssertionError, an Error rather than an Exception, so the catch below
        // cannot swallow it. The test fails only if a wrong key still yields JSON.
        try {
            new JSONObject(CryptoUtils.decrypt(data, "pj_0000"));
            fail("decrypted with another channel id");
        } catch (Exception expected) {
            // A wrong key fails the padding check or gives no JSON.
        }
    }

    @Test
    public void requestJsonKeepsTheCommonKeys() throws Exception {
        // With source empty, uuid is the device's own, and userId 77 is read from the singleton.
        AppConfig.source = "";
        UserModel.getInstance().setUserId(77);
        // Fields left null in the model don't remove the common keys.
        JSONObject params = new GetAuthCodeRequest(new GetAuchCodeModel()).buildParams();
        assertEquals(AppConfig.channelId, params.getString("channelId"));
        assertFalse(params.getString("uuid").isEmpty());
        assertEquals(77, params.getInt("userId"));
        // Exactly three keys (channelId, uuid, userId), so the model's null fields add nothing.
        assertEquals(3, params.length());
        // The captcha request puts its own uuid (the captcha's id) in place of the device's.
        GetAuchCodeModel captcha = new GetAuchCodeModel();
        captcha.setTel("13800000001");
        captcha.setUuid("123456");
        captcha.setVerificationCode("0042");
        params = new GetAuthCodeRequest(captcha).buildParams();
        assertEquals("123456", params.getString("uuid"));
        assertEquals("0042", params.getString("verificationCode"));
        // An anonymous login sends no username or code; AppConfig.source, when set, is the uuid.
        AppConfig.source = "src-1";
        // The finally block puts source back to empty even when an assertion fails, so later tests
        // start from the same value.
        try {
            params = new LoginRequest(new LoginRequestModel()).buildParams();
            assertFalse(params.has("username") || params.has("code"));
            assertEquals("src-1", params.getString("uuid"));
        } finally {
            AppConfig.source = "";
        }
    }

    @Test
    public void storedUserSurvivesRestartAndLogoutClearsIt() throws Exception {
        anonymousLogin();
        int userId = UserModel.getInstance().getUserId();
        String secret = UserModel.getInstance().getSecretKey();
        restart();
        assertEquals(userId, UserModel.getInstance().getUserId());
        assertEquals(secret, UserModel.getInstance().getSecretKey());
        assertEquals(0, send(new AddressListRequest(new CommonRequestModel()), true).getStatus());

        // logout() followed by a restart shows the clearing reached storage: the rebuilt user has
        // id 0 and an empty secret.
        UserModel.getInstance().logout();
        restart();
        assertEquals(0, UserModel.getInstance().getUserId());
        assertEquals("", UserModel.getInstance().getSecretKey());
    }

    @Test
    public void preferencesWrittenByOneScreenAreReadByAnother() {
        // ReceiveCodeActivity keeps the phone it sent a code to; the password-login screen shows it.
        SpUtils.put(app(), "from", "GuideActivity");
        Activity receive = start(ReceiveCodeActivity.class, new Intent());
        requestSmsCode(receive, "13800000011");
        assertEquals("13800000011", text(start(PasswordLogin.class, new Intent()), R.id.et_phone));
        // The journey agreement screen stores its answer under the key the journey tab reads before asking again.
        assertFalse(PreferenceHelper.getInstance(SDApplication.appContext).getBoolean("getJournyAgreement", false));
        Activity agreement = start(JourneyAgreementActivity.class, new Intent());
        // Even refusing stores true, so the stored flag records that an answer was given, not that
        // it was accepted.
        click(agreement, R.id.refuse_button);
        assertTrue(PreferenceHelper.getInstance(SDApplication.appContext).getBoolean("getJournyAgreement", false));
    }

    @Test
    public void replyReachesTheListenerAsStatusMessageAndJson() throws Exception {
        GetAuchCodeModel bad = new GetAuchCodeModel();
        bad.setTel("12345");
        BaseApiRequest refused = send(new GetAuthCodeRequest(bad), false);
        // isSuccess holds although the server said no. It reports that a reply came back, and
        // getStatus carries the server's verdict. The unreachable case below is the false one.
        assertTrue(ResponseUtils.isSuccess(refused));
        assertEquals(1, refused.getStatus());
        assertEquals("手机号码不正确", refused.getMessage());
        assertEquals(1, refused.getResponseJson().getInt("status"));

        GetAuchCodeModel good = new GetAuchCodeModel();
        good.setTel("13800000012");
        assertEquals(0, send(new GetAuthCodeRequest(good), false).getStatus());
        assertNotNull("the server got it", backend.smsCode("13800000012"));

        int closedPort;
        // Port 0 lets the system pick a free port, and closing the socket leaves nothing listening
        // there, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0, 1, java.net.InetAddress.getLoopbackAddress())) {
            closedPort = socket.getLocalPort();
        }
        // serverUrl is set to the dead port, so the next send gets no reply at all.
        AppConfig.serverUrl = "http://127.0.0.1:" + closedPort;
        BaseApiRequest unreachable = send(new GetAuthCodeRequest(good), false);
        assertFalse(ResponseUtils.isSuccess(unreachable));
    }

    @Test
    public void loggedInElsewhereAnswers102AndTheAppLogsOut() throws Exception {
        String tel = "13800000013";
        loggedIn(tel, "pass1313");
        assertEquals(0, send(new AddressListRequest(new CommonRequestModel()), true).getStatus());
        // The same phone logs in on another device.
        post("/pjms/user/v3_1/getAuthCode", "{\"tel\":\"" + tel + "\"}");
        JSONObject other = post("/pjms/user/v3_1/login", "{\"username\":\"" + tel + "\",\"code\":\"" + backend.smsCode(tel)
                + "\",\"uuid\":\"other-device\",\"channelId\":\"" + AppConfig.channelId + "\"}");
        assertEquals(0, other.getInt("status"));

        // The next signed request from this device is answered with 102, and the app shows the
        // toast and drops the user.
        BaseApiRequest next = send(new AddressListRequest(new CommonRequestModel()), true);
        assertEquals(102, next.getStatus());
        assertEquals("该账号已在其他设备登录，您需要重新登录", ShadowToast.getTextOfLatestToast());
        assertEquals(0, UserModel.getInstance().getUserId());
        // After a restart the id is still 0, so the logout also reached storage.
        restart();
        assertEquals(0, UserModel.getInstance().getUserId());
        // The app opened ReceiveCodeActivity and set "from" to GuideActivity, as phoneLogin does
        // before logging in.
        Intent login = shadowOf(app()).getNextStartedActivity();
        assertEquals(ReceiveCodeActivity.class.getName(), login.getComponent().getClassName());
        assertEquals("GuideActivity", SpUtils.get(app(), "from", ""));
    }

    @Test
    public void vinCheckOfTheCarScreens() {
        // The checks cover 17 characters, lower case accepted, letter O refused, 16 and 18
        // characters refused, and a hyphen refused.
        assertTrue(VinValidator.isValid("LSVAU2180N2183294"));
        assertTrue(VinValidator.isValid("lsvau2180n2183294"));
        assertFalse("I, O and Q are not used", VinValidator.isValid("LSVAU2180N218329O"));
        assertFalse(VinValidator.isValid("LSVAU2180N218329"));
        assertFalse(VinValidator.isValid("LSVAU2180N21832945"));
        assertFalse(VinValidator.isValid("LSVAU2180N2183-94"));
    }
}
