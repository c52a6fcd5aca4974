package app.core;

import android.content.Context;
import android.graphics.Bitmap;

/**
 * Blurs a bitmap (the lock screen's background) with BitmapUtils' stack blur.
 */
public class BlurUtil {

    public BlurUtil(Context context) {
    }

    /** A blurred copy of the bitmap. */
    public Bitmap blur(int radius, Bitmap bitmap) {
        Bitmap copy = bitmap.copy(Bitmap.Config.ARGB_8888, true);
        BitmapUtils.stackBlur(copy, radius);
        return copy;
    }
}
