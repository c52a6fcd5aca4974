package com.baidu.mobads.sdk.api;

import android.view.View;

/**
 * Stand-in for the Baidu content SDK's item type (outside code): the members the ad layer calls.
 * The news feed's content source adds its own.
 */
public interface IBasicCPUData {
    String getType();

    void onImpression(View view);

    void handleClick(View view);

    String getAdLogoUrl();
}
