package app.core;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Debug;

import com.app.booster.app.BoostApplication;

import java.util.List;

/** Memory figures of the device and its processes (KB), and stopping apps. */
public final class MemoryUtils {

    private MemoryUtils() {
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        BoostApplication.getInstance().getSystemService(ActivityManager.class).getMemoryInfo(info);
        return info;
    }

    /** {available, total} in KB. */
    public static int[] getMemoryUsage() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return new int[] {(int) (info.availMem / 1024), (int) (info.totalMem / 1024)};
    }

    /** {used, total} in KB. */
    public static int[] getMemoryInfo() {
        ActivityManager.MemoryInfo info = memoryInfo();
        return new int[] {(int) ((info.totalMem - info.availMem) / 1024), (int) (info.totalMem / 1024)};
    }

    /** The memory (PSS, KB) of one process; 0 when unknown. */
    public static int getProcessMemory(Context context, int pid) {
        Debug.MemoryInfo[] infos = context.getSystemService(ActivityManager.class).getProcessMemoryInfo(new int[] {pid});
        return infos == null || infos.length == 0 ? 0 : infos[0].getTotalPss();
    }

    public static String getDefaultHome(Context context) {
        Intent home = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
        ResolveInfo info = context.getPackageManager().resolveActivity(home, PackageManager.MATCH_DEFAULT_ONLY);
        return info == null || info.activityInfo == null ? null : info.activityInfo.packageName;
    }

    /** Asks the activity manager to kill the background processes of each package. */
    public static void killApps(Context context, List<String> packages) {
        ActivityManager am = context.getSystemService(ActivityManager.class);
        for (String pkg : packages) {
            am.killBackgroundProcesses(pkg);
        }
    }
}
