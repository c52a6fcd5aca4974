package app.core;

import android.app.ActivityManager;

/** A running app found by AppInfoManager's process scan; {@code checked} means it may be stopped. */
public class ProcessEntry extends AppEntry {
    public boolean checked = true;
    public boolean pinned;
    public boolean essential;
    /** Foreground, visible or perceptible to the user: kept running. */
    public boolean keepAlive;
    private FlagRecord record;

    public void initFromRecord(FlagRecord rec, ActivityManager.RunningAppProcessInfo info) {
        record = rec;
        initFromProcess(rec != null ? rec.packageName : AppInfoManager.getProcessPackage(info), info);
    }

    public void initFromProcess(String pkg, ActivityManager.RunningAppProcessInfo info) {
        packageName = pkg;
        uid = info.uid;
        pid = info.pid;
        keepAlive = info.importance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE;
    }

    public void initFromRecordService(FlagRecord rec, ActivityManager.RunningServiceInfo info) {
        record = rec;
        initFromService(rec != null ? rec.packageName : info.service.getPackageName(), info);
    }

    public void initFromService(String pkg, ActivityManager.RunningServiceInfo info) {
        packageName = pkg;
        uid = info.uid;
        pid = info.pid;
        keepAlive = info.foreground;
    }

    /** Takes the user's stored choice: an app flagged allowed stays running. */
    public void attachStore(AppInfoManager store) {
        if (store.getFlag(packageName) == AppInfoManager.STATUS_ALLOWED) checked = false;
    }

    public void setPid(int pid) {
        this.pid = pid;
    }

    public boolean isTracked() {
        return record != null;
    }
}
