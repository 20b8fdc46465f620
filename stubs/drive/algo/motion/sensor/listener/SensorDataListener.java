// Stand-in for the drive.algo motion-detection library, which no registry serves: once a second, the
// mean acceleration of that second's frames without gravity, resolved against the direction of travel:
// accelRow = across it (to the right), accelPitch = along it (forward), accelYaw = vertical (up),
// accelValue = horizontal magnitude, all in m/s².
package drive.algo.motion.sensor.listener;

public interface SensorDataListener {
    void onSensorData(long timeStamp, double accelRow, double accelPitch, double accelYaw, double accelValue);
}
