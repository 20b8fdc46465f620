/*
 * Runs a singleton that decides from location fixes when a drive starts and ends, and records
 * motion and sensor data while one is in progress. Fixes come from an AMapLocationClient in one of
 * three modes held in currentMode: network mode with slow fixes, GPS no-journey mode that looks
 * for driving speed, and GPS in-journey mode that feeds fixes to a MotionTracker.
 * onLocationChanged acts according to that mode, and CountDownTimers move between modes when
 * nothing happens. init must be called before initTimers, which reads the context, builds every
 * timer and the client, and enters GPS no-journey mode. A journey ends on low speed, 30 steps, a
 * GPS timeout or a direct stopJourney call, which stores the recorder matrix in JourneyDataHolder,
 * notifies the stop listener and sends a broadcast.
 */
package com.evvirix.journey.location;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.PowerManager;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import drive.algo.behavior.BehaviorSample;
import drive.algo.behavior.BehaviorSampleListener;
import drive.algo.behavior.EventSample;
import drive.algo.behavior.EventSampleListener;
import drive.algo.input.frame.SensorFrame;
import drive.algo.motion.sample.MotionSample;
import drive.algo.motion.sensor.listener.SensorDataListener;
import drive.algo.motion.tracker.MotionListener;
import drive.algo.motion.tracker.MotionTracker;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.CoordinateConverter;
import com.amap.api.location.DPoint;
import com.evvirix.journey.core.common.ApiConfig;
import com.evvirix.journey.core.common.FileStore;
import com.evvirix.journey.model.AccelSample;
import com.evvirix.journey.model.BehaviorRecord;
import com.evvirix.journey.model.BrakeRecord;
import com.evvirix.journey.model.EventRecord;
import com.evvirix.journey.model.JourneyRecord;
import com.evvirix.journey.model.JourneyResultRecord;
import com.evvirix.journey.model.MotionState;
import com.evvirix.journey.model.PhoneInfoData;
import com.evvirix.journey.utils.AccelLogger;
import com.evvirix.journey.utils.JourneyConfig;
import com.evvirix.journey.utils.JourneyDataHolder;
import com.evvirix.journey.utils.RawDataLogger;
import com.evvirix.journey.utils.ResultLogger;
import com.evvirix.journey.utils.SdkLogger;
import com.evvirix.journey.utils.SensorLogger;
import com.evvirix.journey.utils.StepDetector;
import com.evvirix.journey.utils.TextUtils2;

import java.util.ArrayList;
import java.util.LinkedList;

/**
 * Registered with its own AMapLocationClient in initTimers, so every fix from that client reaches
 * onLocationChanged, where the current mode decides what is done with it.
 */
public class JourneyLocationManager implements AMapLocationListener {

    /**
     * The three values currentMode takes. It starts as the text "null", which matches none of
     * them, so the first mode switch is not stopped by its same-mode check.
     */
    private static final String CURRENT_MODE_IN_JOURNEY = "GPS_IN_JOURNEY_MODE";
    private static final String CURRENT_MODE_NO_JOURNEY = "GPS_NO_JOURNEY_MODE";
    private static final String CURRENT_MODE_NETWORK = "NET_LOCATION_MODE";

    /**
     * Intervals in milliseconds passed to setInterval: both GPS modes ask for a fix every second
     * and network mode every five seconds.
     */
    private static final int GPS_IN_JOURNEY_LOCATION_INTERVAL = 1000;
    private static final int GPS_NO_JOURNEY_LOCATION_INTERVAL = 1000;
    private static final int NETWORK_LOCATION_INTERVAL = 5000;
    /**
     * Timer lengths in milliseconds. 480 s without a GPS-provider fix ends a journey. 25 s in
     * no-journey mode without a start drops to network mode unless the cell changed. Before
     * Lollipop there are 12 min between network-to-GPS probes, and 90 s during which further
     * no-journey switches are refused.
     */
    private static final int GPS_IN_JOURNEY_TIMEOUT_INTERVAL = 480 * 1000;
    private static final int GPS_NO_JOURNEY_TIMEOUT_INTERVAL = 25 * 1000;
    private static final int NETWORK_MODE_SWITCH_INTERVAL = 12 * 60 * 1000;
    private static final int GPS_NO_JOURNEY_IGNORE_INTERVAL = 90 * 1000;

    /**
     * Compared with getSpeed(). Above 12 with accuracy at most 5 starts a journey at once, and
     * three consecutive fixes at 4 or more also start one. At most 5 counts as low speed in a
     * journey and allows step counting. 480 low-speed fixes trigger the jam check.
     * GPS_POSITION_MODE_SPEED is compared with a distance divided by seconds in network mode.
     */
    private static final int JUST_START_SPEED = 12;
    private static final double REPEAT_START_SPEED = 4;
    private static final int LOW_SPEED_LIMIT = 5;
    private static final int JAM_COUNT_LIMIT = 480;
    private static final int REPEAT_START_THRESHOLD = 3;
    private static final double GPS_POSITION_MODE_SPEED = 4.16;
    /**
     * Exponential smoothing weights used by weightUpdateTimer: each tick keeps 0.8 of the old
     * value and adds 0.2 of the new reading.
     */
    private static final double STILL_WEIGHT = 0.2;
    private static final double HISTORY_WEIGHT = 0.8;

    /**
     * Last speed seen. It is shared between onLocationChanged and the step listener, which
     * discards steps while it is above LOW_SPEED_LIMIT.
     */
    private float speed = 0;
    /**
     * Counts consecutive low-speed fixes during a journey; the jam check runs once it reaches
     * JAM_COUNT_LIMIT.
     */
    private int lowSpeedCount = 0;
    /**
     * Counts consecutive no-journey fixes at REPEAT_START_SPEED or more. A slower fix resets it.
     */
    private int repeatStartCount = 0;
    /**
     * Cell ids compared by hasCellChanged. Both start at 0, so the first call compares the current
     * cell against 0.
     */
    private int lastCellId;
    private int previousCellId;

