/*
 * Forwards every ad interaction event to the caller's listener, with unchanged arguments. It also
 * keeps the activity, the native ads and the slot key in public fields for whoever holds this
 * object. No event changes any state here.
 */
package app.core;

import android.app.Activity;

import com.fun.ad.sdk.ChannelNativeAds;
import com.fun.ad.sdk.FunAdInteractionListener;

/** Hands a native ad's show events on to the caller's listener. */
public class AdShowListener implements FunAdInteractionListener {
    public final Activity activity;
    public final ChannelNativeAds ads;
    public final String slotKey;
    /**
     * Every callback dereferences this without a check, so it must be non-null.
     */
    private final FunAdInteractionListener listener;

    public AdShowListener(Activity activity, ChannelNativeAds ads, String slotKey, FunAdInteractionListener listener) {
        this.activity = activity;
        this.ads = ads;
        this.slotKey = slotKey;
        this.listener = listener;
    }

    @Override
    public void onAdShow(String sid, String requestId, String channel) {
        listener.onAdShow(sid, requestId, channel);
    }

    @Override
    public void onAdClicked(String sid, String requestId, String channel) {
        listener.onAdClicked(sid, requestId, channel);
    }

    @Override
    public void onAdClose(String sid) {
        listener.onAdClose(sid);
    }

    @Override
    public void onAdError(String sid) {
        listener.onAdError(sid);
    }

    @Override
    public void onRewardedVideo(String sid) {
        listener.onRewardedVideo(sid);
    }
}
