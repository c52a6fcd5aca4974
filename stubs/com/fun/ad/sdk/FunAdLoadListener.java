package com.fun.ad.sdk;

/** Stand-in for the FunAd SDK's load callback (see FunAdSdk). */
public interface FunAdLoadListener {
    void onAdLoaded(String sid);

    void onError(String sid);
}
