package com.fun.ad.sdk;

import android.app.Activity;

/** Stand-in for the FunAd SDK's second native-ad form (see FunAdSdk, which never hands one out). */
public interface FunNativeAd2 {
    enum NativeType { NATIVE, EXPRESS }

    FunNativeInfo getNativeInfo();

    NativeType getNativeType();

    void show(Activity activity, FunNativeAdInflater inflater, String sid, FunAdInteractionListener listener);
}
