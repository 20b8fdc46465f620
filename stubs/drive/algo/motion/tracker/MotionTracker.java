// Stand-in for the drive.algo motion-detection library, which no registry serves. A small working
// detector written from its callers: it computes from the frames and samples it is fed and reports
// through the listeners registered on it, synchronously on the caller's thread.
// - Frames (about 20 Hz): gravity is a low-pass of the accelerometer; the phone's orientation (rows
//   east, north, up in phone coordinates, as getMatrix() returns it) comes from gravity and the
//   magnetic field; the acceleration without gravity is turned into east/north/up and then into along
//   and across the last known direction of travel. Once a second the mean of that second goes to the
//   SensorDataListeners and, while moving with a known orientation, is checked for events.
// - Samples (location fixes, about 1 Hz): the change of speed between fixes is the acceleration along
//   the travel direction, speed times the change of bearing the acceleration across it.
// - Events: harsh acceleration (dataClass 1) at >= 2.5 m/s², harsh braking (2) at <= -3.0 m/s², sharp
//   turn (3) at >= 3.0 m/s² across; at most one of each class per 5 s. Each goes to the
//   EventSampleListeners first, then to the MotionListener.
// - Behaviour: every 60 s of samples one BehaviorSample with that window's statistics.
package drive.algo.motion.tracker;

import java.util.ArrayList;
import java.util.List;

import drive.algo.behavior.BehaviorSample;
import drive.algo.behavior.BehaviorSampleListener;
import drive.algo.behavior.EventSample;
import drive.algo.behavior.EventSampleListener;
import drive.algo.input.frame.SensorFrame;
import drive.algo.motion.sample.MotionSample;
import drive.algo.motion.sensor.listener.SensorDataListener;

public class MotionTracker {
    public static final double ACCEL_THRESHOLD = 2.5;
    public static final double BRAKE_THRESHOLD = -3.0;
    public static final double TURN_THRESHOLD = 3.0;
    /** Below this speed (m/s) bearings are not trusted, so no turn and no frame event is looked for. */
    public static final double MOVING_SPEED = 5.0;
    public static final long DEBOUNCE_MS = 5000;
    public static final long BEHAVIOR_WINDOW_MS = 60000;
    private static final double GRAVITY_ALPHA = 0.99;
    private static final float MAX_ACCURACY = 50;

    private final MotionListener motionListener;
    private final List<SensorDataListener> sensorListeners = new ArrayList<>();
    private final List<BehaviorSampleListener> behaviorListeners = new ArrayList<>();
    private final List<EventSampleListener> eventListeners = new ArrayList<>();

    // frames
    private double[] gravity;
    private double[][] matrix = {{1, 0, 0}, {0, 1, 0}, {0, 0, 1}};
    private boolean orientationKnown;
    private long secondStart = -1;
    private double sumAcross, sumAlong, sumUp;
    private int frameCount;

    // samples and events
    private MotionSample lastSample;
    private final long[] lastEventTime = new long[3];
    private final boolean[] eventSeen = new boolean[3];

    // behaviour window
    private long windowStart = -1;
    private int windowSamples;
    private double distance, speedSum, speedSquareSum, maxSpeed, maxAccel, maxBrake, maxLateral, idleSeconds;
    private final int[] eventCounts = new int[3];

    private MotionTracker(MotionListener motionListener) {
        this.motionListener = motionListener;
    }

    public static MotionTracker create(MotionListener motionListener) {
        return new MotionTracker(motionListener);
    }

    public void addSensorListener(SensorDataListener listener) {
        sensorListeners.add(listener);
    }

    public void addBehaviorListener(BehaviorSampleListener listener) {
        behaviorListeners.add(listener);
    }

    public void addEventListener(EventSampleListener listener) {
        eventListeners.add(listener);
    }

    /**
     * Rows 0, 1 and 2 are east, north and up in phone coordinates; the identity until gravity and
     * the magnetic field give an orientation.
     */
    public double[][] getMatrix() {
        double[][] copy = new double[3][];
        for (int i = 0; i < 3; i++) {
            copy[i] = matrix[i].clone();
        }
        return copy;
    }

    public void addFrame(SensorFrame frame) {
        double[] v = frame.getValues();
        if (gravity == null) {
            gravity = new double[]{v[0], v[1], v[2]};
        }
        double[] linear = new double[3];
        for (int i = 0; i < 3; i++) {
            gravity[i] = GRAVITY_ALPHA * gravity[i] + (1 - GRAVITY_ALPHA) * v[i];
            linear[i] = v[i] - gravity[i];
        }
        updateMatrix(new double[]{v[3], v[4], v[5]});

        double east = dot(matrix[0], linear);
        double north = dot(matrix[1], linear);
        double up = dot(matrix[2], linear);
        double bearing = lastSample == null ? 0 : Math.toRadians(lastSample.getBearing());

        long t = frame.getTimestamp();
        if (secondStart < 0) {
            secondStart = t;
        } else if (t - secondStart >= 1000) {
            flushSecond(t);
            secondStart = t;
        }
        sumAlong += east * Math.sin(bearing) + north * Math.cos(bearing);
        sumAcross += east * Math.cos(bearing) - north * Math.sin(bearing);
        sumUp += up;
        frameCount++;
    }

