// Stand-in for the drive.algo motion-detection library, which no registry serves: one detected event.
// eventType 51 harsh acceleration, 52 harsh braking, 53 sharp turn (50 + the MotionListener dataClass).
// value1 speed before km/h, value2 speed after km/h, value3 peak acceleration m/s², value4 duration s,
// value5 latitude, value6 longitude, value7 bearing degrees, value8 accuracy, value9 severity
// (1 serious, 2 general), value10..value12 unused (0).
package drive.algo.behavior;

public class EventSample {
    private final long timestamp;
    private final int eventType;
    private final double[] values;

    public EventSample(long timestamp, int eventType, double[] values) {
        this.timestamp = timestamp;
        this.eventType = eventType;
        this.values = values.clone();
    }

    public long getTimestamp() { return timestamp; }
    public int getEventType() { return eventType; }

    public double getValue1() { return values[0]; }
    public double getValue2() { return values[1]; }
    public double getValue3() { return values[2]; }
    public double getValue4() { return values[3]; }
    public double getValue5() { return values[4]; }
    public double getValue6() { return values[5]; }
    public double getValue7() { return values[6]; }
    public double getValue8() { return values[7]; }
    public double getValue9() { return values[8]; }
    public double getValue10() { return values[9]; }
    public double getValue11() { return values[10]; }
    public double getValue12() { return values[11]; }
}
