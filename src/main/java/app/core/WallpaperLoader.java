/*
 * Gives the current wallpaper as a bitmap. A bitmap drawable gives its bitmap directly.
 */
package app.core;

import android.app.WallpaperManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

/**
 * Loads the home-screen wallpaper as a bitmap (the lock screen's background).
 */
public class WallpaperLoader {

    public static Bitmap load(Context context) {
        Drawable drawable = WallpaperManager.getInstance(context).getDrawable();
        if (drawable instanceof BitmapDrawable) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        // Other drawable kinds are rendered to a bitmap by BitmapUtils.
        return BitmapUtils.drawableToBitmap(drawable);
    }
}
