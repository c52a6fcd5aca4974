/*
 * Listens for a system broadcast. When the action equals WATCHED_ACTION and Wi-Fi is connected, it
 * sends an explicit broadcast to SceneReceiver with the Wi-Fi-connected scene action, so scene
 * handling runs only for that case.
 */
package com.app.booster.ui.wifi.scene;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.app.booster.app.BoostApplication;

import app.core.NetworkUtil;
import app.core.SceneDispatcher;
import app.core.StringDecoder;

public class NetworkChangeReceiver extends BroadcastReceiver {

    private static final String WATCHED_ACTION
            = StringDecoder.decode("");

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        // Both checks must pass: a matching action with no Wi-Fi connection sends nothing.
        if (WATCHED_ACTION.equals(action) && NetworkUtil.isWifiConnected(context)) {
            sendSceneBroadcast();
        }
    }

    private void sendSceneBroadcast() {
        // The intent names SceneReceiver directly and is built on the application context, so it
        // does not depend on the context passed to onReceive.
        Intent sceneIntent = new Intent(BoostApplication.getInstance(), SceneReceiver.class);
        sceneIntent.setAction(SceneDispatcher.ACTION_WIFI_CONNECTED);
        sceneIntent.putExtra(StringDecoder.decode(""), StringDecoder.decode(""));
        BoostApplication.getInstance().sendBroadcast(sceneIntent);
    }
}
