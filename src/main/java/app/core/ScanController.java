/*
 * Abstract base that tracks a file scan over several categories and reports it to listeners the
 * subclass supplies through getListeners. notifyScanStart resets the counters, and updateProgress
 * turns reported increments into a displayed percentage. notifyTypeFinished counts finished
 * categories and fires the finish callbacks once the count equals getTypeCount. stopScan and
 * notifyScanFinish both clear the listener list after calling it.
 */
package app.core;

import android.content.Context;
import android.util.Log;

import java.util.List;

public abstract class ScanController
{

    private static final String TAG = Strings.decode("");
    private static final int PROGRESS_INTERVAL = 1000;
    public Context context;
    public boolean stopped = false;
    public FileCategory[] scanTypes;
    /**
     * Sum of reported increments, capped at 100.
     */
    private int rawProgress = 0;
    /**
     * Shown percentage; follows rawProgress but can creep ahead of it while updates stall.
     */
    private int progress = 0;
    /**
     * Number of consecutive updates with a zero increment.
     */
    private int stallCount = 0;
    private int stallThreshold;
    private int finishedTypes = 0;
    private long lastUpdate;

    private void resetState() {
        progress = 0;
        rawProgress = 0;
        finishedTypes = 0;
        stallCount = 0;
        stopped = false;
    }

    public ScanController(Context context, FileCategory[] types)
    {
        this.context = context;
        this.scanTypes = types;
    }

    private String[] names;
    /**
     * Loads once and caches the result; a null result is loaded again on the next call.
     */
    public String[] getInstalledNames()
    {
        if (names == null)
        {
            names = FileUtils.loadNames(context);
        }
        return names;
    }


    public void notifyScanFinish() {
        List<ScanListener> listeners = getListeners();
        if(listeners == null) return;
        for (ScanListener listener : listeners) {
            if (listener != null) {
                listener.onScanFinish();
            }
        }
        listeners.clear();
    }
    public void notifyScanStart() {
        if(getListeners() != null) for (ScanListener listener : getListeners()) {
            if(listener != null) listener.onScanStart();
        }
        // The reset runs after listeners are told, so a stopped flag left by an earlier stop is
        // cleared only here.
        resetState();
    }

    public abstract void addListener(ScanListener listener);

    /**
     * 停止调用的全部监听
     */
    public void stopScan() {
        stopped = true;
        if(getListeners() == null) return;
        for (ScanListener listener : getListeners()) {
            if(listener != null) listener.onScanStop();
        }
        getListeners().clear();
    }

    /**
     * finishedTypes still counts after a stop, but no callbacks fire then; finish fires only when
     * the count equals getTypeCount exactly.
     */
    public void notifyTypeFinished(FileCategory type, long numFiles) {
        List<ScanListener> listeners = getListeners();
        finishedTypes++;
        if(stopped) return;
        if(listeners != null)
        {
            for (ScanListener listener : listeners) {
                if (listener != null) {
                    listener.onScanTypeFinish(type, numFiles);
                }
            }
            if (finishedTypes == getTypeCount()) {
                notifyScanFinish();
            }
        }
    }

    public abstract List<ScanListener> getListeners();
    public abstract int getTypeCount();

    public void updateProgress(int progress, String size) {
        if (DebugConfig.ENABLED)
            Log.d(TAG,Strings.decode("")+stopped+Strings.decode("") + this.progress);
        if(stopped) return;

        // E.g. raw 95 plus an increment of 10 is capped to 100.
        rawProgress += progress;
        if(rawProgress > 100)
        {
            rawProgress = 100;
        }

        if(progress == 0) {
            stallCount++;
        } else {
            stallCount = 0;
        }

        // The stall threshold is 1000 while the shown value is below 70 and 2000 from 70 to 84;
        // from 85 on it keeps whatever value it last had.
        if(this.progress < 70) {
            stallThreshold = 1000;
        } else if(this.progress < 85) {
            stallThreshold = 2000;
        }

        // Creep forward slowly while no real progress arrives
        if(stallCount > stallThreshold && this.progress < 92) {
            // With raw stuck at 60, the shown value rises by one per 1001 zero updates, and this
            // creep stops at 92.
            this.progress++;
            stallCount = 0;
        } else if(this.progress < rawProgress) {
            this.progress = rawProgress;
        }

        if(this.progress > 100) {
            this.progress = 100;
        }

        if (DebugConfig.ENABLED)
            Log.d(TAG,Strings.decode("")+getListeners());

        if(getListeners() != null) {
            for (ScanListener listener : getListeners()) {
                if (listener != null) {
                    // Each listener also receives the scanner's current result.
                    listener.onScanProgressUpdate(size, this.progress, getScanner().getResult());
                }
            }
        }
    }

    public abstract Scanner getScanner();
}
