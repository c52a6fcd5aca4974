package com.fun.ad.sdk;

/** Stand-in for the FunAd SDK's type of what a native ad is shown into (see FunNativeAd2). */
public interface FunNativeAdInflater {
}
