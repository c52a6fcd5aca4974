package app.core;

import android.content.Context;
import android.os.Build;

/** This device, as the data-pipe SDK describes it. */
public class DeviceInfo {

    public static String get(Context context) {
        return Build.MANUFACTURER + " " + Build.MODEL + " " + Build.VERSION.RELEASE;
    }
}
