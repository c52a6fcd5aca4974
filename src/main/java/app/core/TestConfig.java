package app.core;

import android.content.Context;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;

/**
 * Where the speed test runs: the server that the setting {@link #KEY_SERVER} names (by default this
 * machine, {@code R.string.speed_test_server}). Download is a GET of {@code download}, upload a POST
 * of {@link #uploadSize} bytes to {@code upload}; the latency check connects to the server's port.
 */
public class TestConfig {
    public static final String PREFS = "network_settings";
    public static final String KEY_SERVER = "speed_test_server";

    public final String server;
    public final int uploadSize = 4 * 1024 * 1024;
    public final int timeoutMs = 10000;

    public TestConfig(String server) {
        this.server = server.endsWith("/") ? server : server + "/";
    }

    /** The configuration that the setting gives. */
    public static TestConfig fromSettings() {
        Context context = BoostApplication.getInstance();
        return new TestConfig(context.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .getString(KEY_SERVER, context.getString(R.string.speed_test_server)));
    }

    public String downloadUrl() {
        return server + "download";
    }

    public String uploadUrl() {
        return server + "upload";
    }

    public String host() {
        return okhttp3.HttpUrl.get(server).host();
    }

    public int port() {
        return okhttp3.HttpUrl.get(server).port();
    }
}
