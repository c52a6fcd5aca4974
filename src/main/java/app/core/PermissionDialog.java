/*
 * Shows a permission prompt over an activity with a "later" button and at most one action button.
 * Callers build it with one of the two factories, set a confirm action or a settings action, then
 * call show(). The actions are read only when show() runs.
 */
package app.core;

import android.app.Activity;

import com.app.booster.R;

/** Tells the user that permissions are missing; its button opens the settings or asks for them. */
public class PermissionDialog {

    private final Activity activity;
    private Runnable onSettingsClick;
    private Runnable onConfirm;

    private PermissionDialog(Activity activity) {
        this.activity = activity;
    }

    /**
     * with() and create() are the same: each returns a new dialog with no actions set.
     */
    public static PermissionDialog with(Activity activity) {
        return new PermissionDialog(activity);
    }

    public static PermissionDialog create(Activity activity) {
        return new PermissionDialog(activity);
    }

    public PermissionDialog setOnSettingsClick(Runnable action) {
        this.onSettingsClick = action;
        return this;
    }

    public PermissionDialog setOnConfirm(Runnable action) {
        this.onConfirm = action;
        return this;
    }

    public void show() {
        // Nothing is shown when ActivityTracker reports the activity as blocked, and the actions
        // are not run.
        if (ActivityTracker.isBlocked(activity)) {
            return;
        }
        DialogBuilder builder = new DialogBuilder(activity)
                .setTitle(R.string.permission_dialog_title)
                .setMessage(R.string.permission_dialog_message)
                .setNegativeText(activity.getText(R.string.permission_dialog_later));
        // A confirm action wins: when both are set, the button reads "allow" and the settings
        // action is never used. When neither is set, the dialog has only the "later" button.
        if (onConfirm != null) {
            builder.setPositiveText(activity.getText(R.string.permission_dialog_allow)).setPositiveAction(onConfirm::run);
        } else if (onSettingsClick != null) {
            builder.setPositiveText(activity.getText(R.string.permission_dialog_settings)).setPositiveAction(onSettingsClick::run);
        }
        builder.show();
    }
}
