package com.fun.ad.sdk;

/** Stand-in for the FunAd SDK's per-network native-ad objects (see FunNativeAd). */
public class ChannelNativeAds {
    public Object csjNative;
    public Object ksNative;
    public Object baiduNative;
    public Object gdtNative;
}
