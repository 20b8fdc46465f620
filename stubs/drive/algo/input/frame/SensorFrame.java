// Stand-in for the drive.algo motion-detection library, which no registry serves: one frame of phone
// sensor readings (accelerometer x,y,z in m/s² with gravity, then magnetic field x,y,z in µT).
package drive.algo.input.frame;

public class SensorFrame {
    private final long timestamp;
    private final double[] values;

    /**
     * The caller refills the same array for every frame, so the values are copied.
     */
    public SensorFrame(long timestamp, double[] values) {
        this.timestamp = timestamp;
        this.values = values.clone();
    }

    public long getTimestamp() {
        return timestamp;
    }

    public double[] getValues() {
        return values;
    }
}
