package app.core;

import android.content.Context;

/** Another name of {@link DialogBuilder}. */
public class PermissionAlertBuilder extends DialogBuilder {

    public PermissionAlertBuilder(Context context) {
        super(context);
    }
}
