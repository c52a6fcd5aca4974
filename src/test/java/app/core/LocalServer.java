package app.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Looper;

import com.app.booster.ui.wifi.speedtest.SpeedTestService;
import com.sun.net.httpserver.HttpServer;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowNetworkInfo;

import org.robolectric.RuntimeEnvironment;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

/**
 * Test helper: an HTTP server on 127.0.0.1 that serves the speed test ({@code download}: a body of
 * {@link #DOWNLOAD_SIZE} bytes; {@code upload}: reads the body) and the API ({@code ip}: the
 * address it sees), and points both settings at itself.
 */
public final class LocalServer implements AutoCloseable {
    public static final int DOWNLOAD_SIZE = 2 * 1024 * 1024;
    public final HttpServer server;
    public volatile long uploaded;
    private static SpeedTestService bound;

    public LocalServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/download", exchange -> {
            exchange.sendResponseHeaders(200, DOWNLOAD_SIZE);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(new byte[DOWNLOAD_SIZE]);
            }
        });
        server.createContext("/upload", exchange -> {
            try (InputStream in = exchange.getRequestBody()) {
                uploaded = in.transferTo(OutputStream.nullOutputStream());
            }
            exchange.sendResponseHeaders(200, -1);
            exchange.close();
        });
        server.createContext("/ip", exchange -> {
            byte[] body = exchange.getRemoteAddress().getAddress().getHostAddress().getBytes();
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        });
        server.start();
        pointSettingsAt("http://127.0.0.1:" + server.getAddress().getPort() + "/");
    }

    /** Points the speed test and API settings at {@code url}. */
    public static void pointSettingsAt(String url) {
        RuntimeEnvironment.getApplication().getSharedPreferences(TestConfig.PREFS, Context.MODE_PRIVATE)
                .edit().putString(TestConfig.KEY_SERVER, url).putString(ApiClient.KEY_BASE_URL, url).commit();
    }

    /** The device is on Wi-Fi (its last scan saw no other access point). */
    public static void connectWifi() {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        shadowOf((WifiManager) RuntimeEnvironment.getApplication().getSystemService(Context.WIFI_SERVICE))
                .setScanResults(new ArrayList<>());
    }

    /**
     * The host's part of bindService: the screens bind a running SpeedTestService. {@link #close()}
     * stops its transfers, which would otherwise report into the next test.
     */
    public static void bindSpeedTestService() {
        SpeedTestService service = bound = Robolectric.setupService(SpeedTestService.class);
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
                new ComponentName(RuntimeEnvironment.getApplication(), SpeedTestService.class), service.onBind(null));
    }

    /** Runs the main looper until {@code done} holds (30 s of wall-clock time at most). */
    public static void await(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Override
    public void close() {
        if (bound != null) {
            bound.stopAllTests();
        }
        server.stop(0);
    }
}
