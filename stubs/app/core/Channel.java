package app.core;

import android.content.Context;

/** Stand-in for the data-pipe SDK's install channel (see RemoteConfig): the package that installed the app, or "". */
public final class Channel {
    private Channel() {
    }

    public static String get(Context context) {
        String installer = context.getPackageManager().getInstallerPackageName(context.getPackageName());
        return installer == null ? "" : installer;
    }
}
