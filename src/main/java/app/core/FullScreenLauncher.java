package app.core;

import android.content.Context;
import android.content.Intent;

/**
 * Starts an activity over whatever is on screen, from a service or receiver too.
 */
public class FullScreenLauncher {

    private static final FullScreenLauncher INSTANCE = new FullScreenLauncher();

    public static FullScreenLauncher getInstance() {
        return INSTANCE;
    }

    public void launchActivity(Context context, Class<?> clazz, Intent intent) {
        Intent launch = new Intent(intent).setClass(context, clazz);
        launch.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(launch);
    }
}
