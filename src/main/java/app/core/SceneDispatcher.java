package app.core;

import android.content.Context;
import android.content.Intent;

import com.app.booster.activity.JpWFSecurityScanActivity;

/**
 * Handles the scenes that SceneReceiver hears: when the Wi-Fi connects ({@link #ACTION_WIFI_CONNECTED})
 * the Wi-Fi check opens and the scene is marked pending, which the check's screen clears.
 */
public final class SceneDispatcher {
    public static final String ACTION_WIFI_CONNECTED = StringDecoder.decode("");

    private SceneDispatcher() {
    }

    public static void dispatch(String action, Context context, Intent intent) {
        if (ACTION_WIFI_CONNECTED.equals(action)) {
            ScenePrefs.setPendingScene(context, true);
            context.startActivity(new Intent(context, JpWFSecurityScanActivity.class)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        }
    }
}
