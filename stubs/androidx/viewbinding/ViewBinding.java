package androidx.viewbinding;

import android.view.View;

/**
 * Stand-in for androidx.viewbinding's interface (that library is not served by Maven Central):
 * the one member that the hand-kept bindings implement.
 */
public interface ViewBinding {
    View getRoot();
}
