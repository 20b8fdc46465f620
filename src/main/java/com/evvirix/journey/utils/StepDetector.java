/*
 * Singleton sensor listener that counts steps from accelerometer readings and copies other sensor
 * outputs into shared static fields. Each accelerometer event is reduced to one scaled average,
 * and a step is counted when all of these hold: the average's direction reverses; the gap between
 * the new extreme and the opposite one exceeds stepThreshold and compares well with the previous
 * gap; the extreme is on the other side from the last step's; and more than 500 ms have passed
 * since the last step. Magnetic-field, proximity and rotation-vector events update
 * orientationSample, accelMagnitude, quaternion and bearingReference. All handling runs under the
 * instance lock, so events are processed one at a time.
 */
package com.evvirix.journey.utils;

import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;

import com.evvirix.journey.location.JourneyLocationManager;
import com.evvirix.journey.model.AccelSample;
import com.evvirix.journey.model.Vector3Data;

import java.text.DecimalFormat;

/**
 * 计步器。
 */
public class StepDetector implements SensorEventListener {

    /**
     * 60 / 0.125 = 480, so halfRange is 240.
     */
    private int windowSize = (int) (60 / (1.0 / 8));
    private float halfRange = windowSize * 0.5f;
    public static float stepThreshold = 10.0f;

    public static Vector3Data orientationSample = new Vector3Data();//磁场传感器。
    public static AccelSample accelSample = new AccelSample();//加速度感应器。

    /**
     * Works out to about -12.24 and -4.0; only the second value is used, in the per-axis scaling.
     */
    private float[] thresholds = new float[]{-halfRange * 0.05098581f, -halfRange * 0.016666668f};

    /**
     * Only index 0 of these six-slot arrays is read or written.
     */
    private float[] prevValues = new float[6];//上一次的平均值。
    private float[] prevDirections = new float[6];//数值相对于上一个点的变化方向。
    /**
     * Row 0 keeps the latest trough, where a fall turns into a rise; row 1 keeps the latest peak.
     */
    private float[][] axisHistory = new float[][]{new float[6], new float[6]};//记录波峰和波谷值。
    private float[] axisPeaks = new float[6];//上一次波峰与波谷之差。

    /**
     * -1 means no side, so the next qualifying extreme of either kind may count.
     */
    private int lastAxis = -1;//上一步对应的方向。

    private static StepDetector instance = null;
    private StepListener listener;

    /**
     * 防止外部类实例化。
     */
    private StepDetector() {
        DecimalFormat format = new DecimalFormat("#0.0000");
    }

    public interface StepListener {
        void onStep();
    }

    /**
     * Static and only ever incremented here; onStep carries no value, so listeners must read this
     * field.
     */
    public static int stepCount;
    private static long currentTime;
    private static long lastStepTime;

