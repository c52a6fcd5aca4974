package app.core;

/** Another name of {@link PermissionUtil}. */
public class PermissionHelper extends PermissionUtil {
}
