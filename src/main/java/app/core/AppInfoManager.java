/*
 * Singleton helper that gathers information about apps on the device and keeps a per-package flag
 * for them. The flags live in a SQLite table that the constructor reads into an in-memory map;
 * saveFlag and removeFlag change map and table together, and removeFlag tells registered
 * ChangeListeners. collectRunningApps walks running processes and then started services, filters
 * each package through the ignore list, isValidProcess, isProtected and the stored flag, and
 * caches one ProcessEntry per package in a map the caller supplies. Other methods build app lists
 * from PackageManager, usage stats, storage stats or process memory and sort them with the shared
 * comparators.
 */
package app.core;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AppOpsManager;
import android.app.usage.StorageStats;
import android.app.usage.StorageStatsManager;
import android.app.usage.UsageStats;
import android.app.usage.UsageStatsManager;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.PictureDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.RemoteException;
import android.os.SystemClock;
import android.os.storage.StorageManager;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;

import androidx.annotation.RequiresApi;

import com.app.booster.R;
import com.app.booster.app.BoostApplication;
import com.app.booster.bean.AndroidAppProcess;


import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class AppInfoManager {

    /**
     * Sizes in bytes as powers of 1024; formatSize compares against these thresholds, so 1023 is
     * still printed in bytes while 1024 moves to the KB branch.
     */
    public static final long BYTE = 1L;
    public static final long KB = 1024L;
    public static final long MB = 1048576L;
    public static final long GB = 1073741824L;
    private static final boolean DEBUG_UNUSED = false;

    /**
     * Lifetime of cachedDefaultHome, compared with SystemClock.elapsedRealtime(), so the home
     * package is looked up again at most once every 30 seconds.
     */
    private static final int CACHE_TTL_MS = 30000;

    /**
     * Lifetime of cachedLauncherPackage, checked the same way in getLauncherPackage.
     */
    private static final int LAUNCHER_TTL_MS = 300000; // 5分钟

    private static final String ACCESSIBILITY_KEY = Strings.get("");

    public static final String WHITELIST_KEY = Strings.get("");

    public static final String SAFE_LIST_KEY = Strings.get("");

    private static AppInfoManager instance;
    public static final int STATUS_ALLOWED = 1;   // 允许
    private static final String TAG = AppInfoManager.class.getSimpleName();
    /**
     * Static result lists shared by all callers. getRunningAppList refills cachedUsageList,
     * getInstalledApps and getUserAppsWithSize both refill userApps, and getFilteredApps refills
     * filteredApps. Each method returns the list itself, so a reference from an earlier call
     * changes on the next one.
     */
    private static final List<AppEntry> cachedUsageList = new ArrayList<>();
    private static final List<AppEntry> userApps = new ArrayList<>();
    private static final List<AppEntry> filteredApps = new ArrayList<>();
    /**
     * BY_LABEL sorts by collated label in ascending order; the size, item-size, install-time and
     * cache-size comparators sort largest first, returning -1 when the first value is bigger.
     */
    public static final Comparator<AppEntry>BY_LABEL = new LabelComparator();
    public static final Comparator<AppEntry>BY_SIZE = new SizeComparator();
    public static final Comparator<AppUsageItem>BY_ITEM_SIZE = new ItemSizeComparator();
    public static final Comparator<AppEntry>BY_INSTALL_TIME = new InstallTimeComparator();
    public static final Comparator<AppEntry>BY_CACHE_SIZE = new CacheSizeComparator();
    public final static int STATUS_UNKNOWN = -1;
    public final static int STATUS_NONE = 0;
    public final static int STATUS_DEFAULT = 0;
    /**
     * STATUS_BLOCKED and STATUS_ALLOWED both hold 1, so a stored flag of 1 matches either name;
     * getFlag returns 0 (STATUS_NONE or STATUS_DEFAULT) for a package with no stored flag, and
     * STATUS_UNKNOWN is -1.
     */
    public final static int STATUS_BLOCKED = 1;

    /**
     * Built-in entries used by isInSafePrefixList and so by isValidProcess; an entry matches a
     * package exactly, or as a prefix when the entry ends with the marker string tested there.
     */
    private static final String[] SAFE_PREFIXES = new String[] {
        Strings.get(""), Strings.get(""),
        Strings.get(""), Strings.get(""),
        Strings.get(""), Strings.get(""),
        Strings.get(""), Strings.get(""), Strings.get("")
    };

    /**
     * Both arrays stay empty until loadWhitelist or loadSafeList fills them, so until then every
     * whitelist or safe-list check returns false.
     */
    private static String[] WHITELIST_PREFIXES = new String[0];
    private static String[] SAFE_PACKAGES = new String[0];
    /**
     * Package-to-flag map mirroring the database table; getFlag, saveFlag, removeFlag and
     * isFlagStoreEmpty synchronize on the map itself.
     */
    private final HashMap<String, Integer> flagCache = new HashMap<>();
    /**
     * Registered listeners, guarded by synchronizing on the list; notifications run while that
     * lock is held.
     */
    private final ArrayList<ChangeListener> listeners = new ArrayList<>();
    private final FlagDbHelper dbHelper;
    /**
     * Each cached lookup keeps the elapsedRealtime of the lookup that produced it and is reused
     * until that time plus its TTL has passed.
     */
    private static String cachedDefaultHome = null;
    private static long defaultHomeTime = 0;
    private static String cachedLauncherPackage = null;
    private static long launcherPackageTime = 0;

    /**
     * Launcher package names, filled once by getLauncherPackages and emptied only by
     * clearLaunchCache; both methods synchronize on the class.
     */
    private static ArrayList<String> launcherPackages = new ArrayList<>();

    /**
     * Loads every stored row into flagCache so later getFlag calls need no database access; the
     * helper gets the application context, so the singleton does not keep the caller's Activity
     * alive.
     */
    private AppInfoManager(Context context) {
        dbHelper = new FlagDbHelper(context.getApplicationContext());
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        Cursor cursor = db.query(FlagDbHelper.TABLE, new String[] { FlagDbHelper.COLUMN_PACKAGE, FlagDbHelper.COLUMN_FLAG }, null, null, null, null, null);
        while (cursor.moveToNext()) {
            String pkg = cursor.getString(0);
            int flag = cursor.getInt(1);
            flagCache.put(pkg, flag);
        }
        cursor.close();
        db.close();
    }

    /**
     * Adds an entry at most once, judged by List.contains; with mode 0 every entry is added, with
     * any other mode only entries whose checked field is true.
     */
    private static void addIfEligible(ProcessEntry entry, List<ProcessEntry> list, int mode) {
        if (!list.contains(entry)) {
            if (entry.checked || mode == 0) {
                list.add(entry);
            }
        }
    }

    /**
     * Runs in mode 1: packages whose stored flag is STATUS_BLOCKED are skipped, and only checked
     * entries reach the result.
     */
    public static List<ProcessEntry> getRunningApps(Context context, ActivityManager am,
            HashMap<String, ProcessEntry> cache, boolean refreshing, boolean updateFlags, ProgressTask<Void, ProcessEntry, Void> task) {
        return collectRunningApps(context, am, cache, refreshing, updateFlags, task, 1);
    }

    /**
     * Walks running processes first, then started services, building one ProcessEntry per package.
     * Entries are kept in cache keyed by package, so a package with several processes or services
     * reuses one entry, whose pid and uid end up as those of the last one seen; passing the same
     * map across calls keeps entries between scans. With refreshing, entries are built from stored
     * FlagStore records instead of from the process and label lookup.
     */
    public static List<ProcessEntry> collectRunningApps(Context context, ActivityManager am,
            HashMap<String, ProcessEntry> cache, boolean refreshing, boolean updateFlags, ProgressTask<Void, ProcessEntry, Void> task, int flag) {
        SystemClock.elapsedRealtime();
        List<ProcessEntry> result = new ArrayList<>();
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        // When getRunningAppProcesses returns null the result is empty and running services are
        // not examined at all.
        if (processes == null) return result;
        if (task != null) {
            task.setMax(processes.size()); // 进度初始化
        }
        // At most 100 running services are returned by the system.
        List<ActivityManager.RunningServiceInfo> services = am.getRunningServices(100);
        AppInfoManager manager = getInstance(context);
        for (ActivityManager.RunningAppProcessInfo info : processes) {
            String pkg = getProcessPackage(info);
            // Ignored packages are skipped before the cache lookup, so they never enter the cache
            // or the result.
            if (IgnoreList.getInstance(context).contains(pkg)) continue;
            ProcessEntry entry = cache.get(pkg);
            if (entry == null) {
                // Validity is checked only for packages not yet cached; an entry already in the
                // caller's map is reused without a new check.
                if (!isValidProcess(pkg, info.uid)) {
                    if (task != null) {
                        // Publishing an empty array for a rejected package lets the task count it
                        // as progress although no entry is produced.
                        task.publish(new ProcessEntry[0]); // 发布进度
                    }
                    continue;
                }
                entry = new ProcessEntry();
                if (refreshing) {
                    entry.initFromRecord(FlagStore.getRecord(pkg), info);
                } else {
                    entry.initFromProcess(pkg, info);
                    String label = ProcessUtils.getLabel(context, pkg);
                    entry.label = label;
                }
    
                entry.attachStore(manager); // 绑定存储
    
                if (AppConstants.SELF_PACKAGE.equals(pkg)) {
                    entry.checked = false;
                    entry.pinned = true;
                    entry.essential = true;
                }
                
                // 受保护的应用取消勾选
                if (updateFlags && entry.checked && isProtected(entry)) {
                    // Protected means default home, resolved launcher, keepAlive or any launcher
                    // package; once unchecked, addIfEligible leaves the entry out in mode 1.
                    entry.checked = false;
                }
            }
            // 跳过被标记保护的应用
            int status = manager.getFlag(pkg); // 状态查询
            // A blocked package in mode 1 is skipped before cache.put, so its new entry is not
            // kept and is built again on the next scan.
            if (status == STATUS_BLOCKED && flag == 1) continue;
    
            entry.setPid(info.pid);
            cache.put(pkg, entry);
            entry.uid = info.uid;
            // With refreshing, entries that are not tracked are still cached with their pid and
            // uid but are neither published nor returned.
            if (refreshing && !entry.isTracked()) continue;
            if (task != null) {
                task.publish(new ProcessEntry[]{entry}); // 更新UI进度
            }
            addIfEligible(entry, result, flag); // 判断是否应纳入结果
        }
    
        // 后台服务进程处理
        if (services != null) {
            for (ActivityManager.RunningServiceInfo service : services) {
                // Only services started with a start request and not waiting to restart
                // (restarting <= 0) count; services that were not started are left out.
                if (service.started && service.restarting <= 0) { // 仅活跃服务
                    String pkg = service.service.getPackageName();
                    if (IgnoreList.getInstance(context).contains(pkg)) continue;
                    // A package already found among the processes reuses its entry here; pid and
                    // uid are overwritten with the service's values and addIfEligible keeps it
                    // from being listed twice.
                    ProcessEntry entry = cache.get(pkg);
                    if (entry == null) {
                        if (!isValidProcess(pkg, service.uid)) continue;
                        entry = new ProcessEntry();
                        if (refreshing) {
                            entry.initFromRecordService(FlagStore.getRecord(pkg), service);
                        } else {
                            entry.initFromService(pkg, service);
                            entry.label = ProcessUtils.getLabel(context, pkg);
                        }
                        entry.attachStore(manager);
                        if (updateFlags && entry.checked && isProtected(entry)) {
                            entry.checked = false;
                        }
                    }
                    int flagVal = manager.getFlag(pkg);
                    if (flagVal == STATUS_BLOCKED && flag == 1) continue;
                    entry.setPid(service.pid);
                    entry.uid = service.uid;
                    cache.put(pkg, entry);
                    if (refreshing && !entry.isTracked()) continue;
                    if (task != null) {
                        task.publish(new ProcessEntry[]{entry});
                    }
                    addIfEligible(entry, result, flag);
                }
            }
        }
        return result;
    }

    /**
     * Returns the sum of data, cache and app bytes that StorageStatsManager reports for the app's
     * uid on its storage volume, e.g. 10 MB data + 2 MB cache + 30 MB app = 44040192 bytes. Stats
     * queried by uid include every package that shares that uid.
     */
    @RequiresApi(api = Build.VERSION_CODES.O)
    private long getAppCacheSize(Context context, ApplicationInfo appInfo) throws IOException {
        StorageStatsManager storageStatsManager = (StorageStatsManager)
                context.getSystemService(Strings.get(""));
        StorageManager storageManager = (StorageManager)
                context.getSystemService(Strings.get(""));
        StorageStats stats = storageStatsManager.queryStatsForUid(
                appInfo.storageUuid, appInfo.uid);
        return stats.getDataBytes() + stats.getCacheBytes() + stats.getAppBytes();
    }
    /**
     * Sets an empty recents label, the icon decoded from the drawable resource and color 0;
     * TaskDescription and setTaskDescription exist only from Lollipop on, hence the version check.
     */
    public static void applyTaskDescription(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            String label = "";
            Bitmap icon = BitmapFactory.decodeResource(activity.getResources(), R.drawable.adtopicon);
            ActivityManager.TaskDescription taskDesc = new ActivityManager.TaskDescription(label, icon, 0);
            activity.setTaskDescription(taskDesc);
        }
    }

    public static void setupActivity(Activity activity) {
        applyTaskDescription(activity);
    }

    // 检查白名单
    public static boolean isInWhitelist(String packageName) {
        // An entry matches the exact package name, or any package that starts with it when the
        // entry ends with the marker string from Strings.get; the first match returns true.
        for (String whitelisted : WHITELIST_PREFIXES) {
            // 精确匹配或前缀匹配
            if (packageName.equals(whitelisted) ||
                    (whitelisted.endsWith(Strings.get("")) && packageName.startsWith(whitelisted))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Protected packages are the default home, the resolved launcher, entries with keepAlive set
     * and every package in getLauncherPackages; the first two lookups may refresh their
     * time-limited caches through PackageManager.
     */
    public static boolean isProtected(ProcessEntry entry) { return entry.packageName.equals(getDefaultHomePackage()) || entry.packageName.equals(getLauncherPackage()) || entry.keepAlive || getLauncherPackages().contains(entry.packageName); }

    // 判断是否是桌面应用
    public static boolean isLauncherOrSelf(String packageName) {
        // Compares only with the cached home and launcher packages; unlike isProtected it ignores
        // keepAlive and the full launcher list.
        return packageName.equals(getDefaultHomePackage()) || packageName.equals(getLauncherPackage());
    }

    // 检查常用应用保护列表
    public static boolean isInSafeList(String packageName) {
        // Only exact matches count here; safe-list entries are never treated as prefixes.
        if (packageName == null) return false;
        for (String safe : SAFE_PACKAGES) {
            if (packageName.equals(safe)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAccessibilityEnabled(Context context) {
        // Reads the enabled accessibility services from secure settings, splits the value and
        // unflattens each part; true when any enabled component belongs to this app's package,
        // whichever service it is. A null or empty setting gives false, and parts that fail to
        // parse are skipped.
        String targetPkg = context.getPackageName();
        String enabledServices = Settings.Secure.getString(
                context.getContentResolver(), ACCESSIBILITY_KEY);

        if (TextUtils.isEmpty(enabledServices)) return false;

        for (String serviceName : enabledServices.split(Strings.get(""))) {
            ComponentName cn = ComponentName.unflattenFromString(serviceName);
            if (cn != null && TextUtils.equals(targetPkg, cn.getPackageName())) {
                return true; // 检查指定服务是否启用
            }
        }
        return false; // 辅助功能启用检查
    }

    public static boolean isInSafePrefixList(String packageName) {
        // Same matching rule as isInWhitelist, but against the built-in SAFE_PREFIXES, which need
        // no loading.
        for (String prefix : SAFE_PREFIXES) {
            // 精确匹配或前缀匹配
            if (packageName.equals(prefix) ||
                    (prefix.endsWith(Strings.get("")) && packageName.startsWith(prefix))) {
                return true;
            }
        }
        return false;
    }

    // 检查包名是否在白名单列表中（忽略状态值）, 检查包名是否在保护列表中
    public static boolean isInWhitelistIgnoringFlag(String packageName, boolean ignoreFlag) {
        // The ignoreFlag argument takes no part in the check; matching is the same as in
        // isInWhitelist.
        for (String whitelisted : WHITELIST_PREFIXES) {
            if (packageName.equals(whitelisted) ||
                    (whitelisted.endsWith(Strings.get("")) && packageName.startsWith(whitelisted))) {
                return true;
            }
        }
        return false;
    }

    // 综合检查方法
    public static boolean isExcluded(String packageName) {
        // Checks in order stored flag STATUS_BLOCKED, ignore list, safe list, first safe package
        // and whitelist, returning true on the first hit; it uses the application from
        // BoostApplication, so it works without a caller's context and logs on every call.
        Log.d(TAG,Strings.get("") + packageName);
        if (getInstance(BoostApplication.getInstance()).getFlag(packageName) == STATUS_BLOCKED) return true;
        if (IgnoreList.getInstance(BoostApplication.getInstance()).contains(packageName)) return true;
        if (isInSafeList(packageName)) return true;
        if (isFirstSafePackage(packageName)) return true;
        if (isInWhitelist(packageName)) return true;

        return false;
    }

    public static boolean isFirstSafePackage(String pkgName) {
        // False while the safe list is unloaded; otherwise only element 0 of SAFE_PACKAGES is
        // compared.
        return SAFE_PACKAGES.length > 0 && pkgName.equals(SAFE_PACKAGES[0]);
    }

    public static void loadWhitelist(Context ctx) {
        // Loads only once: a non-empty array returns at once, while an empty load result leaves
        // the array empty so the next call tries again.
        if (WHITELIST_PREFIXES.length > 0) return;
        WHITELIST_PREFIXES = ListLoader.loadList(ctx, WHITELIST_KEY); // 加载白名单
    }

    public static void loadSafeList(Context ctx) {
        if (SAFE_PACKAGES.length > 0) return;
        SAFE_PACKAGES = ListLoader.loadList(ctx, SAFE_LIST_KEY); // 加载安全列表
    }

    public static void ensureDirectory(File dir) {
        // Also creates missing parent directories; the boolean from mkdirs is discarded, so
        // callers cannot tell from this call whether the directory now exists.
        if (!dir.exists()) dir.mkdirs();            // 确保目录存在
    }

    private void notifyChanged(String packageName) {
        // Listeners run while the lock is held; a listener that adds or removes a listener from
        // inside the callback changes the list during iteration and gets
        // ConcurrentModificationException.
        synchronized (listeners) {
            for (ChangeListener listener : listeners) {
                listener.onPackageChanged(packageName);
            }
        }
    }   // 通知包变化

    /**
     * Both return the shared static lists themselves as raw List, not copies; contents reflect the
     * last fill and later size callbacks.
     */
    public static List getUserApps() { return userApps; }  // 获取用户应用列表
    public static List getSystemApps() { return filteredApps; }   // 获取过滤后的应用列表

    public static int dpToPx(Context context, float dp) {
        // Converts with the display density and rounds, e.g. 8 dp at density 2.0 gives 16.0 and
        // 16, 1.5 dp at density 1.5 gives 2.25 and 2.
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                context.getResources().getDisplayMetrics()));
    }     // dp转px

    /**
     * Uses a pattern from Strings.get with the default locale; formatSize passes the divided KB,
     * MB or GB value here.
     */
    public static String formatDouble(double num) { return String.format(Strings.get(""), num); }    // 格式化数字

    public static void notifyStaticChange(String packageName) {
        // Does nothing until getInstance has created the singleton, since there are no listeners
        // to call before that.
        AppInfoManager manager = instance; // 利用单例实例
        if (manager != null) {
            manager.notifyChanged(packageName);   // 触发通知
        }
    }

    public static boolean isValidProcess(String pkg, int uid) {
        // FIRST_APPLICATION_UID is 10000, so uid 1000 is rejected while uid 10123 goes on to the
        // prefix and own-package checks.
        if (uid < android.os.Process.FIRST_APPLICATION_UID) return false;
        if (isInSafePrefixList(pkg)) return false;
        if(AppConstants.SELF_PACKAGE.equals(pkg)) return false;
        return true;
    }   // 检查进程有效性

    public void toggleFlag(ProcessEntry entry) {
        // A checked entry is saved as STATUS_UNKNOWN (-1), an unchecked one as STATUS_ALLOWED (1);
        // saveFlag writes both map and table and its return value is dropped here.
        int newFlag = entry.checked ? STATUS_UNKNOWN : STATUS_ALLOWED; // 按勾选状态计算标志
        saveFlag(entry.packageName, newFlag);        // 保存标志
    }

    /**
     * Only a package with no stored flag (getFlag returns 0) gets a derived value: safe list,
     * launcher or default home give STATUS_ALLOWED, anything else STATUS_UNKNOWN; a stored
     * non-zero flag is returned unchanged.
     */
    private int computeFlag(FlagRecord record) {
        int flag = getFlag(record.packageName);
        if (flag == 0) {
            if (isInSafeList(record.packageName) ||
                    record.packageName.equals(getLauncherPackage()) ||
                    record.packageName.equals(getDefaultHomePackage())) {
                flag = STATUS_ALLOWED;
            } else {
                flag = STATUS_UNKNOWN;
            }
        }
        return flag;
    }     // 计算标志

    public static boolean hasUsageAccess(Context context) {
        // 先判断 Android 版本
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // 低于 Android 8.0 无需权限
            return true;
        }
        // Android 8.0 及以上需要检查权限
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Strings.get(""));
        // checkOpNoThrow returns the mode instead of throwing; under MODE_DEFAULT the answer falls
        // back to an ordinary permission check.
        int mode = appOps.checkOpNoThrow(
                Strings.get(""),
                android.os.Process.myUid(),
                context.getPackageName()
        );
        // 情况1：普通授权模式
        if (mode == AppOpsManager.MODE_ALLOWED) {
            return true;
        }
        // 情况2：默认模式需额外检查系统权限
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(Strings.get(""))
                    == PackageManager.PERMISSION_GRANTED;
        }
        // 其他模式（禁止/未知）判定为未授权
        return false;
    }   // 检查使用情况访问权限

    public static synchronized void clearLaunchCache() {
        // The next getLauncherPackages call queries PackageManager again; cachedLauncherPackage is
        // not reset here.
        launcherPackages.clear();                    // 清空启动缓存
    }

    public static Bitmap drawableToBitmap(Drawable drawable){
        if(drawable instanceof BitmapDrawable) {
            // Returns the drawable's own bitmap, not a copy, so recycling the result also affects
            // the drawable.
            return ((BitmapDrawable)drawable).getBitmap();
        }else if(drawable instanceof PictureDrawable){
            PictureDrawable picDrawable = (PictureDrawable) drawable;
            // A PictureDrawable is rendered at its intrinsic size by drawing its Picture directly.
            int w = picDrawable.getIntrinsicWidth();
            int h = picDrawable.getIntrinsicHeight();
            Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
            Canvas canvas = new Canvas(bmp);
            canvas.drawPicture(picDrawable.getPicture());
            return bmp;
        }

        int intrinsicWidth = drawable.getIntrinsicWidth();
        // Drawables with no intrinsic size, such as a ColorDrawable reporting -1, get a 1 by 1
        // bitmap, because createBitmap rejects zero or negative sizes.
        if (intrinsicWidth <= 0) {
            intrinsicWidth = 1;
        }

        int intrinsicHeight = drawable.getIntrinsicHeight();
        if (intrinsicHeight <= 0) {
            intrinsicHeight = 1;
        }

        // 创建对应大小的bitmap
        Bitmap bitmap = Bitmap.createBitmap(
                intrinsicWidth,
                intrinsicHeight,
                Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);

        // A drawable's default bounds are empty, so without this it would draw nothing; with full
        // bounds it scales to fill the bitmap.
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());

        drawable.draw(canvas);

        return bitmap;
    }

    /**
     * onPackageChanged is reached through notifyChanged and notifyStaticChange; onPackageRemoved
     * is called by removeFlag.
     */
    public interface ChangeListener {
        void onPackageChanged(String pkgName);       // 包变化通知
        void onPackageRemoved(String pkgName);  // 包移除通知
    }

    /**
     * Receives a size in bytes; StatsObserver calls it with the sum of cache, data and code sizes.
     */
    public interface SizeCallback {
        void onSize(long size);
    }

    /**
     * Picks the unit from the thresholds: 512 is printed as-is with the byte suffix, while 1536 is
     * below MB, so divide(1536, KB) = 1.5 goes through formatDouble and gets the KB suffix.
     */
    public static String formatSize(long size) {
        StringBuilder sb = new StringBuilder();
        if (size < KB) {
            sb.append(size).append(Strings.get(""));
        } else if (size < MB) {
            sb.append(formatDouble(divide(size, KB))).append(Strings.get(""));
        } else if (size < GB) {
            sb.append(formatDouble(divide(size, MB))).append(Strings.get(""));
        } else {
            sb.append(formatDouble(divide(size, GB))).append(Strings.get(""));
        }
        return sb.toString();
    }

    /**
     * Turns each stored JSON record into an AppUsageItem and groups them by package: the first
     * record for a package creates a group with label and icon, later ones join it and its items
     * are re-sorted largest first. Groups keep the order in which their package first appears.
     */
    public static List<AppGroup> getGroupedAppInfos(Context context){
        List<AppGroup> groupedAppInfoList = new ArrayList<>();
        AppGroup appGroup;
        AdIntervalStore.getInstance().getFavoriteTags();
        List<JSONObject> jsonObjects = AppDataStore.getInstance(context).loadJsonList();
        try {
            for (JSONObject object : jsonObjects) {
                if(BuildConfig.DEBUG) Log.d(TAG,Strings.get("")+object.toString());
                AppUsageItem appUsageItem = new AppUsageItem();
                appUsageItem.setType(object.optInt(Strings.get(""), -1));
                String pkgName = object.optString(Strings.get(""));

                appUsageItem.setPackageName(pkgName);
                appUsageItem.setPath(object.optString(Strings.get("")));
                appUsageItem.setSize(object.optLong(Strings.get("")));
                appUsageItem.setSummary(object.optString(Strings.get("")));
                int mSize = groupedAppInfoList.size();
                PackageManager pkgMgr = context.getPackageManager();

                ApplicationInfo appInfo;
                try {
                    // GET_UNINSTALLED_PACKAGES also finds packages removed while keeping their
                    // data.
                    appInfo = pkgMgr.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
                } catch (PackageManager.NameNotFoundException e) {
                    continue; // the app is gone: the other entries are still grouped
                }
                // Label and icon are loaded for every record, but only a newly created group uses
                // them.
                CharSequence label = pkgMgr.getApplicationLabel(appInfo);         // 提取应用名称
                Drawable icon= pkgMgr.getApplicationIcon(appInfo);             // 提取应用图标
                if(mSize>0){
                    boolean isOwn = false;
                    // Linear search over existing groups; a new group is made only when none
                    // matches, so each package has at most one group and isOwn is set at most
                    // once.
                    for (int i = 0; i < mSize; i++) {
                        appGroup = groupedAppInfoList.get(i);
                        if (pkgName.equals(appGroup.getPackageName())) {
                            List<AppUsageItem> mAppInfos = appGroup.getItems();
                            mAppInfos.add(appUsageItem);
                            Collections.sort(mAppInfos, AppInfoManager.BY_ITEM_SIZE);
                            appGroup.setItems(mAppInfos);
                            isOwn = true;
                        }
                    }
                    if (!isOwn) {//在分组中没有所属应用
                        appGroup = new AppGroup();
                        appGroup.setPackageName(pkgName);
                        List<AppUsageItem> mAppInfos = new ArrayList<AppUsageItem>();
                        mAppInfos.add(appUsageItem);
                        Collections.sort(mAppInfos, AppInfoManager.BY_ITEM_SIZE);
                        appGroup.setIcon(icon);
                        appGroup.setLabel(label.toString());
                        appGroup.setItems(mAppInfos);
                        groupedAppInfoList.add(appGroup);
                    }

                } else {
                    //插入数据
                    appGroup = new AppGroup();
                    appGroup.setPackageName(pkgName);
                    List<AppUsageItem> mAppInfos = new ArrayList<AppUsageItem>();
                    mAppInfos.add(appUsageItem);
                    Collections.sort(mAppInfos, AppInfoManager.BY_ITEM_SIZE);
                    appGroup.setIcon(icon);
                    appGroup.setLabel(label.toString());
                    appGroup.setItems(mAppInfos);
                    groupedAppInfoList.add(appGroup);
                }
            }

        }catch (Exception e){
            e.printStackTrace();
        }
        return groupedAppInfoList;
    }

    private static final class LabelComparator implements Comparator<AppEntry> {

        /**
         * Collator for the default locale, so labels sort by that locale's rules rather than by
         * character codes.
         */
        private final Collator sCollator = Collator.getInstance();

        @Override
        public int compare(AppEntry object1, AppEntry object2) {
            if (object1 == object2) {
                return 0;
            }
            return sCollator.compare(object1.label, object2.label);
        }
    }

    private static final class SizeComparator implements Comparator<AppEntry> {

        @Override
        public int compare(AppEntry object1, AppEntry object2) {
            if (object1 == object2) {
                return 0;
            }
            // Sizes 300 and 100 return -1, so 300 sorts first; equal sizes return 0 and keep their
            // order in Collections.sort.
            return (object1.size == object2.size) ? 0 : (object1.size > object2.size) ? -1 : 1;
        }
    }

    private static final class ItemSizeComparator implements Comparator<AppUsageItem> {

        @Override
        public int compare(AppUsageItem object1, AppUsageItem object2) {
            if (object1 == object2) {
                return 0;
            }
            // Same ordering for usage items: largest getSize() first.
            return (object1.getSize() == object2.getSize()) ? 0 : (object1.getSize() > object2.getSize()) ? -1 : 1;
        }
    }

    private static final class InstallTimeComparator implements Comparator<AppEntry> {

        @Override
        public int compare(AppEntry object1, AppEntry object2) {
            if (object1 == object2) {
                return 0;
            }
            // Larger firstInstallTime values come first, so the newest install is at the top.
            return (object1.installTime == object2.installTime) ? 0 : (object1.installTime > object2.installTime) ? -1 : 1;
        }
    }

    private static final class CacheSizeComparator implements Comparator<AppEntry> {

        @Override
        public int compare(AppEntry object1, AppEntry object2) {
            if (object1 == object2) {
                return 0;
            }
            // Largest cacheSize first.
            return (object1.cacheSize == object2.cacheSize) ? 0 : (object1.cacheSize > object2.cacheSize) ? -1 : 1;
        }
    }

    public static String getLauncherPackage() {
        // Resolves the default activity for the intent built from Strings.get values; a
        // SecurityException counts as no result. Without a resolution, the only package in
        // getLauncherPackages is used when there is exactly one; otherwise the previous value
        // stays, which may be null. The time is stored in every case, so a failed lookup is not
        // retried until the TTL has passed.
        if (launcherPackageTime + LAUNCHER_TTL_MS < SystemClock.elapsedRealtime()) {
            Intent intentLauncher = new Intent(Strings.get(""));
            intentLauncher.addCategory(Strings.get(""));
            intentLauncher.addCategory(Strings.get(""));
            PackageManager packageManager = BoostApplication.getInstance().getPackageManager();
            ResolveInfo resolveInfo = null;
            try {
                resolveInfo = packageManager.resolveActivity(intentLauncher, PackageManager.MATCH_DEFAULT_ONLY);
            } catch (SecurityException ignored) {}
            if (resolveInfo != null && resolveInfo.activityInfo != null) {
                cachedLauncherPackage = resolveInfo.activityInfo.packageName;
            } else {
                ArrayList<String> pkgs = getLauncherPackages();
                if (pkgs.size() == 1) cachedLauncherPackage = pkgs.get(0);
            }
            launcherPackageTime = SystemClock.elapsedRealtime();
        }
        return cachedLauncherPackage;
    }

    public static String getDefaultHomePackage() {
        // MemoryUtils supplies the value, which is reused for CACHE_TTL_MS even when it is null.
        if (defaultHomeTime + CACHE_TTL_MS < SystemClock.elapsedRealtime()) {
            cachedDefaultHome = MemoryUtils.getDefaultHome(BoostApplication.getInstance());
            defaultHomeTime = SystemClock.elapsedRealtime();
        }
        return cachedDefaultHome;
    }

    public static synchronized ArrayList<String> getLauncherPackages() {
        // Filled on the first call after start or clearLaunchCache; one name is added per resolved
        // activity, so a package with two matching activities appears twice, and the list is
        // sorted alphabetically. The shared list itself is returned, so callers must not change
        // it.
        if (launcherPackages.isEmpty()) {
            Intent intent = new Intent(Strings.get(""));
            intent.addCategory(Strings.get(""));
            PackageManager packageManager = BoostApplication.getInstance().getPackageManager();
            List<ResolveInfo> launchers = packageManager.queryIntentActivities(intent, 0);
            int i = 0;
            while (launchers != null && i < launchers.size()) {
                String packageName = launchers.get(i).activityInfo.packageName;
                launcherPackages.add(packageName);
                i++;
            }
            Collections.sort(launcherPackages);
        }
        return launcherPackages;
    }

    public static synchronized AppInfoManager getInstance(Context context) {
        // The first caller's context creates the singleton and later contexts are ignored; that
        // first call also reads the whole flag table from disk.
        if (instance == null) {
            instance = new AppInfoManager(context);                // 单例
        }
        return instance;
    }

    public static String getProcessLabel(Context context, AndroidAppProcess entry) {
        try {
            // Falls back to the raw process name when the application info cannot be found.
            return PackageLabelUtils.getLabel(context.getPackageManager(), entry.getApplicationInfo(context, 0));
        } catch (PackageManager.NameNotFoundException e) {
            return entry.processName;
        }
    }

    public static List<AppUsageItem> getAppInfoList(Context context){

        List<AppUsageItem> list = new ArrayList<>();

        AdIntervalStore.getInstance().getFavoriteTags();
        List<JSONObject> jsonObjects = AppDataStore.getInstance(context).loadJsonList();
        try {
            for (JSONObject object : jsonObjects) {
                AppUsageItem appUsageItem = new AppUsageItem();
                int type = object.optInt(Strings.get(""), -1);
                String pkgName = object.optString(Strings.get(""));
                String path = object.optString(Strings.get(""));
                long size = object.optLong(Strings.get(""));
                String summary = object.optString(Strings.get(""));

                PackageManager packageManager = context.getPackageManager();
                ApplicationInfo appInfo;
                try {
                    appInfo = packageManager.getApplicationInfo(pkgName, PackageManager.GET_UNINSTALLED_PACKAGES);
                } catch (PackageManager.NameNotFoundException e) {
                    continue; // the app is gone: the other entries are still listed
                }
                Drawable icon= packageManager.getApplicationIcon(appInfo);                //提取应用图标（app icon）
                CharSequence label = packageManager.getApplicationLabel(appInfo);          //提取应用名称 ( app name )

                appUsageItem.setType(type);
                appUsageItem.setIcon(icon);
                appUsageItem.setLabel(label.toString());
                appUsageItem.setSize(size);

                appUsageItem.setPath(path);
                appUsageItem.setPackageName(pkgName);
                appUsageItem.setSummary(summary);

                list.add(appUsageItem);
            }

            Collections.sort(list, AppInfoManager.BY_ITEM_SIZE);

        }catch (Exception e){
            e.printStackTrace();
            if(BuildConfig.DEBUG) Log.d(TAG,Strings.get("")+e.getMessage());
        }
        return list;
    }

    // 从运行中的进程信息获取包名
    public static String getProcessPackage(ActivityManager.RunningAppProcessInfo process) {
        // Prefers a pkgList entry equal to the process name, else the last pkgList entry, else the
        // process name: "com.x:remote" with ["com.x"] gives "com.x", and a null pkgList gives the
        // process name.
        String processName = process.processName;
        String packageName = null;
        if (process.pkgList != null) {
            for (String pkg : process.pkgList) {
                if (pkg.equals(processName)) {
                    return processName; // 优先返回匹配当前进程名的包
                }
                packageName = pkg;
            }
        }
        return packageName != null ? packageName : processName;
    }

    /**
     * Chooses a strategy by SDK level: from O, usage stats for the last 10 seconds with sizes from
     * storage stats, later rescaled; on N, running services with process memory summed per
     * package; below N, a per-pid directory listing. The sorted result is copied into
     * cachedUsageList, and that static list is returned.
     */
    public List<AppEntry> getRunningAppList(Context context) {
        int sdkVersion = Build.VERSION.SDK_INT;
        context = context.getApplicationContext();
        List<AppEntry> appList = new ArrayList<>();
        PackageManager packageManager = context.getPackageManager();
        long allSize = 0;
        // Android O
        if (sdkVersion >= Build.VERSION_CODES.O) {
            long endTime = System.currentTimeMillis();
            // A 10,000 ms window; with INTERVAL_BEST the system picks the bucket size, so packages
            // in any bucket overlapping the window are listed.
            long startTime = endTime - 10000;
            Map<String, UsageStats> statsMap = new HashMap<>();

            UsageStatsManager usageStatsManager = (UsageStatsManager) context.getSystemService(Strings.get(""));
            List<UsageStats> statsList = usageStatsManager.queryUsageStats(UsageStatsManager.INTERVAL_BEST, startTime, endTime);
            for (UsageStats usageStats : statsList) {
                AppEntry appEntry = new AppEntry();
                appEntry.packageName = usageStats.getPackageName();
                // Check system app and self app.
                if (appEntry.packageName.contains(Strings.get("")) || appEntry.packageName.contains(Strings.get("")) ||
                        appEntry.packageName.startsWith(Strings.get("")) || appEntry.packageName.contains(context.getPackageName())) continue;
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(appEntry.packageName, 0);
                    appEntry.appInfo = applicationInfo;
                    appEntry.icon = (applicationInfo.loadIcon(packageManager));
                    ActivityManager activityManager = (ActivityManager) context.getSystemService(Strings.get(""));
                    if (applicationInfo.loadLabel(packageManager) == null) {
                        appEntry.label = "";
                    } else {
                        appEntry.label = (applicationInfo.loadLabel(packageManager).toString());
                    }
                    //获取应用占用空间
                    if (sdkVersion >= Build.VERSION_CODES.O && hasUsageAccess(context)) {
                        long size = getAppCacheSize(context, applicationInfo);
                        // Sizes above 1 KB become KB by integer division, smaller ones stay in
                        // bytes: 5,000,000 bytes gives 4882, 800 gives 800; allSize adds up these
                        // values.
                        if (Math.abs(size) > KB) {
                            appEntry.size = (Math.abs(Math.abs(size) / 1024));
                        } else {
                            appEntry.size = (Math.abs(Math.abs(size)));
                        }
                        allSize += appEntry.size;
                    }

                    if (BuildConfig.DEBUG) Log.d(TAG,Strings.get("")+appEntry.toString());
                    appList.add(appEntry);

                } catch (Exception e) {
                    e.printStackTrace();
                    if (BuildConfig.DEBUG) Log.d(TAG,Strings.get("")+e.getMessage());
                }
            }

        }
        else
        // android N
        if (sdkVersion >= Build.VERSION_CODES.N) {
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Strings.get(""));
            List<ActivityManager.RunningServiceInfo> runningServiceInfoList = activityManager.getRunningServices(100);
            Map<String, Integer> memorySize = new HashMap<String, Integer>();
            for (ActivityManager.RunningServiceInfo runningServiceInfo : runningServiceInfoList) {
                AppEntry appEntry = new AppEntry();
                String pkName = runningServiceInfo.service.getPackageName();
                appEntry.packageName = (pkName);
                appEntry.pid = (runningServiceInfo.pid);
                appEntry.uid = (runningServiceInfo.uid);
                try {
                    ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkName, 0);
                    appEntry.icon = (applicationInfo.loadIcon(packageManager));
                    if (applicationInfo.loadLabel(packageManager) == null) {
                        appEntry.label = ("");
                    } else {
                        appEntry.label = (applicationInfo.loadLabel(packageManager).toString());
                    }
                    appEntry.appInfo = applicationInfo;
                } catch (PackageManager.NameNotFoundException e) {
                    e.printStackTrace();
                }

                //Skip system uids.
                if (appEntry.uid >= 1000 && appEntry.uid <= 9999) continue;
                //Ignore system and self app.
                if (appEntry.packageName != null && appEntry.uid >= android.os.Process.FIRST_APPLICATION_UID &&
                        !appEntry.packageName.contains(Strings.get("")) && !appEntry.packageName.contains(Strings.get("")) &&
                        !appEntry.packageName.startsWith(Strings.get("")) && !appEntry.packageName.equals(context.getPackageName())) {
                    // Memory is read per pid, and a package seen again adds to its earlier total,
                    // e.g. two services of one package at 20000 and 15000 give 35000; only the
                    // first appearance adds an entry to appList.
                    int size = MemoryUtils.getProcessMemory(context, appEntry.pid);
                    if (memorySize.containsKey(appEntry.packageName)) {
                        Integer integer = memorySize.get(appEntry.packageName);
                        size += integer;
                    } else {
                        appList.add(appEntry);
                    }
                    if (size == 0)          //当获取应用内存失败时，随机内存
                        size = (int) ((Math.random() * 10.0 + 5.0) * 1024.0);
                    memorySize.put(appEntry.packageName, size);
                }
            }
            // Sizes are copied from the map after the loop, so each entry gets its package's
            // total.
            for (AppEntry appEntry : appList) {
                appEntry.size = (memorySize.get(appEntry.packageName));
            }
        }
        // android M
        else {
            File procDir = new File(Strings.get(""));
            File[] files = procDir.listFiles();
            Map<String, Integer> memoryMap = new HashMap<>();
            for (File file : files) {
                if (!file.isDirectory()) continue;
                int pid = 0;
                //Check process pid.
                try {
                    // Only entries whose names parse as integers are treated as pids; anything
                    // else is skipped.
                    pid = Integer.parseInt(file.getName());
                } catch (NumberFormatException e) {
                    continue;
                }
                try {
                    if (BuildConfig.DEBUG) Log.d(TAG,Strings.get("")+pid);
                    // AndroidAppProcess reads the process details; a ProcessException skips the
                    // pid silently, while an IOException is logged with the pid.
                    AndroidAppProcess process = new AndroidAppProcess(pid);
                    if (process.uid >= 1000 && process.uid <= 9999) continue;
                    if (process.processName.contains(Strings.get(""))) continue;
                    //Check system app.
                    if (packageManager.getLaunchIntentForPackage(process.getPackageName()) == null) continue;
                    if (process.uid < android.os.Process.FIRST_APPLICATION_UID) continue;

                    //Ignore self app.
                    if (process.getPackageName().contains(Strings.get(""))) continue;
                    if (process.getPackageName().contains(Strings.get(""))) continue;
                    if (process.getPackageName().startsWith(Strings.get(""))) continue;
                    if (process.getPackageName().equals(context.getPackageName())) continue;

                    AppEntry appEntry = new AppEntry();
                    appEntry.pid = (pid);
                    String pkName = process.getPackageName();
                    appEntry.packageName = (pkName);

                    //Get process uid.
                    appEntry.uid = (process.uid);
                    try {
                        ApplicationInfo applicationInfo = packageManager.getApplicationInfo(pkName, 0);
                        appEntry.icon = (applicationInfo.loadIcon(packageManager));
                        if (applicationInfo.loadLabel(packageManager) == null) {
                            appEntry.label = ("");
                        } else {
                            appEntry.label = (applicationInfo.loadLabel(packageManager).toString());
                        }
                        appEntry.appInfo = applicationInfo;
                    } catch (PackageManager.NameNotFoundException e) {
                        e.printStackTrace();
                    }

                    // Totals are summed per package as in the N branch, with only the first
                    // process adding an entry.
                    int size = MemoryUtils.getProcessMemory(context, process.pid);
                    if (memoryMap.containsKey(appEntry.packageName)) {
                        Integer integer = memoryMap.get(appEntry.packageName);
                        size += integer;
                    } else {
                        appList.add(appEntry);
                    }
                    if (size == 0)          //当获取应用内存失败时，随机内存
                        size = (int) ((Math.random() * 10.0 + 5.0) * 1024.0);
                    memoryMap.put(appEntry.packageName, size);
                } catch (AndroidAppProcess.ProcessException ignored) {
                } catch (IOException e) {
                    Log.e(TAG, String.format(Strings.get(""), pid));
                }

            }

            for (AppEntry appEntry : appList) {
                appEntry.size = (memoryMap.get(appEntry.packageName));
            }

        }

        //在android 8.0上，按总占用比例换算当前应用所占内存
        if (sdkVersion >= Build.VERSION_CODES.O) {
            // Rescales each size to its share of rawMem[0]: sizes 300 and 100 with allSize 400 and
            // rawMem[0] 2000 become 1500 and 500. getMemoryInfo is called once per entry.
            for (int i = 0; i < appList.size(); i++) {
                AppEntry appEntry = appList.get(i);
                int[] rawMem = MemoryUtils.getMemoryInfo();
                appEntry.size =((int)((float) appEntry.size / allSize * rawMem[0]));
            }
        }
        // Sorted largest first; cachedUsageList is cleared and refilled, then the static list
        // itself is returned.
        Collections.sort(appList, BY_SIZE);
        cachedUsageList.clear();
        cachedUsageList.addAll(appList);

        return cachedUsageList;
    }

    public int getFlag(String packageName) {
        // A package with no stored flag reads as 0, which equals STATUS_NONE and STATUS_DEFAULT.
        int flag = 0;
        synchronized (flagCache) {
            if (flagCache.containsKey(packageName)) {
                flag = flagCache.get(packageName).intValue();
            }
        }
        return flag;
    }

    public boolean hasAppOpsPermission(Context context) {
        AppOpsManager appOpsMgr =  (AppOpsManager) context.getSystemService(Strings.get(""));
        // Below O the mode stays 0, which equals AppOpsManager.MODE_ALLOWED, so the result is
        // true; from O on only the op mode counts, with no MODE_DEFAULT fallback as in
        // hasUsageAccess.
        int mode = 0;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mode = appOpsMgr.checkOpNoThrow(Strings.get(""), android.os.Process.myUid(), context.getPackageName());
        }
        return mode == AppOpsManager.MODE_ALLOWED;
    }

    public boolean isFlagStoreEmpty() {
        synchronized (flagCache) {
            return flagCache.isEmpty();
        }
    }

    public void loadFlagsFromStore() {
        // FlagStore records that are not cached and pass isValidProcess get a computed flag in
        // memory only; nothing is written to the table, so those flags are rebuilt after a
        // restart.
        for (FlagRecord record : FlagStore.getRecords()) {
            if (!flagCache.containsKey(record.packageName) &&
                    isValidProcess(record.packageName, record.packageUid)) {
                int flag = computeFlag(record);
                synchronized (flagCache) {
                    flagCache.put(record.packageName, flag);
                }
            }
        }
    }

    public void queryPackageSize(Context context, String pkgName, SizeCallback callback) throws Exception {
        // A null package name does nothing, and the callback is never called.
        if (pkgName != null) {
            PackageManager pm = context.getPackageManager();
            try {
                Class mClass = pm.getClass();
                // Looks up a method by a name from Strings.get with parameters (String,
                // IPackageStatsObserver) and invokes it; the size comes later through
                // StatsObserver, not as a return value. A reflection failure is logged and
                // rethrown.
                Method mtd = mClass.getMethod(Strings.get(""), String.class, IPackageStatsObserver.class);
                mtd.invoke(pm, pkgName, new StatsObserver(callback));
            } catch (Exception e) {
                Log.e(TAG, Strings.get(""));
                e.printStackTrace();
                throw e;
            }
        }
    }

    public void addListener(ChangeListener listener) {
        synchronized (listeners) {
            // A listener already in the list, judged by equals, is not added again.
            if (!listeners.contains(listener)) listeners.add(listener);
        }
    }

    public int saveFlag(String packageName, int flag) {
        int result = 0;
        Integer oldFlag;
        synchronized (flagCache) {
            // The map is updated before the table, so a failed database write leaves the new value
            // in memory while the exception is swallowed.
            oldFlag = flagCache.put(packageName, flag);
        }
        try {
            ContentValues values = new ContentValues();
            values.put(FlagDbHelper.COLUMN_PACKAGE, packageName);
            values.put(FlagDbHelper.COLUMN_FLAG, flag);
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            // replace inserts the row or replaces one that conflicts on a unique column.
            db.replace(FlagDbHelper.TABLE, null, values);
            db.close();
            // Returns 0 for a new or changed flag and the old value when unchanged: stored 1 saved
            // as 1 returns 1, stored -1 saved as 1 returns 0.
            if ((oldFlag == null) || (flag != oldFlag.intValue())) {
                result = 0;
            } else {
                result = oldFlag.intValue();
            }
        } catch (Exception e) {
        }
        return result;
    }

    public void removeListener(ChangeListener listener) {
        synchronized (listeners) {
            listeners.remove(listener);    // 移除监听器
        }
    }

    public void removeAppFlag(Context context, String packageName) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The where clause from Strings.get takes the package as its argument; removeFlag then
        // deletes the row again, clears the map entry and tells the listeners.
        db.delete(FlagDbHelper.TABLE, Strings.get(""), new String[] { packageName });
        db.close();
        AppInfoManager manager = instance;
        if (manager != null) {
            manager.removeFlag(packageName);
        }
    }

    public void removeFlag(String packageName) {
        // The database delete runs while the flagCache lock is held, so getFlag callers wait for
        // it; a failed delete is printed after the map entry is already gone.
        synchronized (flagCache) {
            flagCache.remove(packageName);       // 缓存移除
            try {
                SQLiteDatabase db = dbHelper.getWritableDatabase();
                db.delete(FlagDbHelper.TABLE, Strings.get(""), new String[]{packageName});
                db.close();    // 数据库移除
            } catch(Exception e) {
                e.printStackTrace();
            }
        }
        synchronized (listeners) {
            for (ChangeListener listener : listeners) {
                listener.onPackageRemoved(packageName); // 通知移除
            }
        }
    }

    /**
     * With flag true system apps are included; this app is always excluded. Any exception, such as
     * a package removed between listing and getPackageInfo, stops the loop quietly and returns the
     * entries so far, unsorted because the sort is skipped. Below O sizes arrive later through the
     * callback, so cacheSize may still be at its default on return.
     */
    public List<AppEntry> getInstalledApps(Context context, boolean flag) {
        userApps.clear();
        try {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            for (ApplicationInfo appInfo : apps) {
                // 跳过无效或系统/自身应用
                if (appInfo == null ||
                        (!flag && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ||
                        appInfo.packageName.equals(context.getPackageName())) continue;

                // 初始化基本信息，自动获取缓存大小（适配不同安卓版本）-- 构造 AppEntry
                final AppEntry app = new AppEntry();
                app.appInfo = appInfo;
                app.icon = appInfo.loadIcon(pm);
                app.packageName = appInfo.packageName;
                app.label = appInfo.loadLabel(pm).toString();
                app.installTime = pm.getPackageInfo(appInfo.packageName, 0).firstInstallTime;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (hasUsageAccess(context)) {
                        app.cacheSize = getAppCacheSize(context, appInfo);
                    }
                } else {
                    queryPackageSize(context, appInfo.packageName, new AppInfoManager.SizeCallback() {
                        @Override
                        public void onSize(long size) {
                            app.cacheSize = size;
                            // Besides writing app, the callback updates the first entry in the
                            // shared userApps list with the same package.
                            for (AppEntry appEntry : (List<AppEntry>) AppInfoManager.getUserApps()) {
                                if (appEntry.packageName.equals(app.packageName)) {
                                    appEntry.cacheSize = size; break; // 更新同包应用缓存
                                }
                            }
                        }
                    });
                }
                userApps.add(app);
            }
            // 按应用标签（名称）排序
            Collections.sort(userApps, BY_LABEL);
        } catch (Exception ignored) { }
        return userApps;
    }

    /**
     * Same as getInstalledApps, but also drops packages that AppFilter.isAllowed rejects, and
     * fills filteredApps instead of userApps.
     */
    public List<AppEntry> getFilteredApps(Context context, boolean flag) {
        filteredApps.clear();
        try {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            for (ApplicationInfo appInfo : apps) {
                // 跳过无效、系统/自身应用或未通过过滤的应用
                if (appInfo == null ||
                        (!flag && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ||
                        appInfo.packageName.equals(context.getPackageName()) ||
                        !(AppFilter.isAllowed(appInfo.packageName))) continue;

                // 初始化基本信息，自动获取缓存大小（适配不同安卓版本）-- 构造 AppEntry
                final AppEntry app = new AppEntry();
                app.appInfo = appInfo;
                app.icon = appInfo.loadIcon(pm);
                app.packageName = appInfo.packageName;
                app.label = appInfo.loadLabel(pm).toString();
                app.installTime = pm.getPackageInfo(appInfo.packageName, 0).firstInstallTime;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (hasUsageAccess(context)) {
                        app.cacheSize = getAppCacheSize(context, appInfo);
                    }
                } else {
                    queryPackageSize(context, app.packageName, new AppInfoManager.SizeCallback() {
                        @Override
                        public void onSize(long size) {
                            app.cacheSize = size;
                            for (AppEntry appEntry : (List<AppEntry>) AppInfoManager.getSystemApps()) {
                                if (appEntry.packageName.equals(app.packageName)) {
                                    appEntry.cacheSize = size; break; // 更新同包应用缓存
                                }
                            }
                        }
                    });
                }
                filteredApps.add(app);
            }
            // 按应用标签（名称）排序
            Collections.sort(filteredApps, BY_LABEL);
        } catch (Exception ignored) { }
        return filteredApps;
    }


    /**
     * Same as getInstalledApps but also skips apps flagged FLAG_STOPPED; both methods clear and
     * refill userApps, so calling one replaces the other's result.
     */
    public List<AppEntry> getUserAppsWithSize(Context context, boolean includeAll) {
        userApps.clear(); // 清空用户应用缓存列表
        try {
            PackageManager pm = context.getPackageManager();
            List<ApplicationInfo> apps = pm.getInstalledApplications(0);
            for (ApplicationInfo appInfo : apps) {
                // 跳过无效、系统/已停止/自身应用
                if (appInfo == null ||
                        (!includeAll && (appInfo.flags & ApplicationInfo.FLAG_SYSTEM) != 0) ||
                        (appInfo.flags & ApplicationInfo.FLAG_STOPPED) != 0 ||
                        appInfo.packageName.equals(context.getPackageName())) continue;

                // 初始化基本信息，自动获取缓存大小（适配不同安卓版本）-- 构造 AppEntry
                final AppEntry app = new AppEntry();
                app.appInfo = appInfo;
                app.icon = appInfo.loadIcon(pm);
                app.packageName = appInfo.packageName;
                app.label = appInfo.loadLabel(pm).toString();
                app.installTime = pm.getPackageInfo(appInfo.packageName, 0).firstInstallTime;

                // 缓存大小处理：根据安卓版本分支
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    if (hasUsageAccess(context)) {
                        app.cacheSize = getAppCacheSize(context, appInfo);
                    }
                } else {
                    queryPackageSize(context, appInfo.packageName, new AppInfoManager.SizeCallback() {
                        @Override
                        public void onSize(long size) {
                            app.cacheSize = size;
                            // 回调中更新同包应用缓存
                            for (AppEntry appEntry : userApps) {
                                if (appEntry.packageName.equals(app.packageName)) {
                                    appEntry.cacheSize = size;
                                    break;
                                }
                            }
                        }
                    });
                }
                userApps.add(app);
            }
            // 按应用标签（名称）排序
            Collections.sort(userApps, BY_LABEL);
        } catch (Exception ignored) { }
        return userApps; // 返回构造完成的ArrayList（非null）
    }

    /**
     * Builds a new list on each call with non-system apps other than this one, keeping only those
     * whose icon loads as non-null; an exception is logged and the entries found so far are
     * returned.
     */
    public List<AppEntry> getNonSystemPackages(final Context context) {
        List<AppEntry> result = new ArrayList<AppEntry>();
        try {
            final PackageManager pm = context.getPackageManager();
            final List<PackageInfo> packages = pm.getInstalledPackages(0);
            for (int i = 0; i < packages.size(); i++) {
                PackageInfo packageInfo = packages.get(i);
                if ((packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM) == 0 &&
                        !packageInfo.packageName.equals(context.getPackageName())) {
                        AppEntry item = new AppEntry();
                        item.label = ( (packageInfo.applicationInfo.loadLabel(pm)).toString());
                        if (packageInfo.applicationInfo.loadIcon(pm) != null) {
                            item.packageName = (packageInfo.packageName);
                            item.icon = (packageInfo.applicationInfo.loadIcon(pm));
                            result.add(item);
                        }
                }
            }
        } catch (Exception e) {
               Log.e(TAG,Strings.get(""));
        }
        return result;
    }

    public List<AppEntry> getCachedApps(Context context) {
        // The cached list has no expiry, so it is returned as it stands until getRunningAppList
        // runs again.
        if (cachedUsageList != null && cachedUsageList.size() > 0) return cachedUsageList;
        List<AppEntry> list =getRunningAppList(context);
        return list;
    }

    /** The running apps that may be stopped, with their icon and memory (KB), largest first. */
    public List<AppEntry> getRunningApps(Context context, boolean refreshing) {
        PackageManager pm = context.getPackageManager();
        List<AppEntry> apps = new ArrayList<>();
        // A new map on each call, so no entries carry over between calls; updateFlags is true, no
        // progress task is used and mode 1 applies.
        for (ProcessEntry entry : getRunningApps(context, context.getSystemService(ActivityManager.class), new HashMap<>(), refreshing, true, null)) {
            entry.size = MemoryUtils.getProcessMemory(context, entry.pid);
            try {
                // If the package is not found, appInfo and icon stay unset, but the entry is still
                // listed.
                entry.appInfo = pm.getApplicationInfo(entry.packageName, 0);
                entry.icon = entry.appInfo.loadIcon(pm);
            } catch (PackageManager.NameNotFoundException ignored) { }
            apps.add(entry);
        }
        Collections.sort(apps, BY_SIZE);
        return apps;
    }

    /**
     * Returns the live map; callers that read or change it bypass the lock used by the other flag
     * methods.
     */
    public HashMap<String, Integer> getFlagMap() { return flagCache; }

    /**
     * The cast avoids integer division: divide(1536, 1024) is 1.5, and a divisor of 0 gives
     * Infinity or NaN.
     */
    public static double divide(long dividend, long divisor) {return (double) dividend / divisor; }

    /**
     * Inner class tied to the manager instance; the package manager calls onGetStatsCompleted
     * through Binder, so the callback runs on a binder thread rather than the caller's.
     */
    public class StatsObserver extends IPackageStatsObserver.Stub {
        public StatsObserver(SizeCallback callback) {
            this.callback = callback;
        }
        public SizeCallback callback;
        @Override
        public void onGetStatsCompleted(PackageStats pStats, boolean succeeded) throws
            RemoteException {
            if (callback != null) {
                long size = pStats.cacheSize + pStats.dataSize + pStats.codeSize;
                callback.onSize(size);    // 接口回调
            }
        }
    }

    /**
     * publish exposes the protected publishProgress so collectRunningApps can post entries; setMax
     * is called once, before the scan, with the running process count.
     */
    public static abstract class ProgressTask<T, V, S> extends AsyncTask<T, V, S> {
        public abstract void setMax(int max);
        public void publish(V... values) {
            super.publishProgress(values);
        }
    }
}
