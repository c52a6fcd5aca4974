package app.core;

import android.content.Context;

/**
 * Stand-in for the ad SDK's client (not rebuilt: an ad service): it is told when the app goes to
 * the background and comes back, and keeps that state.
 */
public final class AdSdkClient {
    private static AdSdkClient client;
    private boolean inBackground;

    private AdSdkClient() {
    }

    public static synchronized AdSdkClient getClient(Context context) {
        if (client == null) {
            client = new AdSdkClient();
        }
        return client;
    }

    public void setInBackground(boolean inBackground) {
        this.inBackground = inBackground;
    }

    public boolean isInBackground() {
        return inBackground;
    }
}
