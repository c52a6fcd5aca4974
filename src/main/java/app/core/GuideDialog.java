/*
 * Shows a yes/no alert and passes the answer to a single ActionListener. Set the listener with
 * setActionListener before calling show, because each button calls it directly.
 */
package app.core;

import android.content.Context;

import androidx.appcompat.app.AlertDialog;

import com.app.booster.R;

/** Asks whether the user allowed the app to start by itself in the settings just left. */
public class GuideDialog {

    public interface ActionListener {
        void onConfirm();

        void onCancel();
    }

    private final Context context;
    private ActionListener listener;

    public GuideDialog(Context context) {
        this.context = context;
    }

    public void setActionListener(ActionListener listener) {
        this.listener = listener;
    }

    /**
     * A new dialog is built on each call. Dismissing it with back or an outside tap runs neither
     * button callback, so the listener hears nothing in that case.
     */
    public void show() {
        new AlertDialog.Builder(context)
                .setMessage(R.string.auto_start_question)
                .setPositiveButton(R.string.auto_start_yes, (d, w) -> listener.onConfirm())
                .setNegativeButton(R.string.auto_start_no, (d, w) -> listener.onCancel())
                .show();
    }
}
