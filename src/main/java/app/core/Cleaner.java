package app.core;

import android.content.Context;

import java.io.File;
import java.util.List;

/**
 * The scan of the junk-clean screen, which then deletes the items the user chose.
 */
public class Cleaner extends TrashScanTask {

    public Cleaner(Context context) {
        super(context);
    }

    /** Deletes the items on a worker thread, telling the listener of each one and of the bytes freed. */
    public void startCleaning(CleanListener listener, List<TrashItem> items) {
        new Thread(() -> {
            listener.onCleanStart();
            long freed = 0;
            for (int i = 0; i < items.size(); i++) {
                JunkItem item = items.get(i).item;
                if (delete(new File(item.path))) {
                    freed += item.size;
                    listener.onCleaned(i, item.size, item.category);
                }
            }
            listener.onCleanFinish(freed);
        }, Cleaner.class.getSimpleName()).start();
    }

    /** Stops the scan; listeners hear of it when notify is set. */
    public void stopScan(boolean notify) {
        if (notify) {
            stopScan();
        } else {
            stopped = true;
        }
    }

    private static boolean delete(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                delete(child);
            }
        }
        return file.delete();
    }
}
