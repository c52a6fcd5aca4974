package app.core;

import java.util.List;

/**
 * Hears a transfer test: {@code onProgress(percent, bytesPerSecond)} while it runs, {@code onComplete(average, samples)}
 * when it is done, {@code onError(error)} when it fails. Called on the main thread.
 */
public interface SpeedListener {

    void onProgress(float percent, long speedBps);

    void onComplete(long averageBps, List<Long> speedBpsList);

    void onError(Exception e);
}
