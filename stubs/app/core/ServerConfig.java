package app.core;

import android.content.Context;

/** Stand-in for the data-pipe SDK's server settings (see RemoteConfig): it keeps what it is told; nothing is sent. */
public final class ServerConfig {

    public interface UrlProvider {
        String getDataUrl();

        String getTokensUrl();

        String getFeedbackUrl();

        String getTokensFallbackUrl();
    }

    private static UrlProvider urls;
    private static String appKey;
    private static boolean secure;
    private static boolean testMode;

    private ServerConfig() {
    }

    public static void setUrlProvider(UrlProvider provider) {
        urls = provider;
    }

    public static void setAppKey(String key) {
        appKey = key;
    }

    public static void init(Context context, boolean secureMode) {
        secure = secureMode;
    }

    public static void setTestMode(boolean test) {
        testMode = test;
    }
}
