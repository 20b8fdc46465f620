// Stand-in for the drive.algo motion-detection library, which no registry serves.
package drive.algo.behavior;

public interface EventSampleListener {
    void onEventSample(EventSample eventSample);
}
