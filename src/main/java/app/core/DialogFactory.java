package app.core;

import androidx.appcompat.app.AlertDialog;

/** Builds the dialog that a {@link DialogBuilder} (or one of its other names) describes. */
public class DialogFactory {

    public static AlertDialog create(DialogBuilder config) {
        return config.create();
    }
}
