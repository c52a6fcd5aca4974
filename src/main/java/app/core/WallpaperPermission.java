package app.core;

import android.app.Activity;
import android.app.WallpaperInfo;
import android.app.WallpaperManager;
import android.content.Intent;
import android.graphics.Bitmap;

import com.app.booster.app.BoostApplication;

/**
 * The "clean" permission: the app's wallpaper being the one set. Asking for it opens the system's
 * wallpaper chooser; the instruction picture is what the caller shows the user meanwhile.
 */
public final class WallpaperPermission {

    private WallpaperPermission() {
    }

    public static boolean hasCleanPermission() {
        WallpaperInfo info = WallpaperManager.getInstance(BoostApplication.getInstance()).getWallpaperInfo();
        return info != null && BoostApplication.getInstance().getPackageName().equals(info.getPackageName());
    }

    public static boolean isReady() {
        return hasCleanPermission();
    }

    public static boolean isPromptSuppressed() {
        return hasCleanPermission();
    }

    /** Opens the wallpaper chooser for a result; false when nothing can. */
    public static boolean applyWallpaper(Activity activity, int requestCode, Bitmap instruction) {
        Intent chooser = new Intent(Intent.ACTION_SET_WALLPAPER);
        if (chooser.resolveActivity(activity.getPackageManager()) == null) return false;
        activity.startActivityForResult(chooser, requestCode);
        return true;
    }

    public static boolean showPrompt(Activity activity, int requestCode, Bitmap instruction) {
        return !isPromptSuppressed() && applyWallpaper(activity, requestCode, instruction);
    }
}
