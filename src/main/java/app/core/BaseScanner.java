package app.core;

import android.content.Context;

/**
 * A scanner of one or more kinds of junk, run by a ScanController: it reports progress and each
 * kind it finishes to the controller and each item it finds to its result listener.
 */
public abstract class BaseScanner {

    public interface ResultListener {
        void onJunkFound(FileCategory category, JunkItem item);
    }

    protected final Context context;
    protected final ScanController controller;
    public ResultListener resultListener;
    public volatile boolean stopped;
    protected boolean scanning;

    public BaseScanner(Context context, ScanController controller) {
        this.context = context;
        this.controller = controller;
    }

    /** Scans, handing the controller progress steps that add up to the given progress. */
    public abstract void scan(int progress);

    /** The part of the progress that belongs to item index of count; the parts add up to the whole. */
    public static int progressShare(int progress, int index, int count) {
        return progress * (index + 1) / count - progress * index / count;
    }

    /** The progress split evenly over the roots; the callers hand no weights (null). */
    public static int[] splitProgress(long[] weights, String[] roots, int progress) {
        int[] shares = new int[roots.length];
        for (int i = 0; i < roots.length; i++) {
            shares[i] = progressShare(progress, i, roots.length);
        }
        return shares;
    }
}
