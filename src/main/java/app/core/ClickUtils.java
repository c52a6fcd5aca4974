package app.core;

import android.os.SystemClock;
import android.view.View;

/** Drops a second click on the same view within {@link #FAST_CLICK_WINDOW_MS} of the last one it let through. */
public class ClickUtils {

    public static final long FAST_CLICK_WINDOW_MS = 500;

    private static long lastClickTime = -FAST_CLICK_WINDOW_MS;
    private static int lastViewId = View.NO_ID;

    public static synchronized boolean isFastClick(View view) {
        long now = SystemClock.elapsedRealtime();
        int id = view != null ? view.getId() : View.NO_ID;
        if (id == lastViewId && now - lastClickTime < FAST_CLICK_WINDOW_MS) {
            return true;
        }
        lastClickTime = now;
        lastViewId = id;
        return false;
    }

    public static boolean isFastDoubleClick(View view) {
        return isFastClick(view);
    }

    public static synchronized void reset() {
        lastClickTime = -FAST_CLICK_WINDOW_MS;
        lastViewId = View.NO_ID;
    }
}