    public void addSample(MotionSample sample) {
        if (sample.getAccuracy() > MAX_ACCURACY) {
            return;
        }
        if (lastSample != null && sample.getTime() <= lastSample.getTime()) {
            return;
        }
        double dt = lastSample == null ? 0 : (sample.getTime() - lastSample.getTime()) / 1000.0;
        if (dt >= 0.5 && dt <= 3) {
            double along = (sample.getSpeed() - lastSample.getSpeed()) / dt;
            double across = 0;
            if (sample.getSpeed() >= MOVING_SPEED && lastSample.getSpeed() >= MOVING_SPEED) {
                double turn = ((sample.getBearing() - lastSample.getBearing()) + 540) % 360 - 180;
                across = sample.getSpeed() * Math.toRadians(turn) / dt;
            }
            maxAccel = Math.max(maxAccel, along);
            maxBrake = Math.max(maxBrake, -along);
            maxLateral = Math.max(maxLateral, Math.abs(across));
            check(sample.getTime(), along, across, dt, lastSample, sample);
        }
        if (lastSample != null) {
            distance += (lastSample.getSpeed() + sample.getSpeed()) / 2 * dt;
            if (sample.getSpeed() < 1) {
                idleSeconds += dt;
            }
        }
        lastSample = sample;
        addToWindow(sample);
    }

    private void updateMatrix(double[] magnetic) {
        double[] east = cross(magnetic, gravity);
        double eastNorm = norm(east);
        double gravityNorm = norm(gravity);
        if (eastNorm < 0.1 || gravityNorm < 0.1) {
            return;
        }
        double[] up = new double[3];
        for (int i = 0; i < 3; i++) {
            east[i] /= eastNorm;
            up[i] = gravity[i] / gravityNorm;
        }
        matrix = new double[][]{east, cross(up, east), up};
        orientationKnown = true;
    }

    private void flushSecond(long t) {
        double across = sumAcross / frameCount;
        double along = sumAlong / frameCount;
        double up = sumUp / frameCount;
        sumAcross = sumAlong = sumUp = 0;
        frameCount = 0;
        for (SensorDataListener listener : sensorListeners) {
            listener.onSensorData(t, across, along, up, Math.hypot(across, along));
        }
        if (orientationKnown && lastSample != null && lastSample.getSpeed() >= MOVING_SPEED) {
            check(t, along, across, 1, lastSample, lastSample);
        }
    }

    private void check(long t, double along, double across, double duration, MotionSample before, MotionSample after) {
        if (along >= ACCEL_THRESHOLD) {
            detect(1, t, along, ACCEL_THRESHOLD, duration, before, after);
        } else if (along <= BRAKE_THRESHOLD) {
            detect(2, t, along, BRAKE_THRESHOLD, duration, before, after);
        }
        if (Math.abs(across) >= TURN_THRESHOLD) {
            detect(3, t, across, TURN_THRESHOLD, duration, before, after);
        }
    }

    private void detect(int dataClass, long t, double value, double threshold, double duration,
                        MotionSample before, MotionSample after) {
        int i = dataClass - 1;
        if (eventSeen[i] && Math.abs(t - lastEventTime[i]) < DEBOUNCE_MS) {
            return;
        }
        eventSeen[i] = true;
        lastEventTime[i] = t;
        eventCounts[i]++;
        double ratio = Math.abs(value / threshold);
        EventSample event = new EventSample(t, 50 + dataClass, new double[]{
                before.getSpeed() * 3.6, after.getSpeed() * 3.6, Math.abs(value), duration,
                after.getLatitude(), after.getLongitude(), after.getBearing(), after.getAccuracy(),
                ratio >= 1.5 ? 1 : 2, 0, 0, 0});
        for (EventSampleListener listener : eventListeners) {
            listener.onEventSample(event);
        }
        if (motionListener != null) {
            motionListener.onMotion(t, after.getSpeed() < 1 ? 0 : 1, dataClass,
                    (int) Math.min(100, 50 * ratio), Math.abs(value));
        }
    }

    private void addToWindow(MotionSample sample) {
        if (windowStart < 0) {
            windowStart = sample.getTime();
        }
        windowSamples++;
        speedSum += sample.getSpeed();
        speedSquareSum += sample.getSpeed() * sample.getSpeed();
        maxSpeed = Math.max(maxSpeed, sample.getSpeed());
        if (sample.getTime() - windowStart < BEHAVIOR_WINDOW_MS) {
            return;
        }
        double mean = speedSum / windowSamples;
        BehaviorSample behavior = new BehaviorSample(new double[]{
                (sample.getTime() - windowStart) / 1000.0, distance, mean, maxSpeed, maxAccel, maxBrake,
                maxLateral, eventCounts[0], eventCounts[1], eventCounts[2],
                Math.sqrt(Math.max(0, speedSquareSum / windowSamples - mean * mean)), idleSeconds});
        for (BehaviorSampleListener listener : behaviorListeners) {
            listener.onBehaviorSample(behavior);
        }
        windowStart = sample.getTime();
        windowSamples = 0;
        distance = speedSum = speedSquareSum = maxSpeed = maxAccel = maxBrake = maxLateral = idleSeconds = 0;
        eventCounts[0] = eventCounts[1] = eventCounts[2] = 0;
    }

    private static double dot(double[] a, double[] b) {
        return a[0] * b[0] + a[1] * b[1] + a[2] * b[2];
    }

    private static double[] cross(double[] a, double[] b) {
        return new double[]{a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0]};
    }

    private static double norm(double[] a) {
        return Math.sqrt(dot(a, a));
    }
}
