package app.core;

import android.app.Activity;

/** The "stop and leave?" dialog of a running test: stop is the positive button, go on the negative. */
public class ExitHintDialog extends DialogConfig {

    public void attach(Activity activity) {
        setContext(activity);
    }

    public void setStopText(CharSequence text) {
        setPositiveText(text);
    }

    public void setGoOnText(CharSequence text) {
        setNegativeText(text);
    }

    public void setStopAction(Action action) {
        setPositiveAction(action);
    }
}