    /**
     * 初始化设置监听对象。
     *
     * @param listener 监听对象。
     */
    public void setListener(StepListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        Sensor sensor = event.sensor;
        synchronized (this) {
            float vSum;
            int direct;
            float currentAvgValue;

            switch (event.sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER://加速度传感器
                    vSum = 0;
                    for (int i = 0; i < 3; i++) {
                        // Each axis value a maps to 240 - 4a. Example: readings 0, 0, 9.8 give
                        // 240, 240 and 200.8, an average of about 226.9; a larger acceleration
                        // lowers the average.
                        final float v = halfRange + event.values[i] * thresholds[1];
                        vSum += v;
                    }
                    currentAvgValue = vSum / 3.0f;// 当前平均值：current average value
                    // 1 when rising, -1 when falling, 0 when equal to the previous average.
                    direct = (currentAvgValue > prevValues[0] ? 1
                            : (currentAvgValue < prevValues[0] ? -1 : 0));

                    //只关心相邻方向的变化
                    if (direct == -prevDirections[0]) {
                        // A flat reading after a flat one also gets here, because -0 equals 0, and
                        // it is treated as a peak in row 1.
                        int axisOrientation = direct > 0 ? 0 : 1;
                        axisHistory[axisOrientation][0] = prevValues[0];
                        int anotherAxis = 1 - axisOrientation;
                        // Gap between this extreme and the opposite one stored last; for example,
                        // a peak of 230 after a trough of 215 gives 15, which is over the default
                        // threshold of 10.
                        float delta = Math.abs(axisHistory[axisOrientation][0]
                                - axisHistory[anotherAxis][0]);
                        if (delta > stepThreshold) {

                            // Example: a previous gap of 12 and a current gap of 15 give 15 > 8
                            // and 12 > 5, so both shape tests pass.
                            boolean stepAcquire = (delta > axisPeaks[0] * 2.0f / 3.0f);// 双峰之间距离大于上次差值的2/3
                            boolean trendForce = (axisPeaks[0] > delta / 3f);// 上次差值大于本次差值的1/3
                            // Requires alternation, so two steps in a row cannot both come from
                            // troughs or both from peaks.
                            boolean routeTurn = (lastAxis != anotherAxis);
                            if (stepAcquire && trendForce && routeTurn) {
                                currentTime = System.currentTimeMillis();
                                // Steps closer than 500 ms are dropped without changing lastAxis,
                                // which caps counting at two steps per second.
                                if (currentTime - lastStepTime > 500) {
                                    stepCount++;
                                    lastAxis = axisOrientation;
                                    lastStepTime = currentTime;
                                }
                            } else {
                                // A large swing that fails the shape tests clears the side, so
                                // either kind of extreme can start the next step.
                                lastAxis = -1;
                            }
                        }
                        // Stored even when the gap is at or below the threshold, so small wobbles
                        // lower the bar for the next comparison.
                        axisPeaks[0] = delta;
                    }
                    prevDirections[0] = direct;
                    prevValues[0] = currentAvgValue;
                    //计步回调。
                    if (listener != null) {
                        // Fires on every accelerometer event, not only when stepCount grows.
                        listener.onStep();
                    }

                    //更新加速度传感器数据。
                    if (accelSample == null) {
                        // The static sample is recreated if it was set to null, so the latest raw
                        // reading and its time are always published.
                        accelSample = new AccelSample();
                    }
                    accelSample.x = event.values[0];
                    accelSample.y = event.values[1];
                    accelSample.z = event.values[2];
                    accelSample.timestamp = System.currentTimeMillis();
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD://磁场
                    orientationSample.axisX = event.values[0];
                    orientationSample.axisY = event.values[1];
                    orientationSample.axisZ = event.values[2];
                    break;
                case Sensor.TYPE_PROXIMITY://距离
                    // The reading is mapped to 1.0 at 3 or below and to 0 above 3.
                    if (event.values[0] <= 3) {
                        JourneyLocationManager.accelMagnitude = 1.0f;
                    } else {
                        JourneyLocationManager.accelMagnitude = 0;
                    }
                    break;
                case Sensor.TYPE_ROTATION_VECTOR://旋转矢量
                    float[] orientation = new float[3];
                    //更新四元数。
                    SensorManager.getQuaternionFromVector(JourneyLocationManager.quaternion, event.values);
                    float[] values = new float[9];
                    //获取旋转矩阵。
                    SensorManager.getRotationMatrixFromVector(values, event.values);
                    //由旋转矩阵计算方向角。
                    SensorManager.getOrientation(values, orientation);
                    // Index 0 from getOrientation is the azimuth in radians, in the range -π to π.
                    JourneyLocationManager.bearingReference  = orientation[0];
                    break;
            }
        }
    }

    /**
     * 单例模式，实例化并返回当前的Detector。
     * Singleton Pattern
     *
     * @return instance
     */
    public synchronized static StepDetector getInstance() {
        if (instance == null) {
            instance = new StepDetector();
        }
        return instance;
    }

    /**
     * Accuracy changes are ignored; readings are used as they arrive.
     */
    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }
}
