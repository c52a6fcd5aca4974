/*
 * Builds its content view in the constructor and keeps the title, message and check box views. The
 * buttons are found only when they are set up. Each setter fills one view and shows it, so only
 * the parts a caller sets up become visible. Setup calls must come before the dialog is shown for
 * their views to appear with it.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.app.booster.R;

/** A confirm dialog with a title, a message, an optional check box and up to three buttons; each button does only its listener's work. */
public class ConfirmDialog extends Dialog {

    private final TextView titleView;
    private final TextView messageView;
    private final CheckBox checkBox;

    public ConfirmDialog(Context context) {
        // The no-title feature has to be requested before setContentView, so the window's own
        // title bar never shows and this layout's title view is used instead.
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_confirm);
        titleView = findViewById(R.id.confirm_title);
        messageView = findViewById(R.id.confirm_message);
        checkBox = findViewById(R.id.confirm_checkbox);
    }

    /**
     * Sets the layout's title view instead of the window title, and shows it.
     */
    @Override
    public void setTitle(CharSequence title) {
        titleView.setText(title);
        titleView.setVisibility(View.VISIBLE);
    }

    /**
     * Uses getText, not getString, so styled text in the resource keeps its spans.
     */
    @Override
    public void setTitle(int titleId) {
        setTitle(getContext().getText(titleId));
    }

    public void setMessage(CharSequence message) {
        messageView.setText(message);
    }

    /**
     * The box's state is set before the new listener is attached, so the listener hears only the
     * user's later changes, not the starting value.
     */
    public void setCheckBox(int textId, boolean checked, CompoundButton.OnCheckedChangeListener listener) {
        checkBox.setText(textId);
        checkBox.setChecked(checked);
        checkBox.setOnCheckedChangeListener(listener);
        checkBox.setVisibility(View.VISIBLE);
    }

    /**
     * Setting a button again replaces its text and its listener.
     */
    private void setButton(int buttonId, CharSequence text, View.OnClickListener listener) {
        Button button = findViewById(buttonId);
        button.setText(text);
        button.setOnClickListener(listener);
        button.setVisibility(View.VISIBLE);
    }

    public void setPositiveButton(CharSequence text, View.OnClickListener listener) {
        setButton(R.id.confirm_positive, text, listener);
    }

    public void setPositiveButton(int textId, View.OnClickListener listener) {
        setPositiveButton(getContext().getText(textId), listener);
    }

    public void setNegativeButton(CharSequence text, View.OnClickListener listener) {
        setButton(R.id.confirm_negative, text, listener);
    }

    public void setNegativeButton(int textId, View.OnClickListener listener) {
        setNegativeButton(getContext().getText(textId), listener);
    }

    /** The dismissing button; without a text it reads "Close". */
    public void setNeutralButton(CharSequence text, View.OnClickListener listener) {
        // A null text falls back to the close string; any other text is used as given.
        setButton(R.id.confirm_neutral, text != null ? text : getContext().getText(R.string.dialog_close), listener);
    }
}
