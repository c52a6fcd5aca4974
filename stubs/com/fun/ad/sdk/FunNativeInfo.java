package com.fun.ad.sdk;

import android.view.View;

import java.util.List;

/** Stand-in for the FunAd SDK's native-ad content (see FunNativeAd2). */
public interface FunNativeInfo {
    String getTitle();

    String getDescription();

    String getIconUrl();

    FunNativeAd.InteractionType getInteractionType();

    View getVideoView();

    List<String> getImageUrls();

    ChannelNativeAds getChannelNativeAds();
}
