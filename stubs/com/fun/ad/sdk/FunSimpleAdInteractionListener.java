package com.fun.ad.sdk;

/** Stand-in for the FunAd SDK's empty show callback (see FunAdSdk). */
public class FunSimpleAdInteractionListener implements FunAdInteractionListener {
    @Override
    public void onAdShow(String sid, String requestId, String channel) {
    }

    @Override
    public void onAdClicked(String sid, String requestId, String channel) {
    }

    @Override
    public void onAdClose(String sid) {
    }

    @Override
    public void onAdError(String sid) {
    }

    @Override
    public void onRewardedVideo(String sid) {
    }
}
