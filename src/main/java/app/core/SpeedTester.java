/*
 * Times one HTTP transfer on a worker thread: the download reads the response body, and the upload
 * streams a generated body of config.uploadSize bytes. Both paths feed count, which keeps byte
 * totals and takes a speed sample every 200 ms. run then reports the whole-transfer average. Every
 * listener call goes through post, which drops it once stop has been called or when no listener is
 * set.
 */
package app.core;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okio.BufferedSink;

/**
 * One transfer test over HTTP against the server of a {@link TestConfig}: a download (GET) or an
 * upload (POST). The speed is the bytes moved per second; progress goes to the listener about every
 * {@link #SAMPLE_MS} ms, then the average over the whole transfer. Listener calls come on the main thread.
 */
public class SpeedTester {
    private static final long SAMPLE_MS = 200;
    private static final byte[] CHUNK = new byte[16 * 1024];

    private final TestConfig config;
    private final boolean upload;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Filled on the worker thread; this same list is handed to onComplete.
     */
    private final List<Long> samples = new ArrayList<>();
    private SpeedListener listener;
    private volatile boolean stopped;
    private volatile Call call;
    private long total;
    private long moved;
    private long startNanos;
    private long sampleNanos;
    private long sampleBytes;

    /** The upload test (the service's second transfer). */
    public SpeedTester(TestConfig config) {
        this(config, true);
    }

    protected SpeedTester(TestConfig config, boolean upload) {
        this.config = config;
        this.upload = upload;
    }

    public void setListener(SpeedListener listener) {
        this.listener = listener;
    }

    /** Starts the transfer on its own thread. */
    public void start() {
        new Thread(this::run, "speed-test").start();
    }

    /** Stops the transfer; the listener hears nothing more. */
    public void stop() {
        // If stop comes before call is assigned, the transfer still runs but every later post is
        // dropped. A cancelled call makes execute or read throw into onError, which is dropped
        // too.
        stopped = true;
        Call current = call;
        if (current != null) {
            current.cancel();
        }
    }

    private void run() {
        OkHttpClient client = new OkHttpClient.Builder()
                .connectTimeout(config.timeoutMs, TimeUnit.MILLISECONDS)
                .readTimeout(config.timeoutMs, TimeUnit.MILLISECONDS)
                .writeTimeout(config.timeoutMs, TimeUnit.MILLISECONDS)
                .build();
        // Timing starts before the request is built, so connect time counts in the average.
        startNanos = sampleNanos = System.nanoTime();
        try {
            Request.Builder request = new Request.Builder();
            if (upload) {
                total = config.uploadSize;
                request.url(config.uploadUrl()).post(new UploadBody());
            } else {
                request.url(config.downloadUrl());
            }
            call = client.newCall(request.build());
            try (Response response = call.execute()) {
                if (!response.isSuccessful()) {
                    throw new IOException("HTTP " + response.code());
                }
                if (!upload) {
                    // contentLength is -1 when the server gives no length, and progress then stays
                    // 0.
                    total = response.body().contentLength();
                    InputStream in = response.body().byteStream();
                    byte[] buffer = new byte[CHUNK.length];
                    for (int n; (n = in.read(buffer)) != -1; ) {
                        count(n);
                    }
                }
            }
            // Bytes per second over the whole run; max guards against a zero interval. For
            // example, 52,428,800 bytes in 4 s gives 13,107,200.
            long average = moved * 1_000_000_000L / Math.max(1, System.nanoTime() - startNanos);
            post(() -> listener.onComplete(average, samples));
        } catch (Exception error) {
            post(() -> listener.onError(error));
        }
    }

    private void count(int bytes) {
        moved += bytes;
        long now = System.nanoTime();
        if (now - sampleNanos >= SAMPLE_MS * 1_000_000L) {
            // Speed since the last sample: 2,000,000 bytes over 250 ms gives 8,000,000 B/s.
            // percent is a fraction from 0 to 1.
            long speed = (moved - sampleBytes) * 1_000_000_000L / (now - sampleNanos);
            float percent = total > 0 ? Math.min(1f, (float) moved / total) : 0f;
            samples.add(speed);
            sampleNanos = now;
            sampleBytes = moved;
            post(() -> listener.onProgress(percent, speed));
        }
    }

    private void post(Runnable runnable) {
        mainHandler.post(() -> {
            // Checked on the main thread when the call runs, so calls queued before stop are
            // dropped as well.
            if (!stopped && listener != null) {
                runnable.run();
            }
        });
    }

    private class UploadBody extends RequestBody {
        @Override
        public MediaType contentType() {
            return MediaType.get("application/octet-stream");
        }

        @Override
        public long contentLength() {
            // total is set in run before the call is made, so this is config.uploadSize.
            return total;
        }

        @Override
        public void writeTo(BufferedSink sink) throws IOException {
            // Sends the fixed chunk until total is written or stop is seen; a total of 40,000 goes
            // as 16,384, 16,384 and 7,232. Flushing each chunk makes count follow bytes handed to
            // the connection rather than buffered ones.
            for (long left = total; left > 0 && !stopped; ) {
                int n = (int) Math.min(CHUNK.length, left);
                sink.write(CHUNK, 0, n);
                sink.flush();
                left -= n;
                count(n);
            }
        }
    }
}
