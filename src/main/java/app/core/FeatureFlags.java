package app.core;

/** Switches of program features. */
public class FeatureFlags {

    /** Whether the newer ad SDK is switched off; AdManager then loads through FunAdSdk directly. */
    public static boolean newAdSdkDisabled = false;
}
