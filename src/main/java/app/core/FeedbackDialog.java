/*
 * show builds an input field and a dialog through DialogBuilder. The send button passes the
 * trimmed text to send, which logs it as a feedback event through Sdk and thanks the user with a
 * toast.
 */
package app.core;

import android.content.Context;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.app.booster.R;

/** Feedback from the main screen's drawer: the text the user writes goes out as a data-pipe event. */
public class FeedbackDialog {

    static final String EVENT = "feedback";

    private final Context context;

    public FeedbackDialog(Context context) {
        this.context = context;
    }

    public void show() {
        EditText input = new EditText(context);
        input.setId(R.id.feedback_text);
        input.setHint(R.string.feedback_hint);
        new DialogBuilder(context)
                .setTitle(R.string.feedback_title)
                .setView(input)
                .setPositiveButton(R.string.feedback_send, (dialog, which) -> send(input.getText().toString().trim()))
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void send(String text) {
        // Text that is empty or only whitespace sends nothing and shows no toast, though the
        // button press still closes the dialog.
        if (TextUtils.isEmpty(text)) {
            return;
        }
        Sdk.logEvent(context, EVENT, text);
        Toast.makeText(context, R.string.feedback_thanks, Toast.LENGTH_SHORT).show();
    }
}
