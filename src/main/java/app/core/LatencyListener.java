package app.core;

import com.app.booster.ui.wifi.speedtest.core.latency.LatencyResult;

/** Hears the latency check: {@code onNoAnswer()} when no host answered, {@code onFastest(result)} with the best one. */
public interface LatencyListener {

    void onNoAnswer();

    void onFastest(LatencyResult result);
}
