package app.core;

import android.content.Context;
import android.provider.Settings;

/** Stand-in for the data-pipe SDK's install id (see RemoteConfig): the device's Android id. */
public final class SdkId {
    private SdkId() {
    }

    public static String get(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
