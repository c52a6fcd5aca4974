package app.core;

import android.content.Context;
import android.content.SharedPreferences;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.CountDownLatch;

/**
 * Stand-in for the data-pipe SDK's remote configuration client: a small client of the server that
 * {@link #init} is given. The wire form is this stand-in's own: {@code fetch} GETs
 * {@code <url>?key=<key>}, and the body of a 200 answer is the key's value. A value is kept per key
 * in the preferences file {@link #PREFS}; {@code getCached} answers what the file held when
 * {@code init} ran, so a value fetched now is the cached one at the next start. Both wait until
 * {@code init} has run; with no server, or any other answer, nothing is called back.
 */
public final class RemoteConfig {

    private static final String PREFS = "remote_config";

    public interface Callback {
        void onResult(String key, String value);
    }

    public static class Options {
        public String url;
        public Context context;
        public boolean debug;
        public String packageName;
        public String appKey;
    }

    private static volatile Options options;
    private static volatile Map<String, ?> cached;
    private static CountDownLatch ready = new CountDownLatch(1);

    private RemoteConfig() {
    }

    public static void init(Options opt) {
        options = opt;
        cached = prefs(opt).getAll();
        ready.countDown();
    }

    private static Options awaitInit() {
        try {
            ready.await();
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        return options;
    }

    private static SharedPreferences prefs(Options opt) {
        return opt.context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public static String getCached(String key) {
        awaitInit();
        return (String) cached.get(key);
    }

    public static void fetch(String key, Callback callback) {
        Thread worker = new Thread(() -> {
            Options opt = awaitInit();
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(opt.url + "?key="
                        + URLEncoder.encode(key, "UTF-8")).openConnection();
                if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return;
                }
                String body;
                try (InputStream in = connection.getInputStream()) {
                    body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                }
                if (!body.isEmpty()) {
                    prefs(opt).edit().putString(key, body).apply();
                    callback.onResult(key, body);
                }
            } catch (IOException ignored) {
                // no server: nothing arrives
            }
        }, "remote-config");
        worker.setDaemon(true);
        worker.start();
    }
}
