package app.core;

/**
 * The speed test's first transfer: SpeedTestService starts it when the checklist is done and hands it
 * its download listener, so it measures the download ({@link SpeedTester} over a GET).
 */
public class LatencyTester extends SpeedTester {

    public LatencyTester(TestConfig config) {
        super(config, false);
    }
}
