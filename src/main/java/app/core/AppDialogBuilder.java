package app.core;

import android.content.Context;

/** Another name of {@link DialogBuilder}. */
public class AppDialogBuilder extends DialogBuilder {

    public AppDialogBuilder(Context context) {
        super(context);
    }
}
