package app.core;

import static org.robolectric.Shadows.shadowOf;

import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;
import java.util.function.BooleanSupplier;

/** Test pictures: wave patterns written to storage or registered in MediaStore. */
public final class Photos {

    private Photos() {
    }

    /** A w x h picture of a wave pattern that kind picks, lightened by light. */
    public static Bitmap wave(int kind, int w, int h, int light) {
        int[] pixels = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                double u = (double) x / w, v = (double) y / h;
                int g = Math.min(255, (int) (120 + 100 * Math.sin(2 * Math.PI * (kind * u + (kind % 3) * v))) + light);
                pixels[y * w + x] = 0xff000000 | g << 16 | g << 8 | g;
            }
        }
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Registers a PNG picture in MediaStore and writes it where MediaStore puts it; returns its path. */
    public static String register(String name, Bitmap bitmap) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, name);
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        Uri uri = RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver()
                .query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            write(new File(c.getString(0)), bitmap);
            return c.getString(0);
        }
    }

    /** Writes a PNG picture to file. */
    public static void write(File file, Bitmap bitmap) throws Exception {
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** Runs the main looper until done holds (other threads post to it), for at most 30 s of wall-clock time. */
    public static void idleUntil(BooleanSupplier done) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30_000; !done.getAsBoolean() && System.currentTimeMillis() < end; ) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
