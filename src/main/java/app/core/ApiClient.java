/*
 * Builds request objects against a base URL read from preferences and wraps OkHttp calls in the
 * program's HttpCall interface. getService rereads the setting each time, so a changed URL applies
 * to the next service. OkCall reads each response body fully into memory, closes the network body,
 * and hands results to the callback on the main thread.
 */
package app.core;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * The program's API over OkHttp. Its base URL is the setting {@link #KEY_BASE_URL} (by default this
 * machine, {@code R.string.api_base_url}); {@code getExternalIp()} GETs {@code ip}, whose body is the
 * address that the server sees.
 */
public final class ApiClient {
    public static final String KEY_BASE_URL = "api_base_url";
    private static ApiClient instance;
    private final OkHttpClient client = new OkHttpClient();

    public static synchronized ApiClient getInstance() {
        if (instance == null) {
            instance = new ApiClient();
        }
        return instance;
    }

    /**
     * The URL is read fresh from preferences on every call rather than cached.
     */
    public Service getService() {
        Context context = BoostApplication.getInstance();
        String base = context.getSharedPreferences(TestConfig.PREFS, Context.MODE_PRIVATE)
                .getString(KEY_BASE_URL, context.getString(R.string.api_base_url));
        return new Service(base.endsWith("/") ? base : base + "/");
    }

    public final class Service {
        private final String baseUrl;

        Service(String baseUrl) {
            this.baseUrl = baseUrl;
        }

        public HttpCall<ResponseBody> getExternalIp() {
            return new OkCall(client.newCall(new Request.Builder().url(baseUrl + "ip").build()));
        }
    }

    /** An {@link HttpCall} over an OkHttp call; the body is read before the callback runs. */
    private static final class OkCall implements HttpCall<ResponseBody> {
        private final Call call;

        OkCall(Call call) {
            this.call = call;
        }

        @Override
        public void enqueue(HttpCallback<ResponseBody> callback) {
            // OkHttp calls back on its worker threads, so results are posted here to reach the
            // callback on the UI thread.
            Handler main = new Handler(Looper.getMainLooper());
            call.enqueue(new Callback() {
                @Override
                public void onFailure(Call c, IOException e) {
                    main.post(() -> callback.onFailure(OkCall.this, e));
                }

                @Override
                public void onResponse(Call c, Response response) {
                    // Reading the body can throw mid-stream; that case is routed to onFailure, so
                    // the callback still gets exactly one event.
                    try {
                        HttpResponse<ResponseBody> result = toResponse(response);
                        main.post(() -> callback.onResponse(OkCall.this, result));
                    } catch (IOException e) {
                        onFailure(c, e);
                    }
                }
            });
        }

        @Override
        public HttpResponse<ResponseBody> execute() throws IOException {
            return toResponse(call.execute());
        }

        private static HttpResponse<ResponseBody> toResponse(Response response) throws IOException {
            // try-with-resources closes the network body once its bytes are copied, so the
            // returned copy is usable after the connection is released.
            try (ResponseBody body = response.body()) {
                ResponseBody copy = body == null ? null : ResponseBody.create(body.contentType(), body.bytes());
                // The copy is kept only for 2xx codes; any other status yields a null body with
                // only the code set.
                return new HttpResponse<>(response.code(), response.isSuccessful() ? copy : null);
            }
        }

        @Override
        public boolean isExecuted() {
            return call.isExecuted();
        }

        @Override
        public void cancel() {
            call.cancel();
        }

        @Override
        public boolean isCanceled() {
            return call.isCanceled();
        }

        @Override
        public HttpCall<ResponseBody> clone() {
            // OkHttp allows a call to run once, so cloning wraps a fresh call for a retry.
            return new OkCall(call.clone());
        }

        @Override
        public Request request() {
            return call.request();
        }
    }
}
