package app.core;

import android.content.Context;

/** Another name of {@link DialogBuilder}. */
public class CommonDialogBuilder extends DialogBuilder {

    public CommonDialogBuilder(Context context) {
        super(context);
    }
}
