package com.fun.ad.sdk;

/** Stand-in for the FunAd SDK's show callback (see FunAdSdk). */
public interface FunAdInteractionListener {
    void onAdShow(String sid, String requestId, String channel);

    void onAdClicked(String sid, String requestId, String channel);

    void onAdClose(String sid);

    void onAdError(String sid);

    void onRewardedVideo(String sid);
}
