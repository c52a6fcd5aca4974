package app.core;

/** Another name of {@link PermissionUtil}. */
public class PermissionUtils extends PermissionUtil {
}
