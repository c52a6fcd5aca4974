package app.core;

import android.app.Activity;

/** {@link DialogBuilder} under the names of a confirm dialog: confirm is the positive button, cancel the negative. */
public class DialogConfig extends DialogBuilder {

    public void setActivity(Activity activity) {
        setContext(activity);
    }

    public void setConfirmText(CharSequence text) {
        setPositiveText(text);
    }

    public void setCancelText(CharSequence text) {
        setNegativeText(text);
    }

    public void setConfirmAction(Action action) {
        setPositiveAction(action);
    }

    public void setOnConfirmListener(Action action) {
        setPositiveAction(action);
    }

    public void setCancelAction(Action action) {
        setNegativeAction(action);
    }

    public void setOnCancelListener(Action action) {
        setNegativeAction(action);
    }
}
