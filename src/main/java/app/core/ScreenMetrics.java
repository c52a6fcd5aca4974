package app.core;

import android.content.Context;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import com.app.booster.app.BoostApplication;

/**
 * Screen sizes and unit conversions (also named ScreenUtil, ScreenUtils, DimenUtil, DisplayUtil,
 * DensityUtil). Without a context the application's display is used.
 */
public class ScreenMetrics {

    private static DisplayMetrics metrics(Context context) {
        Context c = context != null ? context : BoostApplication.getInstance();
        return c != null ? c.getResources().getDisplayMetrics() : Resources.getSystem().getDisplayMetrics();
    }

    public static int dpToPx(Context context, float dp) {
        return (int) (dp * metrics(context).density + 0.5f);
    }

    public static int dpToPx(float dp) {
        return dpToPx(null, dp);
    }

    public static int dp2px(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int dp(Context context, float dp) {
        return dpToPx(context, dp);
    }

    public static int spToPx(Context context, float sp) {
        return (int) (sp * metrics(context).scaledDensity + 0.5f);
    }

    /** Pixels to dp. */
    public static int convertDimen(Context context, float px) {
        return (int) (px / metrics(context).density + 0.5f);
    }

    public static float getDensity() {
        return metrics(null).density;
    }

    public static int getScreenWidth(Context context) {
        return metrics(context).widthPixels;
    }

    public static int getScreenWidth() {
        return getScreenWidth(null);
    }

    public static int getWidth() {
        return getScreenWidth(null);
    }

    public static int getScreenHeight() {
        return metrics(null).heightPixels;
    }

    /** The base size of an ad slot: the screen width. */
    public static int getAdHeight() {
        return getScreenWidth(null);
    }

    /** The size of an express (template) ad: 85% of the screen width, as the callers size it. */
    public static int getExpressHeight() {
        return (int) (getScreenWidth(null) * 0.85);
    }

    public static int getStatusBarHeight(Context context) {
        Resources res = (context != null ? context : BoostApplication.getInstance()).getResources();
        int id = res.getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? res.getDimensionPixelSize(id) : 0;
    }

    /** The display density that this context's resources use. */
    public static float getDensity(Context context) {
        return metrics(context).density;
    }

    /** Sets the display density of this context's resources. */
    public static void setDensity(Context context, float density) {
        DisplayMetrics m = metrics(context);
        m.scaledDensity = m.scaledDensity / m.density * density;
        m.density = density;
        m.densityDpi = (int) (density * DisplayMetrics.DENSITY_DEFAULT);
    }
}
