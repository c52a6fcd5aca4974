package app.core;

/** Asks the data-pipe SDK for a remote configuration value; the listener hears it (cached, then fetched). */
public final class RemoteConfigSync {
    private RemoteConfigSync() {
    }

    public static void addListener(String key, Sdk.ValueListener listener) {
        Sdk.requestValue(key, listener);
    }
}
