/*
 * A Glide BitmapTransformation that rounds corners through TransformationUtils.roundedCorners.
 * equals, hashCode and the disk-cache key all depend on the class and the radius, so Glide reuses
 * a cached result only for the same radius.
 */
package app.core;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;

/** Rounds a bitmap's corners by a radius in pixels (Glide's RoundedCorners, which is final, under the program's name). */
public class RoundedCornersTransformation extends BitmapTransformation {

    /**
     * The class name in UTF-8 goes into each disk-cache key, so this transformation's entries are
     * kept apart from other transformations.
     */
    private static final byte[] ID = RoundedCornersTransformation.class.getName().getBytes(StandardCharsets.UTF_8);

    private final int radius;

    public RoundedCornersTransformation(int radius) {
        this.radius = radius;
    }

    @Override
    protected Bitmap transform(@NonNull BitmapPool pool, @NonNull Bitmap toTransform, int outWidth, int outHeight) {
        // outWidth and outHeight are ignored; the radius is in bitmap pixels.
        return TransformationUtils.roundedCorners(pool, toTransform, radius);
    }

    @Override
    public boolean equals(Object o) {
        // Two instances with the same radius are equal, so Glide treats them as the same
        // transformation when keying its memory cache.
        return o instanceof RoundedCornersTransformation && ((RoundedCornersTransformation) o).radius == radius;
    }

    @Override
    public int hashCode() {
        // Matches equals: the same radius always gives the same hash.
        return RoundedCornersTransformation.class.getName().hashCode() * 31 + radius;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        messageDigest.update(ID);
        // The radius is written as four big-endian bytes, so radius 16 and radius 17 produce
        // different disk keys.
        messageDigest.update(ByteBuffer.allocate(4).putInt(radius).array());
    }
}