    private static JourneyLocationManager instance;
    private boolean sensorsRegistered = false;
    /**
     * Set only before Lollipop while gpsCooldownTimer runs. This makes switchToGpsNoJourneyMode
     * refuse for 90 s after each switch into that mode.
     */
    private boolean ignoreGpsMode = false;
    private Context context;
    private TelephonyManager telephonyManager;
    /**
     * Built once by whichever of startJourney or stopJourney runs first, then reused. Its boolean
     * extra is true on start and false on stop.
     */
    private Intent statusIntent;

    /**
     * Static flag read by sampleTimer and uploadTimer. sampleTimer restarts itself only while this
     * is true.
     */
    public static boolean journeyActive;
    /**
     * Last fix with accuracy at most 30 taken while faster than LOW_SPEED_LIMIT. The jam check
     * compares it with lastGoodLocation, and stopJourney clears both.
     */
    private AMapLocation lastAccurateLocation;
    /**
     * Last in-journey fix with accuracy at most 30, at any speed.
     */
    private AMapLocation lastGoodLocation;

    private LocationManager systemLocationManager;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;
    /**
     * Holds the text "null", not a null reference, so the equals calls made on it do not throw
     * before the first switch.
     */
    private String currentMode = "null";
    private CountDownTimer networkModeTimer;
    private CountDownTimer gpsTimeoutTimer;
    private CountDownTimer noJourneyTimer;
    private CountDownTimer gpsCooldownTimer;
    /**
     * Sliding window of up to three distinct network-mode fixes, used to estimate whether the
     * device is moving.
     */
    private ArrayList<AMapLocation> recentLocations = new ArrayList<>();
    private StopListener stopListener;
    private StartListener startListener;

    /**
     * Built in initTimers but not started in this class. Each tick updates the smoothed fields of
     * journeyState.
     */
    public CountDownTimer weightUpdateTimer;

    private CountDownTimer sampleTimer;
    private CountDownTimer uploadTimer;

    /**
     * Created anew by each startJourney. sampleTimer and in-journey fixes feed it and stopJourney
     * reads its matrix, so none of these may run before the first start.
     */
    private MotionTracker journeyDataRecorder = null;
    /**
     * Reused buffer for each SensorFrame: three accelerometer axes, then three orientation axes,
     * taken from StepDetector.
     */
    private double[] accelSamples = new double[6];
    private double lastAcceleration = 0;

    /**
     * Static values shared with other code. accelMagnitude and quaternion feed weightUpdateTimer,
     * heading is set from fix bearings, and headingCosine is cos(bearingReference - heading). Only
     * quaternion indices 1 to 3 are read here.
     */
    public static float accelMagnitude, headingCosine;
    public static float[] quaternion = new float[4];
    public static float heading, bearingReference;
    /**
     * Time of the last fix whose bearing updated heading. headingCos is smoothed only within 5000
     * ms of it.
     */
    private long lastHeadingTime;

    /**
     * Running summary smoothed by weightUpdateTimer. reportOrientation turns it into a
     * JourneyResultRecord and then resets it.
     */
    public MotionState journeyState = new MotionState();

