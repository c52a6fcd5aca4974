package app.core;

import android.content.Context;

/** Stand-in for the data-pipe SDK's local cache (see RemoteConfig): it holds nothing, so there is nothing to clear. */
public final class LocalCache {
    private LocalCache() {
    }

    public static void clear(Context context, String name) {
    }
}
