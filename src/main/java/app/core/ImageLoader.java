/*
 * Wraps one Glide RequestManager, chosen by a factory method, and hands out Glide request builders
 * from it as they are, so callers chain options and into(...) themselves. With an Activity or
 * View, Glide ties requests to that screen's lifecycle; with a Context, the scope depends on what
 * the context is.
 */
package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;

/** The program's name for Glide's request manager: loads an image by URL or resource into a view or target. */
public class ImageLoader {

    private final RequestManager manager;

    private ImageLoader(RequestManager manager) {
        this.manager = manager;
    }

    /**
     * with(Context) and fromContext do the same thing, and so do with(View) and fromActivity for
     * their own argument types.
     */
    public static ImageLoader with(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    public static ImageLoader with(View view) {
        return new ImageLoader(Glide.with(view));
    }

    public static ImageLoader fromActivity(Activity activity) {
        return new ImageLoader(Glide.with(activity));
    }

    public static ImageLoader fromContext(Context context) {
        return new ImageLoader(Glide.with(context));
    }

    /**
     * Nothing loads until the caller finishes the returned builder with into(...).
     */
    public RequestBuilder<Drawable> load(String url) {
        return manager.load(url);
    }

    public RequestBuilder<Drawable> loadResource(int resId) {
        return manager.load(resId);
    }

    /**
     * Call this before load when the result must be a Bitmap rather than a Drawable.
     */
    public RequestBuilder<Bitmap> asBitmap() {
        return manager.asBitmap();
    }
}
