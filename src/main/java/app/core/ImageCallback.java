package app.core;

import android.graphics.Bitmap;
import android.widget.ImageView;

/** Hears an image that {@link BaseViewHelper#loadImage} loaded (the bitmap is null when it failed). */
public interface ImageCallback {
    void onImageLoaded(String url, ImageView imageView, Bitmap bitmap, ImageLoadStatus status);
}