    /**
     * Newest accelerometer samples, capped at 260 entries by sampleTimer.
     */
    private LinkedList<AccelSample> sampleHistory = new LinkedList<>();
    /**
     * Its callbacks do nothing. The object serves as the handle passed to requestLocationUpdates
     * in startJourney and to removeUpdates in stopJourney.
     */
    private LocationListener gpsListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    /**
     * Keeps ApiConfig.hdop current from NMEA GGA sentences delivered by the system
     * LocationManager.
     */
    private GpsStatus.NmeaListener nmeaListener = new GpsStatus.NmeaListener() {
        @Override
        public void onNmeaReceived(long l, String nmea) {
            if (TextUtils2.isBlank(nmea))
                return;
            // In a GGA sentence the comma-separated field at index 8 is the horizontal dilution of
            // precision. The length check keeps the index in range, and a blank field leaves the
            // old value in place.
            String[] arr = nmea.split(",");
            if (arr[0].equalsIgnoreCase("$GPGGA") && arr.length > 8 && !TextUtils2.isBlank(arr[8])) {
                try {
                    ApiConfig.hdop = Float.parseFloat(arr[8]);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    };

    /**
     * Partial wake lock taken on entering GPS no-journey mode or in manualStart on Lollipop and
     * later. It is released when switching to network mode.
     */
    private PowerManager.WakeLock wakeLock = null;

    private JourneyLocationManager() {

    }

    /**
     * Clears speed, both counters and the static step count. stopJourney calls this so the next
     * journey starts with no low-speed, repeat-start or step history.
     */
    public void resetCounters() {
        speed = 0;
        lowSpeedCount = 0;
        repeatStartCount = 0;
        StepDetector.stepCount = 0;
    }

    @SuppressLint("WakelockTimeout")
    private void acquireWakeLock() {
        // A new lock is created and acquired only when none exists, so repeated calls do not stack
        // acquisitions. acquire is called without a timeout, hence the lint suppression.
        if (wakeLock == null) {
            PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
            wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK,
                    JourneyLocationManager.class.getCanonicalName());
            if (wakeLock != null) {
                wakeLock.acquire();
            }
        }
    }

    private void releaseWakeLock() {
        // Nulling the field after release lets the next acquireWakeLock create a fresh lock. A
        // lock that is not held is left in place.
        if (wakeLock != null && wakeLock.isHeld()) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Creates the single instance on the first call. The private constructor leaves context unset
     * until init is called.
     */
    public static JourneyLocationManager getInstance() {
        if (instance == null) {
            instance = new JourneyLocationManager();
        }
        return instance;
    }

    /**
     * Returns null before initTimers or after destroyLocationClient. Otherwise it returns the
     * client's last fix, which may itself be null.
     */
    public AMapLocation getCurrentLocation() {
        return locationClient != null ? locationClient.getLastKnownLocation() : null;
    }

    /**
     * Puts the client in Device_Sensors mode with a 1 s interval. The call is refused while
     * ignoreGpsMode is set and does nothing if the mode is already no-journey.
     */
    public void switchToGpsNoJourneyMode() {
        if (ignoreGpsMode) {
            SdkLogger.log("ALocationManager", "IgnoreGpsNoJourneyMode !!!");
            return;
        }
        if (currentMode.equals(CURRENT_MODE_NO_JOURNEY)) {
            return;
        }
        // On Lollipop and later the wake lock is taken. On older versions a 90 s cooldown starts
        // instead, blocking repeat switches.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            acquireWakeLock();
        } else {
            ignoreGpsMode = true;
            gpsCooldownTimer.start();
        }
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        locationOption.setInterval(GPS_NO_JOURNEY_LOCATION_INTERVAL);
        locationClient.setLocationOption(locationOption);
        currentMode = CURRENT_MODE_NO_JOURNEY;
        // Cancelling before starting restarts the 25 s window from now, even if it was already
        // running.
        noJourneyTimer.cancel();
        noJourneyTimer.start();
    }

    /**
     * Called from startJourney. Sets the client to Device_Sensors with a 1 s interval; the
     * same-mode check makes a second call do nothing.
     */
    public void switchToGpsJourneyMode() {
        SdkLogger.log("ALocationManager", "CURRENT_MODE == " + currentMode);
        if (currentMode.equals(CURRENT_MODE_IN_JOURNEY)) {
            return;
        }
        SdkLogger.log("ALocationManager", "GPS_IN_JOURNEY_LOCATION_INTERVAL == " + GPS_IN_JOURNEY_LOCATION_INTERVAL);
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Device_Sensors);
        locationOption.setInterval(GPS_IN_JOURNEY_LOCATION_INTERVAL);
        locationClient.setLocationOption(locationOption);
        currentMode = CURRENT_MODE_IN_JOURNEY;
    }

    /**
     * Reached from noJourneyTimer and stopJourney. Leaving in-journey mode here is also what makes
     * a later stopJourney call return early.
     */
    private void switchToNetworkMode() {
        if (currentMode.equals(CURRENT_MODE_NETWORK)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            releaseWakeLock();
        }
        // Battery_Saving mode with a 5 s interval. The wake lock was released just before on
        // Lollipop and later.
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Battery_Saving);
        locationOption.setInterval(NETWORK_LOCATION_INTERVAL);
        locationClient.setLocationOption(locationOption);
        currentMode = CURRENT_MODE_NETWORK;
    }

    /**
     * stopJourney calls this only after checking that stopListener is not null.
     */
    private void notifyStopListener() {
        stopListener.onStop();
    }

    private void registerSensors() {
        // Registers StepDetector for four sensor types at game rate. The flag prevents double
        // registration and is cleared only by unregisterSensors.
        if (!sensorsRegistered && sensorManager != null && StepDetector.getInstance() != null) {
            sensorManager.registerListener(StepDetector.getInstance(), sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER),
                    SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(StepDetector.getInstance(), sensorManager.getDefaultSensor(Sensor.TYPE_PROXIMITY),
                    SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(StepDetector.getInstance(), sensorManager.getDefaultSensor(Sensor.TYPE_ROTATION_VECTOR),
                    SensorManager.SENSOR_DELAY_GAME);
            sensorManager.registerListener(StepDetector.getInstance(), sensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD),
                    SensorManager.SENSOR_DELAY_GAME);
            sensorsRegistered = true;
        }
    }

    private void unregisterSensors() {
        if (sensorsRegistered && sensorManager != null && StepDetector.getInstance() != null) {
            // A single call removes StepDetector from all four sensors.
            sensorManager.unregisterListener(StepDetector.getInstance());
            sensorsRegistered = false;
        }
    }

    /**
     * Set in initTimers. Until then registerSensors and unregisterSensors do nothing.
     */
    private SensorManager sensorManager;

