/*
 * Shows an alert with an exit button and a stay button and routes each press to one registered
 * listener.
 */
package app.core;

import android.app.Activity;
import android.app.AlertDialog;

import com.app.booster.R;

/** The exit dialog: exit closes (the caller finishes its screen), stay is the other action. */
public class AdDialog {

    public interface OnActionListener {
        void close();

        void onAction();
    }

    private final Activity activity;
    /**
     * This must be set before either button is pressed, because both click handlers call it
     * without a null check.
     */
    private OnActionListener listener;

    public AdDialog(Activity activity) {
        this.activity = activity;
    }

    public void setOnActionListener(OnActionListener listener) {
        this.listener = listener;
    }

    public void show() {
        new AlertDialog.Builder(activity)
                .setMessage(R.string.ad_dialog_message)
                .setPositiveButton(R.string.ad_dialog_exit, (d, w) -> listener.close())
                .setNegativeButton(R.string.ad_dialog_stay, (d, w) -> listener.onAction())
                .show();
    }
}
