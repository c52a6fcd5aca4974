/*
 * Static helpers for Android bitmaps. They encode bitmaps to bytes, files or streams, decode a
 * resource cropped to the screen's aspect ratio, and draw effects: a reflection, rounded corners,
 * colour darkening and an in-place stack blur. They also capture views and drawables and rotate,
 * resize or scale bitmaps. Short overloads delegate to one full version, such as the encoders
 * defaulting to DEFAULT_QUALITY and scale defaulting to SCALE_EXACT. The only shared mutable state
 * is cachedMatrix, a single Matrix that scale borrows and returns under the class lock. Diagnostic
 * logging runs only when DEBUG is true.
 */
package app.core;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.View;

import androidx.annotation.DrawableRes;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

public class BitmapUtils {
    private static final String TAG = StringDecoder.decode("");
    /**
     * Set once in the static initializer at the end of the class; every log call below is guarded
     * by it, so when it is false no diagnostic strings are built.
     */
    private static final boolean DEBUG;
    /**
     * Used by the overloads that take no quality; the compressor treats it as a 0 to 100 hint, and
     * lossless formats such as PNG ignore it.
     */
    private static final int DEFAULT_QUALITY = 90;
    // Scale modes used by scale(Bitmap, boolean, int, int, int)
    public static final int SCALE_EXACT = 0;
    /**
     * Scales so the whole bitmap fits inside the target while keeping its aspect ratio, so one
     * side may come out smaller than requested.
     */
    public static final int SCALE_FIT = 1;
    /**
     * Matches the target width and derives the height from the source aspect ratio.
     */
    public static final int SCALE_FIT_WIDTH = 2;
    /**
     * Matches the target height and derives the width from the source aspect ratio.
     */
    public static final int SCALE_FIT_HEIGHT = 3;
    /**
     * Covers the target while keeping the aspect ratio; scale turns it into FIT_WIDTH or
     * FIT_HEIGHT, so one side may exceed the target.
     */
    public static final int SCALE_FILL = 4;
    /**
     * One reusable Matrix shared by all scale calls; a caller takes it and leaves the field null
     * while using it, so concurrent callers never share an instance and instead allocate their
     * own.
     */
    private static volatile Matrix cachedMatrix;

    public BitmapUtils() {
    }

    /**
     * Darkens the color as if covered by a translucent black overlay.
     */
    public static int darkenColor(int color) {
        int red = Color.red(color);
        int green = Color.green(color);
        int blue = Color.blue(color);
        // The input colour's own alpha is ignored: factor is one minus the alpha of a fixed colour
        // constant over 255, and it scales all three channels by the same amount.
        float factor = 1.0F - (float) Color.alpha(520093696) / 255.0F;
        // Adding 0.5 before the int cast rounds to the nearest value instead of truncating, so a
        // scaled channel of 99.6 becomes 100; the result is always fully opaque.
        return Color.argb(255, (int) ((float) red * factor + 0.5D), (int) ((float) green * factor + 0.5D), (int) ((float) blue * factor + 0.5D));
    }

    /** The status-bar colour for a screen of this colour: {@link #darkenColor(int)}. */
    public static int toStatusBarColor(int color) {
        return darkenColor(color);
    }

    /**
     * Gives the same result as toStatusBarColor; both delegate to darkenColor.
     */
    public static int blendWithBackground(int color) {
        return darkenColor(color);
    }

    public static Bitmap decodeScreenCropped(Context context, @DrawableRes int resId) {
        // Only delegates, so the result is the screen-ratio crop from decodeFitScreen.
        return decodeFitScreen(context, resId);
    }

    public static byte[] toByteArray(Bitmap bitmap, Bitmap.CompressFormat format) {
        return toByteArray(bitmap, format, DEFAULT_QUALITY);
    }

    public static byte[] toByteArray(Bitmap bitmap, Bitmap.CompressFormat format, int quality) {
        // A null or recycled bitmap yields null instead of an exception, so callers must check the
        // result.
        if (bitmap != null && !bitmap.isRecycled()) {
            // The 64 KiB starting capacity only avoids early buffer growth; the stream grows as
            // needed for larger output.
            ByteArrayOutputStream stream = new ByteArrayOutputStream(65536);
            bitmap.compress(format, quality, stream);
            return stream.toByteArray();
        } else {
            if (DEBUG) {
                Log.e(TAG, StringDecoder.decode("") + bitmap, new Exception());
            }

            return null;
        }
    }

