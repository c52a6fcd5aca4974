package com.fun.mango.video.sdk;

import app.core.Condition;

/** Stand-in for the video SDK's setup (outside code): it keeps the ad settings it is given; nothing plays. */
public final class VideoSdk {

    private static final VideoSdk INSTANCE = new VideoSdk();

    private boolean adEnable;
    private Condition<Boolean> videoStartAdConfig;

    private VideoSdk() {
    }

    public static VideoSdk getInstance() {
        return INSTANCE;
    }

    public void setAdEnable(boolean enable) {
        adEnable = enable;
    }

    public void setVideoStartAdConfig(Condition<Boolean> config) {
        videoStartAdConfig = config;
    }
}
