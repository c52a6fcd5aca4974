package app.core;

import android.app.Activity;
import android.content.res.Configuration;
import android.view.View;

/** Tells a screen, now and after each layout, whether it is in landscape and how tall an ad is. */
public final class AdHeightWatcher {

    public interface Listener {
        void onAdHeight(boolean landscape, int height);
    }

    private AdHeightWatcher() {
    }

    public static void register(Activity activity, Listener listener) {
        View root = activity.getWindow().getDecorView();
        Runnable report = () -> listener.onAdHeight(
                activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE,
                ScreenMetrics.getAdHeight());
        report.run();
        root.getViewTreeObserver().addOnGlobalLayoutListener(report::run);
    }
}