    public static void saveToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format) {
        saveToFile(bitmap, file, format, DEFAULT_QUALITY);
    }

    public static void saveToFile(Bitmap bitmap, File file, Bitmap.CompressFormat format, int quality) {
        if (bitmap != null && !bitmap.isRecycled()) {
            // Try-with-resources closes the file on every path, and an existing file at this path
            // is overwritten.
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(format, quality, stream);
                return;
            } catch (Exception e) {
                if (DEBUG) {
                    Log.e(TAG, StringDecoder.decode(""), e);
                }

                return;
            }
        }
        // Reached only for a null or recycled bitmap, since both paths through the try block
        // return.
        if (DEBUG) {
            Log.e(TAG, StringDecoder.decode("") + bitmap, new Exception());
        }
    }

    public static void writeToStream(Bitmap bitmap, OutputStream stream, Bitmap.CompressFormat format) {
        writeToStream(bitmap, stream, format, DEFAULT_QUALITY);
    }

    /**
     * 最终入口
     */
    public static void writeToStream(Bitmap bitmap, OutputStream stream, Bitmap.CompressFormat format, int quality) {
        // The stream is neither flushed nor closed here; the caller owns it and must close it
        // after this returns.
        if (bitmap != null && !bitmap.isRecycled()) {
            try {
                // Exceptions from compress or the stream are caught and logged only when DEBUG is
                // set, so a failed write is silent to the caller.
                bitmap.compress(format, quality, stream);
            } catch (Exception e) {
                if (DEBUG) {
                    Log.i(TAG, StringDecoder.decode("") + e);
                }

            }

        } else {
            if (DEBUG) {
                Log.e(TAG, StringDecoder.decode("") + bitmap, new Exception());
            }

        }
    }

    /**
     * Decodes the resource unscaled and center-crops it to the screen's aspect ratio.
     */
    public static Bitmap decodeFitScreen(Context context, @DrawableRes int resId) {
        // Screen size comes from DimenUtil; the decoded bitmap is cropped below to the same
        // width-to-height ratio.
        int screenWidth = DimenUtil.getScreenWidth();
        int screenHeight = DimenUtil.getScreenHeight();
        float screenRatio = (float) screenWidth / (float) screenHeight;
        if (DEBUG) {
            AdLogger.log(TAG, StringDecoder.decode("") + screenWidth + StringDecoder.decode("") + screenHeight + StringDecoder.decode("") + screenRatio);
        }

        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inScaled false the resource keeps its stored pixel size instead of being scaled for
        // the device density, so the crop below works in source pixels.
        options.inScaled = false;
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId, options);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = (float) width / (float) height;
        if (DEBUG) {
            AdLogger.log(TAG, StringDecoder.decode("") + width + StringDecoder.decode("") + height + StringDecoder.decode("") + ratio);
        }

        if (ratio != screenRatio) {
            // A wider image keeps its full height and loses equal strips on the left and right.
            // For a 1080x1920 screen and a 1200x1600 image, width becomes 1080*1600/1920 = 900 and
            // the crop starts at x = 150.
            if (ratio > screenRatio) {
                width = screenWidth * height / screenHeight;
                bitmap = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - width) / 2, 0, width, height);
            } else {
                // A taller image keeps its full width and is trimmed equally at top and bottom;
                // the integer arithmetic multiplies before dividing, so the ratio is not lost to
                // early truncation.
                height = screenHeight * width / screenWidth;
                bitmap = Bitmap.createBitmap(bitmap, 0, (bitmap.getHeight() - height) / 2, width, height);
            }
        }

        if (DEBUG) {
            AdLogger.log(TAG, StringDecoder.decode("") + bitmap.getWidth() + StringDecoder.decode("") + bitmap.getHeight());
        }

        return bitmap;
    }

    public static Bitmap createReflection(Bitmap bitmap) {
        // The reflection covers 40% of the source height.
        return createReflection(bitmap, 0.4F);
    }

    public static Bitmap createReflection(Bitmap bitmap, float ratio) {
        // Leaves a gap of 4 pixels between the source and its reflection.
        return createReflection(bitmap, ratio, 4);
    }

    public static Bitmap createReflection(Bitmap bitmap, float ratio, int gap) {
        // Ratios outside (0, 1] return null rather than an image.
        if (!(ratio <= 0.0F) && !(ratio > 1.0F)) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Truncated to whole rows: height 200 with ratio 0.4 gives 80 rows, taken from the
            // bottom of the source.
            int reflectionHeight = (int) ((float) height * ratio);
            Matrix matrix = new Matrix();
            // Scaling y by -1 flips the cropped strip upside down, so the source's bottom row sits
            // nearest the original.
            matrix.preScale(1.0F, -1.0F);
            Bitmap reflection = Bitmap.createBitmap(bitmap, 0, height - reflectionHeight, width, reflectionHeight, matrix, false);
            // Output height is the source height plus reflectionHeight, for example 200 + 80 =
            // 280.
            Bitmap result = Bitmap.createBitmap(width, height + reflectionHeight, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(result);
            canvas.drawBitmap(bitmap, 0.0F, 0.0F, null);
            Paint gapPaint = new Paint();
            // The gap band directly below the source is filled with a default Paint.
            canvas.drawRect(0.0F, height, width, height + gap, gapPaint);
            canvas.drawBitmap(reflection, 0.0F, height + gap, null);
            Paint fadePaint = new Paint();
            LinearGradient gradient = new LinearGradient(0.0F, bitmap.getHeight(), 0.0F, result.getHeight() + gap, 1895825407, 16777215, Shader.TileMode.CLAMP);
            fadePaint.setShader(gradient);
            // DST_IN keeps the pixels already drawn below the source and scales them by the
            // gradient's alpha row by row, so the gap and reflection fade between the two colour
            // constants' alphas instead of being tinted.
            fadePaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
            canvas.drawRect(0.0F, height, width, result.getHeight() + gap, fadePaint);
            if (DEBUG) {
                Log.i(TAG, StringDecoder.decode("") + width + StringDecoder.decode("") + height + StringDecoder.decode("") + result.getWidth() + StringDecoder.decode("") + result.getHeight());
            }

            return result;
        } else {
            return null;
        }
    }

    public static Bitmap roundCorners(Bitmap bitmap, float radius) {
        // A new ARGB_8888 bitmap is returned; the source is left untouched.
        Bitmap result = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
        RectF rectF = new RectF(rect);
        paint.setAntiAlias(true);
        // Clearing to fully transparent makes everything outside the rounded rectangle transparent
        // in the result.
        canvas.drawARGB(0, 0, 0, 0);
        // Only the coverage and alpha of this mask matter, because SRC_IN below replaces its
        // colour with the source pixels; the anti-aliased curved edge is passed on to the source.
        paint.setColor(-12434878);
        canvas.drawRoundRect(rectF, radius, radius, paint);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, rect, rect, paint);
        return result;
    }

    public static Bitmap captureView(View view, Float scale) {
        Bitmap bitmap = null;
        // A view that is not yet laid out, with zero width or height, yields null.
        if (view.getWidth() > 0 && view.getHeight() > 0) {
            try {
                // Output size is the view size times scale, truncated: a 300x200 view at 0.5 gives
                // 150x100.
                int width = (int) ((float) view.getWidth() * scale);
                int height = (int) ((float) view.getHeight() * scale);
                if (DEBUG) {
                    Log.i(TAG, StringDecoder.decode("") + width + StringDecoder.decode("") + height + StringDecoder.decode("") + scale);
                }

                bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                // The translation comes before the scale, so it is in output pixels and must
                // itself be multiplied by scale; it shifts the scrolled-to content to the bitmap's
                // origin.
                canvas.translate(-((float) view.getScrollX() * scale), -((float) view.getScrollY() * scale));
                canvas.scale(scale, scale);
                // Cancelling a pending long press and requesting focus change the live view's
                // state before it is drawn, so callers see these side effects.
                view.cancelLongPress();
                view.requestFocus();
                view.draw(canvas);
            } catch (OutOfMemoryError e) {
                if (DEBUG) {
                    Log.e(TAG, StringDecoder.decode(""), e);
                }
            }
        }

        return bitmap;
    }

    public static Bitmap drawableToBitmap(Drawable drawable) {
        // Drawables with no intrinsic size report -1, which createBitmap rejects; use the sized
        // overload for those.
        int width = drawable.getIntrinsicWidth();
        int height = drawable.getIntrinsicHeight();
        return drawableToBitmap(drawable, width, height);
    }

    public static Bitmap drawableToBitmap(Drawable drawable, int width, int height) {
        // Only an opaque drawable gets RGB_565, at two bytes per pixel with no alpha; any other
        // opacity needs ARGB_8888 to keep transparency.
        Bitmap.Config config = drawable.getOpacity() != android.graphics.PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
        Bitmap bitmap = Bitmap.createBitmap(width, height, config);
        Canvas canvas = new Canvas(bitmap);
        // setBounds changes the drawable's own bounds, and they stay changed after this returns.
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Stack blur over the RGB channels in place; alpha is kept.
     */
    public static void stackBlur(Bitmap bitmap, int radius) {
        // A radius below 1, a null bitmap or an empty bitmap leaves the bitmap unchanged;
        // otherwise it must be mutable, since setPixels writes into it at the end.
        if (radius >= 1 && bitmap != null && bitmap.getWidth() > 0 && bitmap.getHeight() > 0) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // Besides the pixel copy, three more int arrays of width*height are allocated for the
            // horizontal pass, so memory use is about four ints per pixel.
            int size = width * height;
            int[] pixels = new int[size];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            int widthMax = width - 1;
            int heightMax = height - 1;
            int div = radius + radius + 1;
            int[] reds = new int[size];
            int[] greens = new int[size];
            int[] blues = new int[size];
            // vmin caches clamped neighbour positions, filled on the first row or column and then
            // reused. The horizontal pass stores column indexes and the vertical pass stores row
            // offsets; the array is sized for the longer side.
            int[] vmin = new int[Math.max(width, height)];
            int halfDiv = div + 1 >> 1;
            // Window weights rise 1, 2, ..., r+1 and fall back, summing to (r+1)^2, which equals
            // divSum because halfDiv is r+1. For radius 2: div 5, halfDiv 3, divSum 9.
            int divSum = halfDiv * halfDiv;
            int tableSize = 256 * divSum;
            // divTable replaces a division per channel per pixel. The weighted sum is at most
            // 255*divSum, so index i maps to i / divSum. With divSum 9 the table has 2304 entries,
            // and an all-255 window sum of 2295 maps back to 255.
            int[] divTable = new int[tableSize];

            for (int i = 0; i < tableSize; i++) {
                divTable[i] = i / divSum;
            }

            // A circular buffer holding the RGB values of the 2r+1 pixels in the current window.
            int[][] stack = new int[div][3];
            int radiusPlusOne = radius + 1;
            // index walks the pixels in row order; rowOffset marks the start of the current row.
            int index = 0;
            int rowOffset = 0;

            for (int y = 0; y < height; y++) {
                // Per row, sum is the weighted window total, outSum holds the left half including
                // the centre, and inSum holds the right half.
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                int redOutSum = 0;
                int greenOutSum = 0;
                int blueOutSum = 0;
                int redInSum = 0;
                int greenInSum = 0;
                int blueInSum = 0;

                for (int i = -radius; i <= radius; i++) {
                    // Positions before the row start clamp to the first pixel and positions past
                    // the end clamp to the last, so edges are extended rather than darkened.
                    int pixel = pixels[index + Math.min(widthMax, Math.max(i, 0))];
                    int[] entry = stack[i + radius];
                    entry[0] = (pixel & 0xff0000) >> 16;
                    entry[1] = (pixel & 0xff00) >> 8;
                    entry[2] = pixel & 0xff;
                    // The centre gets weight r+1 and each step outward one less; radius 2 gives
                    // weights 1, 2, 3, 2, 1.
                    int weight = radiusPlusOne - Math.abs(i);
                    redSum += entry[0] * weight;
                    greenSum += entry[1] * weight;
                    blueSum += entry[2] * weight;
                    // i > 0 is the right side; i <= 0, centre included, counts as the out side.
                    if (i > 0) {
                        redInSum += entry[0];
                        greenInSum += entry[1];
                        blueInSum += entry[2];
                    } else {
                        redOutSum += entry[0];
                        greenOutSum += entry[1];
                        blueOutSum += entry[2];
                    }
                }

                int stackPointer = radius;

                for (int x = 0; x < width; x++) {
                    // Each output is the weighted sum divided by divSum through the table; the
                    // window then slides one pixel right.
                    reds[index] = divTable[redSum];
                    greens[index] = divTable[greenSum];
                    blues[index] = divTable[blueSum];
                    // Sliding lowers the weight of every left-half pixel by one, which subtracting
                    // outSum does in one step.
                    redSum -= redOutSum;
                    greenSum -= greenOutSum;
                    blueSum -= blueOutSum;
                    // The slot r places behind the centre holds the leftmost pixel, which leaves
                    // the window; its slot is reused for the incoming pixel.
                    int[] entry = stack[(stackPointer - radius + div) % div];
                    redOutSum -= entry[0];
                    greenOutSum -= entry[1];
                    blueOutSum -= entry[2];
                    if (y == 0) {
                        // Computed only on the first row, because the clamped column is the same
                        // for every row.
                        vmin[x] = Math.min(x + radius + 1, widthMax);
                    }

                    // The incoming pixel lies r+1 ahead of x, clamped to the last column.
                    int pixel = pixels[rowOffset + vmin[x]];
                    entry[0] = (pixel & 0xff0000) >> 16;
                    entry[1] = (pixel & 0xff00) >> 8;
                    entry[2] = pixel & 0xff;
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                    // Adding inSum, which now includes the new pixel, raises each right-half
                    // weight by one.
                    redSum += redInSum;
                    greenSum += greenInSum;
                    blueSum += blueInSum;
                    // The next pixel becomes the centre and moves from the in sums to the out
                    // sums, since the centre counts as the left side.
                    stackPointer = (stackPointer + 1) % div;
                    entry = stack[stackPointer % div];
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                    redInSum -= entry[0];
                    greenInSum -= entry[1];
                    blueInSum -= entry[2];
                    index++;
                }

                rowOffset += width;
            }

            for (int x = 0; x < width; x++) {
                int redSum = 0;
                int greenSum = 0;
                int blueSum = 0;
                int redOutSum = 0;
                int greenOutSum = 0;
                int blueOutSum = 0;
                int redInSum = 0;
                int greenInSum = 0;
                int blueInSum = 0;
                // The vertical pass reads the horizontally blurred channels. yOffset starts r rows
                // above the top, and Math.max clamps those rows to row 0.
                int yOffset = -radius * width;

                for (int i = -radius; i <= radius; i++) {
                    int source = Math.max(0, yOffset) + x;
                    int[] entry = stack[i + radius];
                    entry[0] = reds[source];
                    entry[1] = greens[source];
                    entry[2] = blues[source];
                    int weight = radiusPlusOne - Math.abs(i);
                    redSum += reds[source] * weight;
                    greenSum += greens[source] * weight;
                    blueSum += blues[source] * weight;
                    if (i > 0) {
                        redInSum += entry[0];
                        greenInSum += entry[1];
                        blueInSum += entry[2];
                    } else {
                        redOutSum += entry[0];
                        greenOutSum += entry[1];
                        blueOutSum += entry[2];
                    }

                    if (i < heightMax) {
                        yOffset += width;
                    }
                }

                int stackPointer = radius;
                int position = x;

                for (int y = 0; y < height; y++) {
                    // The blurred RGB replaces the low 24 bits while the pixel's alpha byte is
                    // kept.
                    pixels[position] = pixels[position] & ~0xffffff | divTable[redSum] << 16 | divTable[greenSum] << 8 | divTable[blueSum];
                    redSum -= redOutSum;
                    greenSum -= greenOutSum;
                    blueSum -= blueOutSum;
                    int[] entry = stack[(stackPointer - radius + div) % div];
                    redOutSum -= entry[0];
                    greenOutSum -= entry[1];
                    blueOutSum -= entry[2];
                    if (x == 0) {
                        // Unlike the horizontal pass, this stores a row offset already multiplied
                        // by width and clamped to the last row; it overwrites the column indexes
                        // left from the first pass.
                        vmin[y] = Math.min(y + radiusPlusOne, heightMax) * width;
                    }

                    int source = x + vmin[y];
                    entry[0] = reds[source];
                    entry[1] = greens[source];
                    entry[2] = blues[source];
                    redInSum += entry[0];
                    greenInSum += entry[1];
                    blueInSum += entry[2];
                    redSum += redInSum;
                    greenSum += greenInSum;
                    blueSum += blueInSum;
                    stackPointer = (stackPointer + 1) % div;
                    entry = stack[stackPointer];
                    redOutSum += entry[0];
                    greenOutSum += entry[1];
                    blueOutSum += entry[2];
                    redInSum -= entry[0];
                    greenInSum -= entry[1];
                    blueInSum -= entry[2];
                    // Steps one row down the current column.
                    position += width;
                }
            }

            // Pixels are written back once, after both passes, so the bitmap is unchanged if an
            // earlier step throws.
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        }
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees, boolean recycle) {
        // Zero degrees returns the same instance and never recycles it, even when recycle is true.
        if (degrees == 0) {
            return bitmap;
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            Matrix matrix = new Matrix();
            // postRotate turns about the origin, and createBitmap recomputes the bounds, so a
            // 90-degree turn of a 400x300 bitmap gives 300x400.
            matrix.postRotate(degrees);
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, width, height, matrix, true);
            // Recycling after the result exists lets callers free the source in one call; they
            // must not use it afterwards.
            if (recycle) {
                bitmap.recycle();
            }

            return result;
        }
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height, Bitmap.Config config, boolean recycle) {
        // A null source returns null instead of throwing.
        if (bitmap == null) {
            return null;
        } else {
            Bitmap result = Bitmap.createBitmap(width, height, config);
            if (result == null) {
                return null;
            } else {
                // Copying the density makes density-aware drawing treat the result like the
                // source.
                result.setDensity(bitmap.getDensity());
                Canvas canvas = new Canvas(result);
                // Anti-aliasing and bitmap filtering smooth the stretch; src maps onto dst, so the
                // whole source is stretched to exactly width x height, ignoring its aspect ratio.
                canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
                Rect src = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
                Rect dst = new Rect(0, 0, width, height);
                canvas.drawBitmap(bitmap, src, dst, null);
                if (recycle) {
                    bitmap.recycle();
                }

                return result;
            }
        }
    }

    public static Bitmap resize(Bitmap bitmap, int width, int height, boolean recycle) {
        return resize(bitmap, width, height, Bitmap.Config.ARGB_8888, recycle);
    }

    /**
     * Centers a smaller bitmap on a canvas of the given size; larger bitmaps are resized.
     */
    public static Bitmap resizeCentered(Bitmap bitmap, int width, int height, boolean recycle) {
        // Non-positive target sizes return the source unchanged and ignore recycle.
        if (width > 0 && height > 0) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            // Only a source smaller in both dimensions is centred on the new canvas; any other,
            // for example 200x50 into 100x100, is stretched by resize.
            if (bitmapWidth < width && bitmapHeight < height) {
                Bitmap result = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas();
                canvas.setBitmap(result);
                float scaleX = (float) width / (float) bitmapWidth;
                float scaleY = (float) height / (float) bitmapHeight;
                if (scaleX > 1.0F || scaleY > 1.0F) {
                    // Offsets use integer division, so an odd leftover places the image half a
                    // pixel left or up: a 41-wide image in 100 starts at x = 29.
                    canvas.drawBitmap(bitmap, (float) ((width - bitmapWidth) / 2), (float) ((height - bitmapHeight) / 2), null);
                } else {
                    Matrix matrix = new Matrix();
                    matrix.setScale(scaleX, scaleY);
                    canvas.drawBitmap(bitmap, matrix, null);
                }

                if (recycle) {
                    bitmap.recycle();
                }

                return result;
            } else {
                return resize(bitmap, width, height, recycle);
            }
        } else {
            return bitmap;
        }
    }

    public static Bitmap scale(Bitmap bitmap, boolean recycle, float ratio) {
        // The new size is the source size times ratio, truncated: 333x200 at 0.5 gives 166x100.
        return scale(bitmap, recycle, (int) ((float) bitmap.getWidth() * ratio), (int) ((float) bitmap.getHeight() * ratio), SCALE_EXACT);
    }

    public static Bitmap scale(Bitmap bitmap, boolean recycle, int width, int height) {
        return scale(bitmap, recycle, width, height, SCALE_EXACT);
    }

    public static Bitmap scale(Bitmap bitmap, boolean recycle, int width, int height, int scaleType) {
        // Locking on the class object uses the same monitor as any static synchronized method of
        // BitmapUtils.
        Class<BitmapUtils> lock = BitmapUtils.class;
        int sourceWidth = bitmap.getWidth();
        int sourceHeight = bitmap.getHeight();
        // A matching size returns the same instance and skips recycling, so callers must not
        // assume they get a new bitmap.
        if (width == sourceWidth && height == sourceHeight) {
            if (DEBUG) {
                Log.i(TAG, StringDecoder.decode("") + bitmap + StringDecoder.decode("") + width + StringDecoder.decode("") + height);
            }

            return bitmap;
        } else {
            float sourceRatio = (float) sourceWidth / (float) sourceHeight;
            float targetWidth = (float) width;
            float targetHeight = (float) height;
            float targetRatio = targetWidth / targetHeight;
            int mode = scaleType;
            // Same aspect ratio: plain stretch
            if (isNearZero(sourceRatio - targetRatio)) {
                mode = SCALE_EXACT;
            }

            // FILL becomes whichever fit lets the other side overflow. A 400x200 source (ratio 2)
            // into 100x100 becomes FIT_HEIGHT, giving 200x100, which covers the target.
            if (SCALE_FILL == mode) {
                if (sourceRatio > targetRatio) {
                    mode = SCALE_FIT_HEIGHT;
                } else {
                    mode = SCALE_FIT_WIDTH;
                }
            }

            switch (mode) {
                case SCALE_FIT:
                    // FIT keeps the whole image inside: 400x200 into 100x100 gives targetHeight
                    // 100 / 2 = 50, so the result is 100x50.
                    if (sourceRatio > targetRatio) {
                        targetHeight = targetWidth / sourceRatio;
                    } else {
                        targetWidth = targetHeight * sourceRatio;
                    }
                    break;
                case SCALE_FIT_WIDTH:
                    targetHeight = targetWidth / sourceRatio;
                    break;
                case SCALE_FIT_HEIGHT:
                    targetWidth = targetHeight * sourceRatio;
                    break;
                case SCALE_FILL:
                    throw new RuntimeException(StringDecoder.decode(""));
            }

            // SCALE_EXACT and any unrecognised mode leave both targets as passed, so scaleX and
            // scaleY may differ and the image is stretched.
            float scaleX = targetWidth / (float) sourceWidth;
            float scaleY = targetHeight / (float) sourceHeight;
            if (DEBUG) {
                Log.i(TAG, StringDecoder.decode("") + scaleType + StringDecoder.decode("") + mode + StringDecoder.decode("") + width + StringDecoder.decode("") + height + StringDecoder.decode("") + sourceWidth + StringDecoder.decode("") + sourceHeight + StringDecoder.decode("") + targetWidth + StringDecoder.decode("") + targetHeight + StringDecoder.decode("") + scaleX + StringDecoder.decode("") + scaleY + StringDecoder.decode("") + isNearZero(scaleY / scaleX - 1.0F));
            }

            // Borrow the shared matrix, if any, and hand it back afterwards
            Matrix cached;
            synchronized (lock) {
                cached = cachedMatrix;
                cachedMatrix = null;
            }

            Matrix matrix = cached;
            // When another thread holds the cached matrix, a fresh one is allocated rather than
            // waiting.
            if (cached == null) {
                matrix = new Matrix();
            }

            // setScale resets all earlier values, so a borrowed matrix carries nothing over from
            // its last use.
            matrix.setScale(scaleX, scaleY);
            Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, sourceWidth, sourceHeight, matrix, true);
            synchronized (lock) {
                // The matrix goes back only if the slot is still empty, since another caller may
                // have returned its own in the meantime.
                if (cachedMatrix == null) {
                    cachedMatrix = matrix;
                }
            }

            // Immutable sources are never recycled, even when recycle is true.
            if (recycle && bitmap.isMutable()) {
                bitmap.recycle();
            }

            if (DEBUG) {
                Log.i(TAG, StringDecoder.decode("") + sourceWidth + StringDecoder.decode("") + sourceHeight + StringDecoder.decode("") + result.getWidth() + StringDecoder.decode("") + result.getHeight());
            }

            return result;
        }
    }

    public static boolean isNearZero(float value) {
        // An open interval of ±0.0001, used to treat nearly equal aspect ratios as equal; 1366x768
        // (1.7786) against 16:9 (1.7778) differs by about 0.0009, so it is not near zero.
        return (double) value > -1.0E-4D && (double) value < 1.0E-4D;
    }

    static {
        // Runs at class initialisation; DEBUG is final, so it cannot change afterwards.
        DEBUG = DebugConfig.DEBUG;
    }

}
