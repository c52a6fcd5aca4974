package app.core;

import android.app.Activity;

/**
 * Stand-in for the out-of-app ad framework's interstitial (not rebuilt: an ad service): no
 * interstitial is ever loaded, so there is nothing to show.
 */
public final class InterstitialManager {
    private static final InterstitialManager INSTANCE = new InterstitialManager();

    public static InterstitialManager getInstance() {
        return INSTANCE;
    }

    public void showInterstitial(Activity activity) {
    }
}
