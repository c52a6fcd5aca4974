package app.core;

import android.content.Context;

/** Another name of {@link DialogBuilder}. */
public class CustomDialogBuilder extends DialogBuilder {

    public CustomDialogBuilder(Context context) {
        super(context);
    }
}
