// Stand-in for the drive.algo motion-detection library, which no registry serves: driving statistics
// over one window of location samples (about a minute).
// value1 duration s, value2 distance m, value3 mean speed m/s, value4 max speed m/s, value5 max
// acceleration m/s², value6 max braking m/s² (positive), value7 max lateral acceleration m/s²,
// value8..value10 counts of harsh accelerations, harsh brakings and sharp turns, value11 speed
// standard deviation m/s, value12 seconds below 1 m/s.
package drive.algo.behavior;

public class BehaviorSample {
    private final double[] values;

    public BehaviorSample(double[] values) {
        this.values = values.clone();
    }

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
