package app.core;

import com.app.booster.ui.wifi.speedtest.core.latency.LatencyResult;

/** Hears the latency check: {@code a()} when no host answered, {@code b(result)} with the best one. */
public interface LatencyListener {

    void a();

    void b(LatencyResult result);
}
