package app.core;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bumptech.glide.request.target.CustomTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * Chained view helper: {@link #target(View)} picks a view, then the calls fill it (its text, its
 * image loaded from a URL). Calls on a view of another kind do nothing.
 */
public abstract class BaseViewHelper<T extends BaseViewHelper<T>> {
    private final Context context;
    private View view;

    public BaseViewHelper(Context context) {
        this.context = context;
    }

    public BaseViewHelper(View view) {
        this(view.getContext());
        this.view = view;
    }

    public BaseViewHelper(Activity activity) {
        this((Context) activity);
    }

    public BaseViewHelper(Activity activity, View view) {
        this(activity);
        this.view = view;
    }

    @SuppressWarnings("unchecked")
    private T self() {
        return (T) this;
    }

    public T target(View view) {
        this.view = view;
        return self();
    }

    public T setText(CharSequence text) {
        if (view instanceof TextView) {
            ((TextView) view).setText(text);
        }
        return self();
    }

    /**
     * Loads the image at {@code url} for the picked image view and hands it to {@code callback};
     * {@code targetWidth} above 0 scales it to that width, {@code fallbackId} above 0 shows while it loads.
     */
    public T loadImage(String url, boolean memCache, boolean fileCache, int targetWidth, int fallbackId, ImageCallback callback) {
        if (!(view instanceof ImageView)) {
            return self();
        }
        ImageView imageView = (ImageView) view;
        if (fallbackId > 0) {
            imageView.setImageResource(fallbackId);
        }
        ImageLoader.with(context).asBitmap().load(url)
                .apply(new ImageRequestOptions().skipMemoryCache(!memCache)
                        .override(targetWidth > 0 ? targetWidth : com.bumptech.glide.request.target.Target.SIZE_ORIGINAL))
                .into(new CustomTarget<Bitmap>() {
                    @Override
                    public void onResourceReady(@NonNull Bitmap bitmap, @Nullable Transition<? super Bitmap> transition) {
                        callback.onImageLoaded(url, imageView, bitmap, new ImageLoadStatus(ImageLoadStatus.OK));
                    }

                    @Override
                    public void onLoadFailed(@Nullable Drawable errorDrawable) {
                        callback.onImageLoaded(url, imageView, null, new ImageLoadStatus(ImageLoadStatus.FAILED));
                    }

                    @Override
                    public void onLoadCleared(@Nullable Drawable placeholder) {
                    }
                });
        return self();
    }
}
