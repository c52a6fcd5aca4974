/*
 * A plain Dialog over its own layout. The constructor sets the content view first, because every
 * later findViewById depends on it, and keeps the name field. The setters then fill the title,
 * icon and buttons, and getInputText reads what was typed.
 */
package app.core;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.app.booster.R;

/** The "rename device" dialog: an icon, a title, a name field and two buttons. */
public class EditDeviceNameDialog extends Dialog {
    private final EditText input;

    public EditDeviceNameDialog(Context context) {
        super(context);
        setContentView(R.layout.dialog_edit_device_name);
        input = findViewById(R.id.et_device_name);
    }

    /**
     * Only the resource-id form is overridden; Dialog.setTitle(CharSequence) still goes to the
     * window title, not to this layout's title view.
     */
    @Override
    public void setTitle(int titleId) {
        ((TextView) findViewById(R.id.tv_dialog_title)).setText(titleId);
    }

    public void setIconResource(int resId) {
        ((ImageView) findViewById(R.id.iv_dialog_icon)).setImageResource(resId);
    }

    public void showInputField() {
        input.setVisibility(View.VISIBLE);
        input.requestFocus();
    }

    public String getInputText() {
        return input.getText().toString();
    }

    /**
     * The listener replaces any earlier one and does not dismiss the dialog, so it must call
     * dismiss itself when the dialog should close.
     */
    public void setNegativeButton(String text, View.OnClickListener listener) {
        TextView button = findViewById(R.id.btn_dialog_negative);
        button.setText(text);
        button.setOnClickListener(listener);
    }

    public void setPositiveButton(String text, View.OnClickListener listener) {
        TextView button = findViewById(R.id.btn_dialog_positive);
        button.setText(text);
        button.setOnClickListener(listener);
    }
}
