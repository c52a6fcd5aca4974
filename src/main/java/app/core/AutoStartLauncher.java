package app.core;

import android.app.Activity;

/** Opens the page where the user lets the app start by itself: the app's system settings page. */
public final class AutoStartLauncher {

    private AutoStartLauncher() {
    }

    public static void openAutoStartSettings(Activity activity) {
        activity.startActivity(ProcessUtils.getAppSettingsIntent(activity.getPackageName()));
    }
}
