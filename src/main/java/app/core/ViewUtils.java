package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

/** Runs work on a view's turn in the UI queue, or once it is laid out. */
public class ViewUtils {

    public static void postOnView(View view, Runnable action) {
        view.post(action);
    }

    public static void runWhenLaidOut(View view, Runnable action) {
        if (view.isLaidOut()) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    public static void refreshLayout(View view) {
        if (view != null) {
            view.requestLayout();
            view.invalidate();
        }
    }
}
