package app.core;

import com.app.booster.R;

/** The program's own package and the actions it sends itself. */
public class AppConstants {

    public static final String SELF_PACKAGE = R.class.getPackage().getName();

    public static final String PACKAGE_ACTION_PREFIX = SELF_PACKAGE + ".action.";

    /** The package-change work that PackageChangeReceiver hands on and the job and intent services take. */
    public static final String ACTION_PACKAGE_CHANGE = PACKAGE_ACTION_PREFIX + "PACKAGE_CHANGE";
    public static final String ACTION_COMMON_INTENT = ACTION_PACKAGE_CHANGE;
}
