/*
 * Receives scene broadcasts, such as the one NetworkChangeReceiver sends, and logs each action
 * under LOG_TAG. It then passes the action, context and intent unchanged to SceneDispatcher, which
 * decides what to do.
 */
package com.app.booster.ui.wifi.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import app.core.AdLogger;
import app.core.SceneDispatcher;
import app.core.StringDecoder;

public class SceneReceiver extends BroadcastReceiver {

    public static final String LOG_TAG
            = StringDecoder.decode("");

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AdLogger.log(LOG_TAG, StringDecoder.decode("") + action);
        SceneDispatcher.dispatch(action, context, intent);
    }
}
