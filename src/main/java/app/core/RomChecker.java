package app.core;

import android.os.Build;

import androidx.core.app.NotificationManagerCompat;

import com.app.booster.app.BoostApplication;

/** Which vendor system the phone runs, and whether the program may post notifications. */
public class RomChecker {

    public static boolean isMiui() {
        return "xiaomi".equalsIgnoreCase(Build.MANUFACTURER) || "redmi".equalsIgnoreCase(Build.BRAND);
    }

    /** A vendor system that keeps the WebView data apart (Huawei, Honor). */
    public static boolean isCustomRom() {
        return "huawei".equalsIgnoreCase(Build.MANUFACTURER) || "honor".equalsIgnoreCase(Build.MANUFACTURER);
    }

    public static boolean isNotificationEnabled() {
        return NotificationManagerCompat.from(BoostApplication.getInstance()).areNotificationsEnabled();
    }
}
