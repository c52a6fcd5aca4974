package com.umeng.message;

import android.content.Context;
import android.util.Log;

import com.umeng.message.entity.UMessage;

/**
 * Stand-in for the push SDK's click and dismiss tracker (the SDK is not served by Maven
 * Central): it reports nothing and only logs what it is told.
 */
public class UTrack {

    private static final String TAG = "UTrack";
    private static UTrack instance;

    public static synchronized UTrack getInstance(Context context) {
        if (instance == null) {
            instance = new UTrack();
        }
        return instance;
    }

    public void setClearPrevMessage(boolean clear) {
    }

    public void trackMsgClick(UMessage message) {
        Log.d(TAG, "click " + message);
    }

    public void trackMsgDismissed(UMessage message) {
        Log.d(TAG, "dismissed " + message);
    }
}
