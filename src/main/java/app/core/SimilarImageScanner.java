package app.core;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;

import com.app.booster.app.BoostApplication;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Finds photos that look alike. It reads the photos from MediaStore, reduces each to a 64-bit
 * difference hash (a 9x8 grey thumbnail; one bit per pair of neighbours in a row: is the left one
 * brighter), and puts a photo into the first group whose first photo's hash differs from its own
 * in at most {@link #MAX_DISTANCE} bits. Groups of two or more are reported. The scan runs on its
 * own thread; listeners hear of it on the main thread.
 */
public class SimilarImageScanner {

    public interface ScanListener {
        void onGroupFound(ImageGroup group);

        void onProgress(int progress, int max, String image);

        void onMaxProgress(int max);

        void onStart();

        void onFinish();
    }

    private interface Call {
        void on(ScanListener listener);
    }

    static final int MAX_DISTANCE = 10;

    private final List<ScanListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    public void addListener(ScanListener listener) {
        listeners.add(listener);
    }

    public void removeListener(ScanListener listener) {
        listeners.remove(listener);
    }

    public void startScan() {
        ContentResolver resolver = BoostApplication.getInstance().getContentResolver();
        new Thread(() -> scan(resolver)).start();
    }

    private void post(Call call) {
        mainHandler.post(() -> {
            for (ScanListener listener : listeners) {
                call.on(listener);
            }
        });
    }

    private void scan(ContentResolver resolver) {
        post(ScanListener::onStart);
        List<ImageItem> images = new ArrayList<>();
        String[] projection = {MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA};
        try (Cursor cursor = resolver.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, null, null, null)) {
            while (cursor != null && cursor.moveToNext()) {
                String path = cursor.getString(1);
                images.add(new ImageItem(cursor.getLong(0), path, new File(path).length()));
            }
        }
        int max = images.size();
        post(l -> l.onMaxProgress(max));
        List<ImageGroup> groups = new ArrayList<>();
        List<Long> keys = new ArrayList<>();
        for (int i = 0; i < max; i++) {
            ImageItem image = images.get(i);
            Long hash = fingerprint(image.getPath());
            int progress = i + 1;
            post(l -> l.onProgress(progress, max, image.getPath()));
            if (hash == null) {
                continue;
            }
            int g = 0;
            while (g < groups.size() && Long.bitCount(keys.get(g) ^ hash) > MAX_DISTANCE) {
                g++;
            }
            if (g == groups.size()) {
                groups.add(new ImageGroup(image.getPath()));
                keys.add(hash);
            }
            groups.get(g).getImages().add(image);
        }
        for (ImageGroup group : groups) {
            if (group.getImages().size() > 1) {
                post(l -> l.onGroupFound(group));
            }
        }
        post(ScanListener::onFinish);
    }

    /** The difference hash of the picture at path, or null when it does not decode. */
    static Long fingerprint(String path) {
        Bitmap bitmap = decode(path, 256);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 9, 8, true);
        long hash = 0;
        for (int y = 0; y < 8; y++) {
            for (int x = 0; x < 8; x++) {
                hash = (hash << 1) | (grey(small.getPixel(x, y)) > grey(small.getPixel(x + 1, y)) ? 1 : 0);
            }
        }
        return hash;
    }

    private static int grey(int color) {
        return Color.red(color) * 299 + Color.green(color) * 587 + Color.blue(color) * 114;
    }

    /** Decodes the picture at path, halved while both sides stay at least size pixels. */
    static Bitmap decode(String path, int size) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int sample = 1;
        while (options.outWidth / (sample * 2) >= size && options.outHeight / (sample * 2) >= size) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }
}
