package com.baidu.mobads.sdk.api;

import android.view.View;

import java.util.List;

/**
 * Stand-in for the Baidu content SDK's item type (outside code): the members the ad layer and the
 * news feed call. An item that is no content (an ad's place) has no title, images or author.
 */
public interface IBasicCPUData {
    String getType();

    void onImpression(View view);

    void handleClick(View view);

    String getAdLogoUrl();

    default String getTitle() {
        return null;
    }

    default List<String> getImageUrls() {
        return null;
    }

    default List<String> getSmallImageUrls() {
        return null;
    }

    default String getThumbUrl() {
        return null;
    }

    default String getBrandName() {
        return null;
    }

    default String getAuthor() {
        return null;
    }

    default String getUpdateTime() {
        return null;
    }

    default int getDuration() {
        return 0;
    }

    default int getPlayCounts() {
        return 0;
    }
}
