/*
 * Builds a consent dialog through DialogBuilder. The agree and disagree listeners are stored first
 * and passed to the buttons when show() is called.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;

import com.app.booster.R;

/** The privacy dialog of the first start: it closes only by agreeing or disagreeing. */
public class PrivacyDialog {

    private final Context context;
    private DialogInterface.OnClickListener onAgree;
    private DialogInterface.OnClickListener onDisagree;

    public PrivacyDialog(Context context) {
        this.context = context;
    }

    public void setOnAgreeListener(DialogInterface.OnClickListener listener) {
        onAgree = listener;
    }

    public void setOnDisagreeListener(DialogInterface.OnClickListener listener) {
        onDisagree = listener;
    }

    /**
     * Set the listeners before calling show(). A listener that is unset is passed as null. With
     * cancelable false, the back key and outside taps do not dismiss the dialog.
     */
    public void show() {
        new DialogBuilder(context)
                .setTitle(R.string.privacy_title)
                .setMessage(R.string.privacy_message)
                .setCancelable(false)
                .setPositiveButton(R.string.privacy_agree, onAgree)
                .setNegativeButton(R.string.privacy_disagree, onDisagree)
                .show();
    }
}
