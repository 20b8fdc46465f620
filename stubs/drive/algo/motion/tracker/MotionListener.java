// Stand-in for the drive.algo motion-detection library, which no registry serves: receives each
// detected event. dataClass 1 = harsh acceleration, 2 = harsh braking, 3 = sharp turn; motionClass 1 =
// driving, 0 = (nearly) standing; confidence 50..100; value = the acceleration's magnitude in m/s².
package drive.algo.motion.tracker;

public interface MotionListener {
    void onMotion(long timestamp, int motionClass, int dataClass, int confidence, double value);
}
