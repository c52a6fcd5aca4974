package app.core;

import java.util.List;

/**
 * Hears a transfer test: {@code a(percent, bytesPerSecond)} while it runs, {@code b(average, samples)}
 * when it is done, {@code c(error)} when it fails. Called on the main thread.
 */
public interface SpeedListener {

    void a(float percent, long speedBps);

    void b(long averageBps, List<Long> speedBpsList);

    void c(Exception e);
}
