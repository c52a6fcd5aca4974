package app.core;

import android.os.Handler;
import android.os.Looper;

import com.app.booster.ui.wifi.speedtest.core.latency.LatencyResult;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.List;

/**
 * The latency check: the time to open a connection to each host at the speed test server's port
 * ({@link TestConfig}); the listener hears the fastest host, or {@code onNoAnswer()} when none answered.
 */
public class PingChecker {
    private final List<String> hosts;
    private final LatencyListener listener;

    public PingChecker(List<String> hosts, LatencyListener listener) {
        this.hosts = hosts;
        this.listener = listener;
    }

    /** Runs the check on its own thread; the listener is called on the main thread. */
    public void start() {
        new Thread(this::run, "ping-check").start();
    }

    private void run() {
        TestConfig config = TestConfig.fromSettings();
        LatencyResult best = null;
        for (String host : hosts) {
            try (Socket socket = new Socket()) {
                InetAddress address = InetAddress.getByName(host);
                long start = System.nanoTime();
                socket.connect(new InetSocketAddress(address, config.port()), config.timeoutMs);
                int latency = (int) ((System.nanoTime() - start) / 1_000_000L);
                if (best == null || latency < best.getLatency()) {
                    best = new LatencyResult();
                    best.setLatency(latency);
                    best.setHost(host);
                    best.setIp(address.getHostAddress());
                }
            } catch (IOException ignored) {
                // this host did not answer
            }
        }
        final LatencyResult result = best;
        new Handler(Looper.getMainLooper()).post(() -> {
            if (result == null) {
                listener.onNoAnswer();
            } else {
                listener.onFastest(result);
            }
        });
    }
}
