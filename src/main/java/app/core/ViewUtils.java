/*
 * Small view helpers. They queue work on a view, defer work until the first layout, force a
 * re-layout and redraw, and look up a required child view, failing on a missing id.
 */
package app.core;

import android.view.View;
import android.view.ViewTreeObserver;

/** Runs work on a view's turn in the UI queue, or once it is laid out; finds a binding's views. */
public class ViewUtils {

    public static void postOnView(View view, Runnable action) {
        view.post(action);
    }

    public static void runWhenLaidOut(View view, Runnable action) {
        // A view that is already laid out runs the action at once, on the calling thread.
        if (view.isLaidOut()) {
            action.run();
            return;
        }
        view.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself first, so the action runs only on the first layout
                // pass.
                view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                action.run();
            }
        });
    }

    public static void refreshLayout(View view) {
        if (view != null) {
            // requestLayout remeasures the view and invalidate redraws it. A null view is ignored.
            view.requestLayout();
            view.invalidate();
        }
    }

    public static <V extends View> V find(View rootView, int id) {
        V view = rootView.findViewById(id);
        if (view == null) {
            // The exception names the resource, so a layout that lacks a required view shows which
            // id is missing.
            throw new NullPointerException("Missing required view with ID: " + rootView.getResources().getResourceName(id));
        }
        return view;
    }
}
