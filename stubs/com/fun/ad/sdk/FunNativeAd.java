package com.fun.ad.sdk;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Stand-in for the FunAd SDK's self-rendered native ad (see FunAdSdk, which never hands one out):
 * the members the news feed reads.
 */
public interface FunNativeAd {
    enum InteractionType { TYPE_BROWSE, TYPE_DIAL, TYPE_DOWNLOAD }

    String getTitle();

    String getDescription();

    String getIconUrl();

    InteractionType getInteractionType();

    View getVideoView();

    List<String> getImageUrls();

    ChannelNativeAds getChannelNativeAds();

    void show(Activity activity, ViewGroup container, List<View> clickViews, List<View> creativeViews,
              FunAdInteractionListener listener);
}
