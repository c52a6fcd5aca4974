package app.core;

/** The screens' view of the ad switch (AdEnabledChecker): with ads off, ad places are hidden and no ad is asked for. */
public class AdHelper {
    private static final AdHelper INSTANCE = new AdHelper();

    public static AdHelper getInstance() {
        return INSTANCE;
    }

    public boolean isEnabled() {
        return AdEnabledChecker.isEnabled();
    }

    public boolean shouldHideAd() {
        return !isEnabled();
    }
}
