package app.core;

import android.content.Context;

/**
 * Stand-in for the data-pipe SDK's remote configuration client (an outside service that cannot be
 * had): it fetches nothing and has nothing cached, so no value ever arrives.
 */
public final class RemoteConfig {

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

    private static Options options;

    private RemoteConfig() {
    }

    public static void init(Options opt) {
        options = opt;
    }

    public static String getCached(String key) {
        return null;
    }

    public static void fetch(String key, Callback callback) {
    }
}
