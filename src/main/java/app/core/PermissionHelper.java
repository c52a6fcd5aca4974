/*
 * Gives PermissionUtil's checks under a second name, through its own shared instance.
 */
package app.core;

import android.content.Context;

/** Another name of {@link PermissionUtil}. */
public class PermissionHelper extends PermissionUtil {

    /**
     * This instance is separate from PermissionUtil's; getInstance ignores the context.
     */
    private static final PermissionHelper instance = new PermissionHelper();

    public static PermissionHelper getInstance(Context context) {
        return instance;
    }
}