    /**
     * Must run after init because it reads context. Every timer is built before
     * switchToGpsNoJourneyMode, which starts noJourneyTimer (and gpsCooldownTimer on older
     * versions). The client and option are created before that switch, which writes to both.
     */
    public void initTimers() {
        sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        noJourneyTimer = new CountDownTimer(GPS_NO_JOURNEY_TIMEOUT_INTERVAL, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Fires 25 s after no-journey mode was entered. If the mode is unchanged and the
                // cell id differs from the previous check, the window restarts; otherwise the
                // client drops to network mode. Example: cell 100 then 100 gives network mode; 100
                // then 101 gives another 25 s of GPS.
                if (currentMode.equals(CURRENT_MODE_NO_JOURNEY)) {
                    if (hasCellChanged()) {
                        SdkLogger.log("ALocationManager", "C i C, keep G_N_J_M!");
                        noJourneyTimer.start();
                    } else {
                        SdkLogger.log("ALocationManager", "no start in x s, switch to network location mode!");
                        switchToNetworkMode();
                    }
                }
            }
        };
        networkModeTimer = new CountDownTimer(NETWORK_MODE_SWITCH_INTERVAL, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Before Lollipop this probes every 12 min: if the client is still in network mode
                // it tries GPS no-journey mode. The timer restarts itself in every case, so it
                // keeps repeating.
                if (currentMode.equals(CURRENT_MODE_NETWORK)) {
                    SdkLogger.log("ALocationManager", "every 12 mins, switch to GPS no journey mode !");
                    switchToGpsNoJourneyMode();
                }
                networkModeTimer.cancel();
                networkModeTimer.start();
            }
        };
        // This private timer is started only here and by its own onFinish. On newer versions
        // network mode is left only through the speed estimate in onLocationChanged or a call to
        // switchToGpsNoJourneyMode.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            networkModeTimer.start();
        }
        gpsTimeoutTimer = new CountDownTimer(GPS_IN_JOURNEY_TIMEOUT_INTERVAL, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Started and restarted by each GPS-provider fix during a journey. After 480 s
                // with no such fix, the journey stops if it is still in progress.
                if (currentMode.equals(CURRENT_MODE_IN_JOURNEY)) {
                    SdkLogger.log("ALocationManager", "GPS time out");
                    stopJourney();
                }
            }
        };
        gpsCooldownTimer = new CountDownTimer(GPS_NO_JOURNEY_IGNORE_INTERVAL, 1000) {
            @Override
            public void onTick(long l) {

            }

            @Override
            public void onFinish() {
                // Ends the 90 s window so switchToGpsNoJourneyMode can proceed again.
                ignoreGpsMode = false;
            }
        };
        // A 1000 ms cycle with 50 ms ticks gives about 20 frames per cycle. onFinish restarts it
        // while journeyActive, so sampling continues until stopJourney clears the flag.
        sampleTimer = new CountDownTimer(1000, 50) {
            @Override
            public void onTick(long l) {
                accelSamples[0] = StepDetector.accelSample.x;
                accelSamples[1] = StepDetector.accelSample.y;
                accelSamples[2] = StepDetector.accelSample.z;
                accelSamples[3] = StepDetector.orientationSample.axisX;
                accelSamples[4] = StepDetector.orientationSample.axisY;
                accelSamples[5] = StepDetector.orientationSample.axisZ;
                // Each frame is stamped with wall-clock time and built from the same reused array.
                // It goes to journeyDataRecorder, so startJourney creates the recorder before
                // starting this timer.
                SensorFrame frame = new SensorFrame(System.currentTimeMillis(), accelSamples);
                journeyDataRecorder.addFrame(frame);
                sampleHistory.add(StepDetector.accelSample);
                // Removing from the head once the size passes 260 keeps the newest 260 entries.
                // For example, the 261st add drops the oldest sample.
                if (sampleHistory.size() > 260) {
                    sampleHistory.remove();
                }
            }

            @Override
            public void onFinish() {
                if (journeyActive) {
                    sampleTimer.start();
                }
            }
        };

        uploadTimer = new CountDownTimer(5000, 1000) {


            @Override
            public void onTick(long l) {
                if (!journeyActive) {
                    if (sampleHistory != null) {
                        JourneyRecord journeyRecord = new JourneyRecord(getCurrentLocation(), 1, 0);
                        journeyRecord.accelSamples.addAll(sampleHistory);
                        JourneyDataHolder.addJourneyRecord(journeyRecord);
                    }
                    uploadTimer.cancel();
                }
            }

            @Override
            public void onFinish() {
                if (sampleHistory == null) {
                    sampleHistory = new LinkedList<AccelSample>();
                } else {
                    JourneyRecord journeyRecord = new JourneyRecord(getCurrentLocation(), 1, 0);
                    journeyRecord.accelSamples.addAll(sampleHistory);
                    JourneyDataHolder.addJourneyRecord(journeyRecord);
                }
            }
        };

        // 18000000 ms of 1 s ticks is five hours of smoothing steps on journeyState.
        weightUpdateTimer = new CountDownTimer(18000000, 1000) {

            @Override
            public void onTick(long l) {
                if (locationClient != null) {
                    if (locationClient.getLastKnownLocation() != null) {
                        // maxSpeed is raised only from fixes with accuracy above 0 and at most 50.
                        if (locationClient.getLastKnownLocation().getAccuracy() > 0 && locationClient.getLastKnownLocation().getAccuracy() <= 50) {
                            journeyState.maxSpeed = journeyState.maxSpeed < locationClient.getLastKnownLocation().getSpeed() ? locationClient.getLastKnownLocation().getSpeed() : journeyState.maxSpeed;
                        }
                    }
                }
                // Example: a stillScore of 0 and an accelMagnitude of 3 give 0.6, which the next
                // line turns into 1. A magnitude of 2 gives 0.4, which becomes 0. The stored value
                // is therefore always 0 or 1.
                journeyState.stillScore = (float) ((double) journeyState.stillScore * HISTORY_WEIGHT + accelMagnitude * STILL_WEIGHT);
                journeyState.stillScore = journeyState.stillScore >= 0.6 ? 1 : 0;

                // Smooths quaternion components 1 to 3 with the same weights. reportOrientation
                // rebuilds angles from these smoothed values.
                journeyState.qx = (float) ((double) journeyState.qx * HISTORY_WEIGHT + (double) quaternion[1] * STILL_WEIGHT);
                journeyState.qy = (float) ((double) journeyState.qy * HISTORY_WEIGHT + (double) quaternion[2] * STILL_WEIGHT);
                journeyState.qz = (float) ((double) journeyState.qz * HISTORY_WEIGHT + (double) quaternion[3] * STILL_WEIGHT);
                // If the last usable bearing is more than 5 s old, headingCosine and headingCos
                // both keep their previous values.
                if (System.currentTimeMillis() - lastHeadingTime <= 5000) {
                    headingCosine = (float) Math.cos(bearingReference - heading);
                    journeyState.headingCos = (float) ((double) journeyState.headingCos * HISTORY_WEIGHT + (double) headingCosine * STILL_WEIGHT);
                }

                // Stamps startTime on the first tick that finds it at 0.
                if (journeyState.startTime == 0) {
                    journeyState.startTime = System.currentTimeMillis();
                }
            }

            @Override
            public void onFinish() {

            }
        };

        StepDetector.getInstance().setListener(new StepDetector.StepListener() {
            @Override
            public void onStep() {
                // Steps taken above LOW_SPEED_LIMIT are discarded. At or below it, 30 accumulated
                // steps end an in-progress journey, and the count is zeroed once it reaches 30
                // whatever the mode.
                if (speed > LOW_SPEED_LIMIT) {
                    StepDetector.stepCount = 0;
                    return;
                }
                if (StepDetector.stepCount >= 30) {
                    if (currentMode.equals(CURRENT_MODE_IN_JOURNEY)) {
                        SdkLogger.log("ALocationManager", "step count get");
                        stopJourney();
                    }
                    StepDetector.stepCount = 0;
                }
            }
        });

        locationClient = new AMapLocationClient(context);
        locationClient.setLocationListener(this);
        locationOption = new AMapLocationClientOption();

        switchToGpsNoJourneyMode();

        // The client is stopped before starting, so it begins delivering fixes to
        // onLocationChanged with the no-journey option just set.
        locationClient.stopLocation();
        locationClient.startLocation();

        systemLocationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        try {
            // Adding the NMEA listener needs location permission. Without it the SecurityException
            // is printed and ApiConfig.hdop is never updated from here.
            systemLocationManager.addNmeaListener(nmeaListener);
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * The order matters. The recorder and its listeners come first because sensors, fixes and
     * sampleTimer all feed it. journeyActive is set true before sampleTimer starts, so the timer's
     * first onFinish restarts it.
     */
    private void startJourney() {
        SdkLogger.log("ALocationManager", "journey start !!!");
        ResultLogger.log("ALocationManager", "--------------- START ---------------");
        SensorLogger.log("ALocationManager", "--------------- START ---------------");
        RawDataLogger.log("ALocationManager", "--------------- START ---------------");
        journeyDataRecorder = MotionTracker.create(new MotionListener() {
            @Override
            public void onMotion(long timestamp, int motionClass, int dataClass, int confidence, double v) {
                lastAcceleration = v;
                if (JourneyConfig.journeyConfigData.isRLE) {
                    AccelLogger.log("ALocationManager", System.currentTimeMillis() + "    acelValue == " + lastAcceleration + "    direction == " + dataClass);
                }
                // Direction classes 1, 2 and 3 become JourneyRecords of type 51, 52 and 53
                // carrying the acceleration value; other classes are only logged. Example:
                // dataClass 2 with v 0.4 queues type 52 with 0.4.
                switch (dataClass) {
                    case 1:
                        JourneyDataHolder.addJourneyRecord(
                                new JourneyRecord(getCurrentLocation(), 51, (float) lastAcceleration));
                        break;
                    case 2:
                        JourneyDataHolder.addJourneyRecord(
                                new JourneyRecord(getCurrentLocation(), 52, (float) lastAcceleration));
                        break;
                    case 3:
                        JourneyDataHolder.addJourneyRecord(
                                new JourneyRecord(getCurrentLocation(), 53, (float) lastAcceleration));
                        break;
                    default:
                        break;
                }
            }
        });
        journeyDataRecorder.addSensorListener(new SensorDataListener() {
            @Override
            public void onSensorData(long timeStamp, double accelRow, double accelPitch, double accelYaw, double accelValue) {
                // Each sensor row from the tracker is logged as a CSV line and queued as a
                // BrakeRecord.
                SensorLogger.log("ALocationManager", "Phone," + timeStamp + "," + accelRow + "," + accelPitch + "," + accelYaw + "," + accelValue);
                BrakeRecord brakeRecord = new BrakeRecord();
                brakeRecord.timestamp = timeStamp;
                brakeRecord.accelValue = accelValue;
                brakeRecord.accelRow = accelRow;
                brakeRecord.accelPitch = accelPitch;
                brakeRecord.accelYaw = accelYaw;
                JourneyDataHolder.addBrakeRecord(brakeRecord);
            }
        });
        journeyDataRecorder.addBehaviorListener(new BehaviorSampleListener() {
            @Override
            public void onBehaviorSample(BehaviorSample behaviorSample) {
                // Copies all twelve behaviour values across field by field and queues the record.
                BehaviorRecord behaviorRecord = new BehaviorRecord();
                behaviorRecord.value7 = behaviorSample.getValue7();
                behaviorRecord.value6 = behaviorSample.getValue6();
                behaviorRecord.value8 = behaviorSample.getValue8();
                behaviorRecord.value3 = behaviorSample.getValue3();
                behaviorRecord.value2 = behaviorSample.getValue2();
                behaviorRecord.value5 = behaviorSample.getValue5();
                behaviorRecord.value4 = behaviorSample.getValue4();
                behaviorRecord.value1 = behaviorSample.getValue1();
                behaviorRecord.value9 = behaviorSample.getValue9();
                behaviorRecord.value10 = behaviorSample.getValue10();
                behaviorRecord.value11 = behaviorSample.getValue11();
                behaviorRecord.value12 = behaviorSample.getValue12();
                JourneyDataHolder.addBehaviorRecord(behaviorRecord);
            }
        });
        journeyDataRecorder.addEventListener(new EventSampleListener() {
            @Override
            public void onEventSample(EventSample eventSample) {
                // Copies the timestamp, the twelve event values and the event type, then queues
                // the record.
                EventRecord eventRecord = new EventRecord();
                eventRecord.timestamp = eventSample.getTimestamp();
                eventRecord.value2 = eventSample.getValue2();
                eventRecord.value6 = eventSample.getValue6();
                eventRecord.value10 = eventSample.getValue10();
                eventRecord.value1 = eventSample.getValue1();
                eventRecord.value5 = eventSample.getValue5();
                eventRecord.value9 = eventSample.getValue9();
                eventRecord.value3 = eventSample.getValue3();
                eventRecord.value7 = eventSample.getValue7();
                eventRecord.value11 = eventSample.getValue11();
                eventRecord.value4 = eventSample.getValue4();
                eventRecord.value8 = eventSample.getValue8();
                eventRecord.value12 = eventSample.getValue12();
                eventRecord.eventType = eventSample.getEventType();
                JourneyDataHolder.addEventRecord(eventRecord);
            }
        });
        // Phone info starts each journey empty, reusing the existing object when there is one.
        if (JourneyConfig.phoneInfoData != null) {
            JourneyConfig.phoneInfoData.clear();
        } else {
            JourneyConfig.phoneInfoData = new PhoneInfoData();
        }
        SdkLogger.log("ALocationManager", "1");
        registerSensors();
        SdkLogger.log("ALocationManager", "2");
        switchToGpsJourneyMode();
        SdkLogger.log("ALocationManager", "3");
        // Direct GPS updates with zero minimum time and distance are requested only when
        // ApiConfig.gpsEnabled is set. A missing permission is printed and the start continues.
        if (ApiConfig.gpsEnabled) {
            SdkLogger.log("ALocationManager", "4");
            try {
                systemLocationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 0, 0, gpsListener);
            } catch (SecurityException e) {
                e.printStackTrace();
            }
        }
        SdkLogger.log("ALocationManager", "5");
        if (startListener != null) {
            SdkLogger.log("ALocationManager", "6");
            startListener.onStart();
        }
        SdkLogger.log("ALocationManager", "7");
        journeyActive = true;
        FileStore.create("PingJiaPendingPhoneData.sdf", context);
        SdkLogger.log("ALocationManager", "8");
        sampleTimer.start();
        SdkLogger.log("ALocationManager", "9");
        // setPackage keeps the broadcast within this app's own package.
        if (statusIntent == null) {
            statusIntent = new Intent("com.evvirix.journey.Journey_Status_Change_Action").setPackage(context.getPackageName());
        }
        statusIntent.putExtra("com.evvirix.journey.Journey_Status_Change_Action", true);
        if (context != null) {
            context.sendBroadcast(statusIntent);
        }
    }

    /**
     * Starts whether or not auto mode is on, taking the wake lock first on Lollipop and later. It
     * does nothing while a journey is in progress.
     */
    public void manualStart() {
        if (currentMode.equals(CURRENT_MODE_IN_JOURNEY)) {
            return;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            acquireWakeLock();
        }
        SdkLogger.log("ALocationManager", "manual start");
        startJourney();
    }

    /**
     * Called from no-journey fix handling. It refuses when auto mode is off or a journey is
     * already in progress.
     */
    public void autoStart() {
        if (currentMode.equals(CURRENT_MODE_IN_JOURNEY)) {
            return;
        }
        if (!JourneyConfig.journeyConfigData.isAutoMode) {
            SdkLogger.log("ALocationManager", "isAutoMode == false, return!");
            return;
        }
        SdkLogger.log("ALocationManager", "auto start");
        startJourney();
    }

    /**
     * Acts only in journey mode. It clears the saved fixes and counters, then clears journeyActive
     * so sampleTimer stops after its current cycle. After that it unregisters sensors, drops to
     * network mode and removes the direct GPS updates.
     */
    public void stopJourney() {
        if (!currentMode.equals(CURRENT_MODE_IN_JOURNEY)) {
            return;
        }
        lastAccurateLocation = null;
        lastGoodLocation = null;
        SdkLogger.log("ALocationManager", "journey stop !!!");
        SdkLogger.log("ALocationManager", "switch to network location mode");
        resetCounters();
        journeyActive = false;
        unregisterSensors();
        switchToNetworkMode();
        systemLocationManager.removeUpdates(gpsListener);
        // The recorder's matrix is taken before the stop listener builds and queues this
        // journey's upload, so it goes out with this journey.
        double[][] result = journeyDataRecorder.getMatrix();
        JourneyDataHolder.matrix = result;
        if (stopListener != null) {
            notifyStopListener();
        }
        if (statusIntent == null) {
            statusIntent = new Intent("com.evvirix.journey.Journey_Status_Change_Action").setPackage(context.getPackageName());
        }
        statusIntent.putExtra("com.evvirix.journey.Journey_Status_Change_Action", false);
        if (context != null) {
            context.sendBroadcast(statusIntent);
        }
        // Rows 0 and 1 of the recorder's matrix are logged with three columns each.
        RawDataLogger.log("ALocationManager", result[0][0] + "," + result[0][1] + "," + result[0][2]);
        RawDataLogger.log("ALocationManager", result[1][0] + "," + result[1][1] + "," + result[1][2]);
        ResultLogger.log("ALocationManager", "--------------- STOP ---------------");
        SensorLogger.log("ALocationManager", "--------------- STOP ---------------");
        RawDataLogger.log("ALocationManager", "--------------- STOP ---------------");

    }

    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        // Null fixes are ignored. With GPS enabled, accuracy is replaced by a score computed from
        // the satellite count, so every accuracy threshold below compares against that score.
        if (aMapLocation != null) {
            if (ApiConfig.gpsEnabled) {
                aMapLocation.setAccuracy(TextUtils2.computeScore(aMapLocation.getSatellites()));
            }
            switch (currentMode) {
                case CURRENT_MODE_IN_JOURNEY:
                    if (aMapLocation.getAccuracy() <= 30) {
                        lastGoodLocation = aMapLocation;
                    }
                    if (aMapLocation.getAccuracy() > 0 && aMapLocation.getAccuracy() <= 50) {
                        heading = (float) ((double) aMapLocation.getBearing() * 0.017453292222222222);
                        lastHeadingTime = System.currentTimeMillis();
                    }
                    speed = aMapLocation.getSpeed();
                    // Example: the count reaches 480. If the last accurate moving fix and the last
                    // good fix are 250 apart, the count is halved to 240, so 240 more low-speed
                    // fixes are needed. At 150 apart, or when either fix is null, the journey
                    // stops.
                    if (speed <= LOW_SPEED_LIMIT) {
                        lowSpeedCount++;
                        if (lowSpeedCount >= JAM_COUNT_LIMIT) {
                            SdkLogger.log("ALocationManager", "low speed get");
                            if (lastAccurateLocation != null && lastGoodLocation != null) {
                                float distance = CoordinateConverter.calculateLineDistance(new DPoint(lastAccurateLocation.getLatitude(), lastAccurateLocation.getLongitude()),
                                        new DPoint(lastGoodLocation.getLatitude(), lastGoodLocation.getLongitude()));
                                if (distance > 200) {
                                    SdkLogger.log("ALocationManager", "jam, keep move");
                                    lowSpeedCount /= 2;
                                } else {
                                    stopJourney();
                                    lowSpeedCount = 0;
                                    // Returning here means this fix is neither recorded nor given
                                    // to the tracker, because stopJourney has already left journey
                                    // mode.
                                    return;
                                }
                            } else {
                                stopJourney();
                                lowSpeedCount = 0;
                                return;
                            }
                        }
                    } else {
                        lowSpeedCount = 0;
                        if (aMapLocation.getAccuracy() <= 30) {
                            lastAccurateLocation = aMapLocation;
                        }
                    }

                    // Every in-journey fix that does not end the journey is queued as a type 1
                    // record.
                    JourneyDataHolder.addJourneyRecord(new JourneyRecord(aMapLocation, 1, 0));
                    // Only GPS-provider fixes restart the 480 s timeout. Network fixes alone let
                    // it run out.
                    if (aMapLocation.getProvider().equals(LocationManager.GPS_PROVIDER)) {
                        gpsTimeoutTimer.cancel();
                        gpsTimeoutTimer.start();
                    }

                    // The sample carries the fix time and, separately, the device clock at
                    // receipt.
                    MotionSample sample = new MotionSample();
                    if (ApiConfig.gpsEnabled) {
                        sample.setAccuracy(TextUtils2.computeScore(aMapLocation.getSatellites()));
                    } else {
                        sample.setAccuracy(aMapLocation.getAccuracy());
                    }
                    sample.setSpeed(aMapLocation.getSpeed());
                    sample.setLatitude(aMapLocation.getLatitude());
                    sample.setLongitude(aMapLocation.getLongitude());
                    sample.setTime(aMapLocation.getTime());
                    sample.setReceivedTime(System.currentTimeMillis());
                    sample.setBearing(aMapLocation.getBearing());
                    journeyDataRecorder.addSample(sample);
                    break;
                case CURRENT_MODE_NO_JOURNEY:
                    speed = aMapLocation.getSpeed();
                    // Example: speed 13 with accuracy 4 starts at once. Speeds 5, 6 and 4 start on
                    // the third fix; a fix at 3 in between resets the count.
                    if (speed > JUST_START_SPEED && aMapLocation.getAccuracy() <= 5) {
                        SdkLogger.log("ALocationManager", "JUST_START_JOURNEY");
                        autoStart();
                        break;
                    }
                    if (speed >= REPEAT_START_SPEED) {
                        repeatStartCount++;
                        if (repeatStartCount >= REPEAT_START_THRESHOLD) {
                            SdkLogger.log("ALocationManager", "REPEAT_START_JOURNEY");
                            autoStart();
                            repeatStartCount = 0;
                            SdkLogger.log("ALocationManager", "currentGpsStartJourneyCount = 0");
                        }
                    } else {
                        repeatStartCount = 0;
                    }
                    break;
                case CURRENT_MODE_NETWORK:
                    // Until three distinct positions are collected, each fix only fills the
                    // window. A fix with exactly the same coordinates as one already stored is
                    // skipped.
                    if (recentLocations.size() < 3) {
                        boolean sameLocationPresented = false;
                        for (int i = 0; i < recentLocations.size(); i++) {
                            double lastRecentLongitude = recentLocations.get(i).getLongitude();
                            double lastRecentLatitude = recentLocations.get(i).getLatitude();
                            if (lastRecentLongitude == aMapLocation.getLongitude() && lastRecentLatitude == aMapLocation.getLatitude()) {
                                sameLocationPresented = true;
                                break;
                            }
                        }
                        if (!sameLocationPresented) {
                            recentLocations.add(aMapLocation);
                        }
                        return;
                    }
                    double lab = CoordinateConverter.calculateLineDistance(new DPoint(recentLocations.get(0).getLatitude(), recentLocations.get(0).getLongitude()),
                            new DPoint(recentLocations.get(1).getLatitude(), recentLocations.get(1).getLongitude()));
                    double lbc = CoordinateConverter.calculateLineDistance(new DPoint(recentLocations.get(1).getLatitude(), recentLocations.get(1).getLongitude()),
                            new DPoint(recentLocations.get(2).getLatitude(), recentLocations.get(2).getLongitude()));
                    double lac = CoordinateConverter.calculateLineDistance(new DPoint(recentLocations.get(0).getLatitude(), recentLocations.get(0).getLongitude()),
                            new DPoint(recentLocations.get(2).getLatitude(), recentLocations.get(2).getLongitude()));
                    if (lac > lbc && lac > lab) { // a -> c is the longest leg, so the device is likely moving
                        // The time comes from fixes b and c only, in whole seconds. A value of 0
                        // becomes 10000 so the division stays finite. Example: a to c is 300 with
                        // legs of 100 and 200, and b to c is 60 s apart, so speed is 5, which is
                        // at least 4.16 and switches modes.
                        long time = Math.abs((recentLocations.get(2).getTime() - recentLocations.get(1).getTime()) / 1000);
                        SdkLogger.log("ALocationManager", "a、b、c -- time == " + time);
                        speed = (float) ((double) lac / (double) (time == 0 ? 10000 : time));
                        if (speed >= GPS_POSITION_MODE_SPEED) {
                            SdkLogger.log("ALocationManager", "a、b、c got, speed = " + speed + ", switch to GPS position mode");
                            switchToGpsNoJourneyMode();
                            recentLocations.clear();
                        }
                    }
                    // Dropping the oldest fix leaves two, and the fix that triggered the check is
                    // not stored, so the next distinct fix completes the window again. After a
                    // mode switch the list is already empty.
                    if (!recentLocations.isEmpty()) {
                        recentLocations.remove(0);
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Stops and destroys the client and drops the option. getCurrentLocation returns null
     * afterwards.
     */
    public void destroyLocationClient() {
        if (locationClient != null) {
            locationClient.stopLocation();
            locationClient.onDestroy();
            locationClient = null;
            locationOption = null;
        }
    }

    /**
     * Saves the old id and reads the current one, as a CDMA base station id or a GSM cid. Another
     * cell type, a missing SIM or a refused permission leaves lastCellId as it was, so the result
     * is false.
     */
    public boolean hasCellChanged() {
        if (telephonyManager == null) {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        previousCellId = lastCellId;
        try {
            if (telephonyManager.getCellLocation() instanceof CdmaCellLocation) {
                lastCellId = ((CdmaCellLocation) telephonyManager.getCellLocation()).getBaseStationId();
                SdkLogger.log("ALocationManager", "CDMA CID == " + lastCellId);
            } else if (telephonyManager.getCellLocation() instanceof GsmCellLocation) {
                lastCellId = ((GsmCellLocation) telephonyManager.getCellLocation()).getCid();
                SdkLogger.log("ALocationManager", "CID == " + lastCellId);
            }
        } catch (NullPointerException e) {
            SdkLogger.log("ALocationManager", "no sim");
            e.printStackTrace();
        } catch (SecurityException e) {
            SdkLogger.log("ALocationManager", "no phone permission");
        }
        return previousCellId != lastCellId;
    }

    /**
     * Only stores its arguments. telephonyManager may be null here and is fetched from the context
     * by hasCellChanged.
     */
    public void init(Context _context, TelephonyManager _telephonyManager) {
        context = _context;
        telephonyManager = _telephonyManager;
    }

    public void setStopListener(StopListener listener) {
        this.stopListener = listener;
    }

    public void setStartListener(StartListener listener) {
        this.startListener = listener;
    }

    /**
     * qw is twice the scalar part implied by unit length, so the usual 2·w·x terms appear as
     * qw·qx. If qx²+qy²+qz² exceeds 1, the square root and every angle become NaN. The angles are
     * only logged; the record carries the raw smoothed components, and journeyState is reset at
     * the end.
     */
    public void reportOrientation() {
        double qx = journeyState.qx;
        double qy = journeyState.qy;
        double qz = journeyState.qz;
        double qw = 2 * Math.sqrt(1 - (qx * qx + qy * qy + qz * qz));
        double atan2X = Math.atan2(qw * qx + 2 * qy * qz, 1 - qx * (2 * qx) - 2 * qy * qy);
        double yaw = Math.asin(qw * qy - 2 * qx * qz);
        double atan2Z = Math.atan2(qw * qz + 2 * qx * qy, 1 - 2 * qy * qy - 2 * qz * qz);
        // atan2 returns values from -π to π, so adding the constant to negative results keeps
        // atan2Z non-negative.
        atan2Z = atan2Z < 0 ? atan2Z + 6.2831852 : atan2Z;
        ResultLogger.log("ALocationManager", journeyState.id + "," + journeyState.maxSpeed + "," + journeyState.stillScore + "," + atan2X + "," + yaw + "," + atan2Z + "," + journeyState.headingCos);
        JourneyResultRecord jr = new JourneyResultRecord();
        jr.startTime = journeyState.startTime;
        jr.id = journeyState.id;
        jr.stillScore = journeyState.stillScore;
        jr.maxSpeed = journeyState.maxSpeed;
        jr.qx = journeyState.qx;
        jr.qy = journeyState.qy;
        jr.qz = journeyState.qz;
        jr.callingDuration = journeyState.callingDuration;
        JourneyDataHolder.addTurnRecord(jr);
        journeyState.reset();
    }

    /**
     * Called from stopJourney after JourneyDataHolder.matrix has been set and before the status
     * broadcast.
     */
    public interface StopListener {
        void onStop();
    }

    /**
     * Called from startJourney before journeyActive is set and before sampleTimer starts.
     */
    public interface StartListener {
        void onStart();
    }

}
