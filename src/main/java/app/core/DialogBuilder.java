/*
 * Collects a dialog's settings through chained setters and turns them into an AppCompat
 * AlertDialog only in create, so the setters may come in any order before it. Setters that take a
 * resource id resolve the text through the context at the time of the call, so the context must be
 * set before them. Actions given to setPositiveAction or setNegativeAction are wrapped so that an
 * exception they throw is logged. A button appears only when its text is set.
 */
package app.core;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

/**
 * The program's dialog builder (also named DialogConfig, HintDialogOptions, CancelDialogConfig,
 * ExitHintDialog, AppDialogBuilder, CustomDialogBuilder, CommonDialogBuilder, PermissionAlertBuilder):
 * a title, a message or a view, and up to two buttons, each with its text and its work; it builds
 * an AppCompat {@link AlertDialog} ({@link #create()}, {@link #show()}, or {@link DialogFactory}).
 */
public class DialogBuilder {

    /** A button's work. */
    public interface Action {
        /**
         * May throw any exception; the wrapper built by listener catches it and logs it, so the
         * failure does not escape the click.
         */
        void run() throws Exception;
    }

    private Context context;
    private CharSequence title;
    private CharSequence message;
    private Drawable icon;
    private View view;
    /**
     * The cancel listener runs only when the dialog is cancelled, not when a button press
     * dismisses it.
     */
    private boolean cancelable = true;
    private CharSequence positiveText;
    private CharSequence negativeText;
    private DialogInterface.OnClickListener positiveListener;
    private DialogInterface.OnClickListener negativeListener;
    private DialogInterface.OnCancelListener cancelListener;

    public DialogBuilder() {
    }

    public DialogBuilder(Context context) {
        this.context = context;
    }

    public DialogBuilder setContext(Context context) {
        this.context = context;
        return this;
    }

    public DialogBuilder setTitle(CharSequence title) {
        this.title = title;
        return this;
    }

    /**
     * Needs a context already set; with the no-argument constructor and no setContext call, the
     * context here is null.
     */
    public DialogBuilder setTitle(int titleId) {
        return setTitle(context.getText(titleId));
    }

    public DialogBuilder setMessage(CharSequence message) {
        this.message = message;
        return this;
    }

    public DialogBuilder setMessage(int messageId) {
        return setMessage(context.getText(messageId));
    }

    public DialogBuilder setIcon(Drawable icon) {
        this.icon = icon;
        return this;
    }

    public DialogBuilder setView(View view) {
        this.view = view;
        return this;
    }

    public DialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    public DialogBuilder setCancelListener(DialogInterface.OnCancelListener listener) {
        this.cancelListener = listener;
        return this;
    }

    public DialogBuilder setPositiveText(CharSequence text) {
        this.positiveText = text;
        return this;
    }

    public DialogBuilder setNegativeText(CharSequence text) {
        this.negativeText = text;
        return this;
    }

    /**
     * Replaces any listener set by setPositiveButton. A null action clears the listener, which
     * leaves a button that only dismisses the dialog.
     */
    public DialogBuilder setPositiveAction(Action action) {
        this.positiveListener = listener(action);
        return this;
    }

    public DialogBuilder setNegativeAction(Action action) {
        this.negativeListener = listener(action);
        return this;
    }

    /**
     * Sets the text and the raw listener together; unlike setPositiveAction, this listener gets no
     * exception wrapping.
     */
    public DialogBuilder setPositiveButton(int textId, DialogInterface.OnClickListener listener) {
        this.positiveText = context.getText(textId);
        this.positiveListener = listener;
        return this;
    }

    public DialogBuilder setNegativeButton(int textId, DialogInterface.OnClickListener listener) {
        this.negativeText = context.getText(textId);
        this.negativeListener = listener;
        return this;
    }

    /**
     * A null action stays null, so AlertDialog treats the button as a plain dismiss. Any other
     * action becomes a listener that ignores the dialog and the button index, and logs at warning
     * level any exception that run throws.
     */
    private static DialogInterface.OnClickListener listener(Action action) {
        if (action == null) {
            return null;
        }
        return (dialog, which) -> {
            try {
                action.run();
            } catch (Exception e) {
                Log.w("DialogBuilder", "button action failed", e);
            }
        };
    }

    public AlertDialog create() {
        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setIcon(icon)
                .setView(view)
                .setCancelable(cancelable)
                .setOnCancelListener(cancelListener);
        // A listener without text adds no button, so calling setPositiveAction alone shows
        // nothing.
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, positiveListener);
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, negativeListener);
        }
        return builder.create();
    }

    public AlertDialog show() {
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
