/*
 * Sets the colour that an activity's status bar is drawn in.
 */
package app.core;

import android.app.Activity;
import android.view.WindowManager;

/** Status bar colour of a screen. */
public class StatusBarHelper {

    public static void setStatusBarColor(Activity activity, int color) {
        // The window must draw the system bar backgrounds itself, or setStatusBarColor has no
        // visible effect.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        activity.getWindow().setStatusBarColor(color);
    }
}
