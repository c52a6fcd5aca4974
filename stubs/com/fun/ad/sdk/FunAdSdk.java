package com.fun.ad.sdk;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;

/**
 * Stand-in for the FunAd ad SDK (not rebuilt: an ad service). It answers "no ad": a load calls back
 * its error, no ad is ever ready, a show reports an error and no native ad is handed out, so the
 * screens carry on with their containers empty. Callbacks arrive on the main thread, as the SDK's do.
 */
public final class FunAdSdk {

    public static final String NO_AD = "no ad";

    private static final AdFactory FACTORY = new AdFactory();

    private FunAdSdk() {
    }

    public static AdFactory getAdFactory() {
        return FACTORY;
    }

    /** The id the SDK was set up with for an ad platform: none is set up. */
    public static String getPlatformId(String platform) {
        return null;
    }

    public static final class AdFactory {
        private final Handler main = new Handler(Looper.getMainLooper());

        public void loadAd(Context context, FunAdSlot slot, FunAdLoadListener listener) {
            main.post(() -> listener.onError(NO_AD));
        }

        public void showAd(Activity activity, ViewGroup container, String sid, FunAdInteractionListener listener) {
            main.post(() -> listener.onAdError(sid));
        }

        public boolean isAdReady(String sid) {
            return false;
        }

        public void destroyAd(String sid) {
        }

        public FunNativeAd getNativeAd(Context context, String sid) {
            return null;
        }

        public FunNativeAd2 getNativeAd2(Context context, String sid) {
            return null;
        }
    }
}
