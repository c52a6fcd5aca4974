/*
 * Watches the window insets of an activity's decor view and reports the keyboard state to a
 * listener each time insets are applied.
 */
package app.core;

import android.app.Activity;
import android.view.View;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

/** Tells a listener when the soft keyboard shows or hides, and its height. */
public final class KeyboardUtils {

    public interface Listener {
        void onKeyboardChanged(boolean visible, int height);
    }

    private KeyboardUtils() {
    }

    public static void observe(Activity activity, Listener listener) {
        View root = activity.getWindow().getDecorView();
        // A view holds one inset listener, so this replaces any other listener already set on the
        // decor view.
        ViewCompat.setOnApplyWindowInsetsListener(root, (view, insets) -> {
            // The bottom IME inset is the keyboard's height in pixels, and it is 0 while the
            // keyboard is hidden.
            int height = insets.getInsets(WindowInsetsCompat.Type.ime()).bottom;
            listener.onKeyboardChanged(insets.isVisible(WindowInsetsCompat.Type.ime()), height);
            // Passes the insets on to the view's default handling so the layout still receives
            // them.
            return ViewCompat.onApplyWindowInsets(view, insets);
        });
    }
}
