package com.evvirix.journey;

import android.Manifest;
import android.app.job.JobInfo;
import android.app.job.JobScheduler;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.TelephonyManager;

import com.amap.api.location.AMapLocation;
import com.evvirix.journey.api.JourneyListRequest;
import com.evvirix.journey.http.listener.JourneyManager;
import com.evvirix.journey.location.JourneyLocationManager;
import com.evvirix.journey.model.JourneyConfigData;
import com.evvirix.journey.model.JourneyRecord;
import com.evvirix.journey.model.PhoneInfoData;
import com.evvirix.journey.net.util.FileStore;
import com.evvirix.journey.receive.PhoneReceiver;
import com.evvirix.journey.utils.JourneyConfig;
import com.evvirix.journey.utils.JourneyDataHolder;
import com.evvirix.journey.utils.StepDetector;
import com.vallebex.chehei.AppTest;
import com.vallebex.chehei.config.AppConfig;
import com.vallebex.chehei.listeners.AnonymLoginService;
import com.vallebex.chehei.listeners.CentralService;
import com.vallebex.chehei.models.UserModel;
import com.vallebex.chehei.util.DeviceUtils;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;

import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The journey SDK as Android runs it (issue 8, job 23's background part): its services started
 * the way the app starts them, GPS fixes handed to JourneyLocationManager (the AMap client's
 * listener) and sensor frames to the sensors it registers; what it detects, keeps, queues and
 * uploads is checked in its own holders and files and on the backend stand-in.
 */
@Config(instrumentedPackages = {"com.evvirix.journey", "drive.algo"})
public class JourneySdkTest extends AppTest {
    static final String QUEUE = "PingJiaPendingJourneysQueue.sdf", SNAPSHOT = "PingJiaPendingOriginalData.sdf",
            PHONE = "PingJiaPendingPhoneData.sdf", CONFIG = "JourneyConfigPersistence.sdf";
    /** A phone lying flat: gravity on z, the earth's field pointing north along y and down. */
    static final float[] FLAT = {0, 0, 9.81f}, MAGNETIC = {0, 22, -42};
    /** Driving north with the phone flat: braking pulls it backwards (-y), a right turn to the east (+x). */
    static final float[] BRAKE = {0, -5, 9.81f}, TURN = {5, 0, 9.81f};

    private static Sensor accelerometer, magnetometer;
    private static double lat, lng;
    private static long fixTime;
    private static JourneyJobService jobService;

    @Before
    public void newProcess() throws Exception {
        freshProcess();
    }

    /**
     * Robolectric keeps the statics of app classes from test to test; a new test is a new
     * process (and, its preferences being new, a new install and so a new anonymous user), whose
     * statics start empty. Also gives the phone its sensors and a start place.
     */
    public static void freshProcess() throws Exception {
        Field instance = JourneyLocationManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        Field uuid = DeviceUtils.class.getDeclaredField("uuid");
        uuid.setAccessible(true);
        uuid.set(null, null);
        JourneyLocationManager.journeyActive = false;
        JourneyDataHolder.clearAll();
        JourneyConfig.journeyConfigData = null;
        JourneyConfig.phoneInfoData = null;
        PhoneReceiver.journeyActive = false;
        PhoneReceiver.telephonyManager = null;
        PhoneReceiver.isCallGet = false;
        PhoneReceiver.callGetTime = 0;
        PhoneReceiver.lastUnlockTime = 0;
        StepDetector.stepCount = 0;
        // Loads the native runtime on the main thread before the AMap client's threads touch it.
        app().openOrCreateDatabase("native.db", Context.MODE_PRIVATE, null).close();
        shadowOf(app()).grantPermissions(Manifest.permission.READ_PHONE_STATE, Manifest.permission.ACCESS_FINE_LOCATION);
        // The phone's sensors.
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        accelerometer = ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER);
        magnetometer = ShadowSensor.newInstance(Sensor.TYPE_MAGNETIC_FIELD);
        shadowOf(sensors).addSensor(accelerometer);
        shadowOf(sensors).addSensor(magnetometer);
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_PROXIMITY));
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ROTATION_VECTOR));
        lat = 31.2;
        lng = 121.4;
        fixTime = System.currentTimeMillis();
    }

    // ---- helpers

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static void idleFor(Duration d) {
        shadowOf(Looper.getMainLooper()).idleFor(d);
    }

    /** The service Android was last asked to start of the type, started as Android would. */
    public static <S extends android.app.Service> S run(Class<S> type) {
        Intent found = null;
        for (Intent i; (i = shadowOf(app()).getNextStartedService()) != null; ) {
            if (i.getComponent() != null && i.getComponent().getClassName().equals(type.getName())) {
                found = i;
            }
        }
        assertNotNull(type.getSimpleName() + " started", found);
        return Robolectric.buildService(type, found).create().startCommand(0, 1).get();
    }

    /**
     * A logged-in user (the anonymous login of the first start), then the chain the app starts:
     * CentralService (as MainActivity and AlarmManagerReceiver start it) -> HandleJourneyService
     * -> JourneyService -> JourneyJobService.
     */
    static void startServices() {
        login();
        app().startService(new Intent(app(), CentralService.class));
        runServices();
    }

    /** The anonymous login of the app's first start, as Android starts AnonymLoginService. */
    public static void login() {
        Robolectric.buildService(AnonymLoginService.class, new Intent(app(), AnonymLoginService.class)).create().startCommand(0, 1);
        waitUntil("the anonymous login", () -> UserModel.getInstance().getUserId() > 0);
    }

    /** Runs the services once the app asked for CentralService. */
    public static void runServices() {
        run(CentralService.class);
        run(HandleJourneyService.class);
        run(JourneyService.class);
        jobService = run(JourneyJobService.class);
    }

    static AMapLocation fix(String provider, float speed, float bearing, float accuracy) {
        AMapLocation l = new AMapLocation(provider);
        l.setTime(fixTime);
        l.setLatitude(lat);
        l.setLongitude(lng);
        l.setSpeed(speed);
        l.setBearing(bearing);
        l.setAccuracy(accuracy);
        return l;
    }

    static void sense(Sensor sensor, float[] values) {
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder().setSensor(sensor).setValues(values.clone())
                .setTimestamp(System.nanoTime()).build());
    }

    /**
     * Drives for the given seconds: each second the phone's accelerometer and compass read
     * accel, the GPS gives a fix at speed (m/s) and bearing, and a second passes.
     */
    public static void drive(int seconds, float speed, float bearing, float[] accel) {
        for (int i = 0; i < seconds; i++) {
            // A real accelerometer never reads the same twice: a little noise.
            sense(accelerometer, new float[]{accel[0], accel[1], accel[2] + (i % 2 == 0 ? 0.02f : -0.02f)});
            sense(magnetometer, MAGNETIC);
            lat += speed * Math.cos(Math.toRadians(bearing)) / 111320;
            lng += speed * Math.sin(Math.toRadians(bearing)) / (111320 * Math.cos(Math.toRadians(lat)));
            fixTime += 1000;
            JourneyLocationManager.getInstance().onLocationChanged(fix("gps", speed, bearing, 3));
            idleFor(Duration.ofSeconds(1));
        }
    }

    public static void drive(int seconds, float speed) {
        drive(seconds, speed, 0, FLAT);
    }

    public static void broadcast(String action) {
        app().sendBroadcast(new Intent(action).setPackage(app().getPackageName()));
        idle();
    }

    public static void manualStop() {
        broadcast("com.evvirix.journey.Manual_Stop_Journey_Action");
        assertFalse("journey stopped", JourneyLocationManager.journeyActive);
    }

    /** The point types of the current journey's records above 50 (the tracker's events). */
    static List<Integer> eventTypes() {
        List<Integer> types = new ArrayList<>();
        for (JourneyRecord r : JourneyDataHolder.journeyRecords) {
            if (r.pointType > 50) {
                types.add(r.pointType);
            }
        }
        return types;
    }

    @SuppressWarnings("unchecked")
    static int queued() {
        Object queue = FileStore.load(QUEUE, app());
        return queue == null ? 0 : ((List<Object>) queue).size();
    }

    /** The journeys the server lists for the user, asked through the SDK's own list request. */
    static List<JSONObject> serverJourneys() {
        JourneyListRequest request = new JourneyListRequest(json -> { });
        boolean[] done = {false};
        request.setListener(r -> done[0] = true);
        request.send(app());
        waitUntil("the journey list", () -> done[0]);
        assertNotNull("journey list answered", request.getResponseJson());
        List<JSONObject> out = new ArrayList<>();
        JSONArray days = request.getResponseJson().optJSONArray("journeys");
        for (int d = 0; d < days.length(); d++) {
            JSONArray js = days.optJSONObject(d).optJSONArray("journeys");
            for (int i = 0; i < js.length(); i++) {
                out.add(js.optJSONObject(i));
            }
        }
        return out;
    }

    /** Waits until the server lists count journeys of the user; returns the newest. */
    static JSONObject waitForServerJourneys(int count) {
        List<JSONObject> journeys = new ArrayList<>();
        waitUntil(count + " journeys on the server", () -> {
            journeys.clear();
            journeys.addAll(serverJourneys());
            return journeys.size() >= count;
        });
        assertEquals(count, journeys.size());
        return journeys.get(0);
    }

    // ---- issue 8: the detector's events from sensor frames, through the SDK's use of drive.algo

    @Test
    public void hardBrakeAndSharpTurnFromSensorFramesButNoneWhenSteady() {
        startServices();
        drive(6, 15);
        assertTrue("a fast accurate fix starts the journey", JourneyLocationManager.journeyActive);
        assertEquals(5, JourneyDataHolder.journeyRecords.size());
        assertEquals("steady driving: no event", "[]", eventTypes().toString());
        assertFalse("the frames reach the tracker once a second", JourneyDataHolder.brakeRecords.isEmpty());

        drive(2, 15, 0, BRAKE);
        drive(3, 15);
        assertEquals("a hard brake", "[52]", eventTypes().toString());
        drive(2, 15, 0, TURN);
        drive(3, 15);
        assertEquals("then a sharp turn", "[52, 53]", eventTypes().toString());
        for (JourneyRecord r : JourneyDataHolder.journeyRecords) {
            if (r.pointType > 50) {
                assertTrue("event value is the acceleration, m/s²: " + r.value, r.value >= 3);
            }
        }
        // The tracker's event samples ride on the record that follows them.
        int events = 0;
        for (JourneyRecord r : JourneyDataHolder.journeyRecords) {
            events += r.events.size();
        }
        assertEquals(2, events);

        manualStop();
        JSONObject journey = waitForServerJourneys(1);
        assertEquals(1, journey.optInt("decelCount"));
        assertEquals(1, journey.optInt("swerveCount"));
        assertEquals(0, journey.optInt("accelCount"));
    }

    // ---- issue 8: a journey from a sequence of fixes, kept or dropped, queued and uploaded gzipped

    @Test
    public void journeyKeptOnlyWithMoreThanTenPointsAndEnoughSpeed() {
        startServices();
        int kept = 0;
        // {points at 12 m/s, points at the other speed, the other speed, kept?}
        float[][] journeys = {
                {0, 10, 15, 0},   // 10 points: too short
                {0, 11, 15, 1},   // 11 fast points
                {0, 16, 6.5f, 0}, // 90th percentile speed under 25 km/h
                {0, 16, 7.5f, 1}, // 90th percentile speed over 25 km/h
                {5, 60, 3, 0},    // only 5 points over 40 km/h
                {6, 60, 3, 1}};   // 6 points over 40 km/h
        for (float[] j : journeys) {
            jobService.onStartJob(null);
            drive(1, 15);
            assertTrue(JourneyLocationManager.journeyActive);
            drive((int) j[0], 12);
            drive((int) j[1], j[2]);
            manualStop();
            if (j[3] == 1) {
                kept++;
                waitForServerJourneys(kept);
            } else {
                assertEquals("dropped, nothing queued", 0, queued());
            }
            assertTrue("the holder starts empty for the next journey", JourneyDataHolder.journeyRecords.isEmpty());
        }
        assertEquals(0, queued());
        assertEquals(3, serverJourneys().size());
    }

    @Test
    public void uploadWithoutNetworkStaysQueuedAndIsRetried() throws Exception {
        startServices();
        drive(13, 15);
        String server = AppConfig.serverUrl;
        try (ServerSocket closed = new ServerSocket(0)) {
            AppConfig.serverUrl = "http://127.0.0.1:" + closed.getLocalPort();
        }
        long stopped = SystemClock.uptimeMillis();
        manualStop();
        assertEquals("queued on disk", 1, queued());
        // The network comes back after the first attempt went out.
        AppConfig.serverUrl = server;
        waitUntil("the upload retried", () -> {
            idleFor(Duration.ofSeconds(1));
            return queued() == 0;
        });
        assertTrue("sent again by the retry 30 s after the failure", SystemClock.uptimeMillis() - stopped >= 30000);
        JSONObject journey = waitForServerJourneys(1);
        assertTrue(journey.optDouble("distanceTravelled") > 0.15);
    }

    // ---- rules: config persisted and reloaded by the services, an interrupted journey recovered

    @Test
    public void aJourneyCutByProcessDeathIsRecoveredFromItsSnapshotWithTheSavedConfig() throws Exception {
        startServices();
        String userId = JourneyConfig.journeyConfigData.userId;
        drive(20, 15);
        idleFor(Duration.ofMinutes(3));
        assertTrue(JourneyLocationManager.journeyActive);
        @SuppressWarnings("unchecked")
        List<JourneyRecord> snapshot = (List<JourneyRecord>) FileStore.load(SNAPSHOT, app());
        assertEquals("the 3-minute snapshot", 19, snapshot.size());

        // The process dies; Android restarts the sticky service with a null intent.
        newProcess();
        assertNull(JourneyConfig.journeyConfigData);
        Robolectric.buildService(HandleJourneyService.class, null).create().startCommand(0, 2);
        assertEquals("config reloaded from " + CONFIG, userId, JourneyConfig.journeyConfigData.userId);
        JSONObject journey = waitForServerJourneys(1);
        assertNull("snapshot deleted once queued", FileStore.load(SNAPSHOT, app()));
        assertEquals(0, queued());
        assertTrue(journey.optDouble("distanceTravelled") > 0.25);
    }

    // ---- rules: PhoneReceiver counts unlocks and calls during a journey only

    @Test
    public void phoneReceiverCountsUnlocksAndCallsDuringAJourneyOnly() {
        startServices();
        TelephonyManager phone = (TelephonyManager) app().getSystemService(Context.TELEPHONY_SERVICE);
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();
        assertNull("no journey: unlock not counted", FileStore.load(PHONE, app()));

        drive(3, 15);
        assertTrue(PhoneReceiver.journeyActive);
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idleFor(Duration.ofMillis(500));
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        drive(2, 15);
        app().sendBroadcast(new Intent(Intent.ACTION_USER_PRESENT));
        idle();

        // A call comes in, is answered, lasts 65 s and ends.
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_RINGING, "10086");
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_OFFHOOK, "10086");
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        drive(65, 15);
        shadowOf(phone).setCallState(TelephonyManager.CALL_STATE_IDLE);
        app().sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED));
        idle();

        // Written under core.common.FileStore, read under net.util.FileStore: the same file.
        PhoneInfoData counts = (PhoneInfoData) FileStore.load(PHONE, app());
        assertEquals("unlocks within 1 s count once", 2, counts.unlockCount);
        assertEquals(1, counts.callCount);
        assertEquals(65000, counts.callDuration);
        assertEquals("the call's end reported the posture with its length", 1, JourneyDataHolder.turnRecords.size());
        assertEquals(65, JourneyDataHolder.turnRecords.get(0).callingDuration);

        drive(2, 15);
        manualStop();
        JSONObject journey = waitForServerJourneys(1);
        assertEquals("the call went up with the journey", 1, journey.optInt("calCnt"));
        assertFalse(PhoneReceiver.journeyActive);
    }

    // ---- rules: when a journey starts (the three location modes, auto mode, the job)

    @Test
    public void journeyStartsOnlyFromGpsModeAndAutoMode() {
        startServices();
        JobInfo job = ((JobScheduler) app().getSystemService(Context.JOB_SCHEDULER_SERVICE)).getPendingJob(1);
        assertNotNull("the job service scheduled its job", job);
        assertEquals(5 * 60 * 1000, job.getMinLatencyMillis());

        drive(2, 5);
        drive(1, 2);
        drive(2, 5);
        assertFalse("not three fixes at 4 m/s in a row", JourneyLocationManager.journeyActive);
        drive(1, 5);
        assertTrue("three in a row", JourneyLocationManager.journeyActive);
        manualStop();

        // After a journey the client is in network mode: a fast fix starts nothing.
        drive(1, 15);
        assertFalse(JourneyLocationManager.journeyActive);
        // Network fixes 300 m apart a minute apart (5 m/s) switch back to GPS mode.
        for (int i = 0; i < 4; i++) {
            lat += 300.0 / 111320;
            fixTime += 60000;
            JourneyLocationManager.getInstance().onLocationChanged(fix("lbs", 0, 0, 30));
        }
        drive(1, 15);
        assertTrue("moving in network mode -> GPS mode -> start", JourneyLocationManager.journeyActive);
        manualStop();

        // The job's run puts the client in GPS mode; 25 s without a start on the same cell goes
        // back to network mode.
        jobService.onStartJob(null);
        idleFor(Duration.ofSeconds(26));
        drive(1, 15);
        assertFalse(JourneyLocationManager.journeyActive);
        jobService.onStartJob(null);
        drive(1, 15);
        assertTrue("the job's run lets a fast fix start a journey", JourneyLocationManager.journeyActive);
        manualStop();

        // Auto mode off (the user's setting): only the manual start starts one.
        JourneyConfigData config = JourneyConfig.journeyConfigData;
        config.isAutoMode = false;
        JourneyManager.getInstance().setConfigData(config, app());
        jobService.onStartJob(null);
        drive(3, 15);
        assertFalse(JourneyLocationManager.journeyActive);
        broadcast("com.evvirix.journey.Manual_Start_Journey_Action");
        assertTrue(JourneyLocationManager.journeyActive);
    }

    // ---- rules: when a journey ends (steps at low speed, standing still, a jam)

    @Test
    public void journeyEndsOnWalkingOrStandingButNotInAJam() {
        startServices();
        drive(5, 15);
        drive(2, 1);
        // Walking: the accelerometer swings 10 m/s² up and down, at most a step every 600 ms.
        int samples = 0;
        for (; samples < 40; samples++) {
            sense(accelerometer, new float[]{0, 0, samples % 2 == 0 ? 14.8f : 4.8f});
            idleFor(Duration.ofMillis(300));
        }
        assertTrue("20 steps or fewer", JourneyLocationManager.journeyActive);
        for (; samples < 120 && JourneyLocationManager.journeyActive; samples++) {
            sense(accelerometer, new float[]{0, 0, samples % 2 == 0 ? 14.8f : 4.8f});
            idleFor(Duration.ofMillis(300));
        }
        assertFalse("30 steps at low speed end the journey", JourneyLocationManager.journeyActive);

        // A jam: 480 slow fixes while creeping more than 200 m keep it going.
        jobService.onStartJob(null);
        drive(5, 15);
        drive(480, 1);
        assertTrue("creeping 480 m in a jam", JourneyLocationManager.journeyActive);
        manualStop();

        // Standing: 480 slow fixes on the spot end it.
        jobService.onStartJob(null);
        drive(5, 15);
        drive(479, 0);
        assertTrue(JourneyLocationManager.journeyActive);
        drive(1, 0);
        assertFalse("480 fixes standing still end the journey", JourneyLocationManager.journeyActive);
    }
}
