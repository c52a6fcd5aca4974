package app.core;

/**
 * A "cancel the running work?" dialog: its cancel action (stop the work) is on the confirm button,
 * its dismiss action on the other one.
 */
public class CancelDialogConfig extends DialogConfig {

    @Override
    public void setCancelAction(Action action) {
        setPositiveAction(action);
    }

    public void setDismissAction(Action action) {
        setNegativeAction(action);
    }
}
