/*
 * Supplies one fixed preload size, measured from a view. A PreloadTarget asks the view for its
 * size. onSizeReady stores the width and height and drops the target. getPreloadSize then returns
 * a copy of that pair for any model, ignoring its arguments, and returns null until a measurement
 * has arrived.
 */
package app.core;

import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Arrays;

public class PreloadSizeProvider<T> implements ImagePreloader.SizeProvider<T>, SizeReadyListener {
    private int[] preloadSize;
    private PreloadTarget target;

    public PreloadSizeProvider() {
    }

    public PreloadSizeProvider(@NonNull View view) {
        this.target = new PreloadTarget(view);
        // Starts measuring at once. The result arrives through onSizeReady.
        this.target.getSize(this);
    }

    @Override
    @Nullable
    public int[] getPreloadSize(@NonNull T model, int x, int y) {
        // Returns a copy, so callers cannot alter the stored size.
        return this.preloadSize == null ? null : Arrays.copyOf(this.preloadSize, this.preloadSize.length);
    }

    public void attachView(@NonNull View view) {
        // Measurement starts only if there is no size yet and none is pending, so repeated or late
        // calls are ignored.
        if (this.preloadSize == null && this.target == null) {
            this.target = new PreloadTarget(view);
            this.target.getSize(this);
        }

    }

    @Override
    public void onSizeReady(int width, int height) {
        this.preloadSize = new int[]{width, height};
        // Dropping the target marks that measuring has finished.
        this.target = null;
    }

    /**
     * Used only to obtain the view's size. The resource callbacks deliberately do nothing.
     */
    public static final class PreloadTarget extends BaseViewTarget<View, Object> {
        public PreloadTarget(@NonNull View view) {
            super(view);
        }

        @Override
        public void onResourceReady(@NonNull Object o, @Nullable ImageTransition<? super Object> transition) {
        }

        @Override
        public void onResourceCleared(@Nullable Drawable placeholder) {
        }

        @Override
        public void onLoadFailed(@Nullable Drawable errorDrawable) {
        }
    }
}
