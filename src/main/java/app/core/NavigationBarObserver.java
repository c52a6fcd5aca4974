package app.core;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Tells a listener whether the navigation bar shows, and the bottom margin that keeps content above it. */
public final class NavigationBarObserver {

    public interface Listener {
        void onNavigationBarChanged(boolean isOpen, int bottomMargin);
    }

    private NavigationBarObserver() {
    }

    public static void observe(Activity activity, Listener listener) {
        View root = activity.getWindow().getDecorView();
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            int height = insets.getInsets(WindowInsetsCompat.Type.navigationBars()).bottom;
            listener.onNavigationBarChanged(height > 0, height);
            return ViewCompat.onApplyWindowInsets(view, insets);
        });
    }
}
