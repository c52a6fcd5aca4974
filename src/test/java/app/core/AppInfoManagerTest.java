/*
 * Robolectric tests of AppInfoManager's running-app list and of boosting. setUp clears the
 * singleton, advances the clock ten minutes and registers com.example.home as the home activity.
 * run installs a package through the shadow package manager and adds a process with the given
 * importance to a list that grows across calls within one test. The tests check which processes
 * get listed, that MemoryUtils.killApps reaches the background kill, that a saved flag survives a
 * new manager instance, and the order the comparators give.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AppInfoManagerTest {

    private Application app;
    private final List<RunningAppProcessInfo> processes = new ArrayList<>();

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        ReflectionHelpers.setStaticField(AppInfoManager.class, "instance", null);
        ShadowSystemClock.advanceBy(Duration.ofMinutes(10)); // past the launcher cache's lifetime
        // Resolving the home intent to this package makes it the launcher, which the
        // protected-apps test expects to be left out.
        ResolveInfo home = new ResolveInfo();
        home.activityInfo = new ActivityInfo();
        home.activityInfo.packageName = "com.example.home";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME), home);
    }

    /**
     * Package-private and static so other tests can install packages too; the label is "Label "
     * plus the package name, which the boost test reads back.
     */
    static void install(Application app, String pkg, int uid, long installTime) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.firstInstallTime = installTime;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = "Label " + pkg;
        shadowOf(app.getPackageManager()).installPackage(info);
    }

    private void run(String pkg, int uid, int pid, int importance) {
        install(app, pkg, uid, 0);
        // The process is named after its package and lists only that package; the whole list is
        // handed to the shadow on each call, so processes from earlier calls stay.
        RunningAppProcessInfo info = new RunningAppProcessInfo(pkg, pid, new String[] {pkg});
        info.uid = uid;
        info.importance = importance;
        processes.add(info);
        shadowOf(app.getSystemService(ActivityManager.class)).setProcesses(processes);
    }

    private List<String> runningPackages() {
        List<String> names = new ArrayList<>();
        // Passes false as getRunningApps' flag, as the boost test does.
        for (AppEntry entry : AppInfoManager.getInstance(app).getRunningApps(app, false)) names.add(entry.packageName);
        return names;
    }

    @Test
    public void boostListsBackgroundAppsAndStopsThem() {
        // A cached process of an ordinary app is expected in the list with its label and pid.
        run("com.example.chat", 10050, 501, RunningAppProcessInfo.IMPORTANCE_CACHED);
        List<AppEntry> apps = AppInfoManager.getInstance(app).getRunningApps(app, false);
        assertEquals(1, apps.size());
        assertEquals("Label com.example.chat", apps.get(0).label);
        assertEquals(501, apps.get(0).pid);

        MemoryUtils.killApps(app, Arrays.asList(apps.get(0).packageName));
        // After killApps, the shadow's recorded background package is that app.
        assertEquals("com.example.chat", shadowOf(app.getSystemService(ActivityManager.class)).getBackgroundPackage());
    }

    @Test
    public void protectedAppsAreKeptRunning() {
        run("com.example.chat", 10050, 501, RunningAppProcessInfo.IMPORTANCE_CACHED);
        run("com.example.music", 10051, 502, RunningAppProcessInfo.IMPORTANCE_PERCEPTIBLE);
        run("com.example.home", 10052, 503, RunningAppProcessInfo.IMPORTANCE_CACHED);
        run("com.example.kept", 10053, 504, RunningAppProcessInfo.IMPORTANCE_CACHED);
        run("android.process.media", 1013, 505, RunningAppProcessInfo.IMPORTANCE_CACHED);
        run(app.getPackageName(), 10054, 506, RunningAppProcessInfo.IMPORTANCE_CACHED);
        AppInfoManager.getInstance(app).saveFlag("com.example.kept", AppInfoManager.STATUS_ALLOWED);

        // Only chat remains; each excluded process differs from it in one respect: perceptible
        // importance, being the launcher, an allowed flag, a system-range uid below 10000, or
        // being this app's own package.
        assertEquals(Arrays.asList("com.example.chat"), runningPackages());
        // the user's choice outlives the manager: it is read back from the flag table
        ReflectionHelpers.setStaticField(AppInfoManager.class, "instance", null);
        assertEquals(AppInfoManager.STATUS_ALLOWED, AppInfoManager.getInstance(app).getFlag("com.example.kept"));
    }

    @Test
    public void comparatorsPutNewestAndLargestFirst() {
        AppEntry old = new AppEntry();
        old.installTime = 1000;
        old.cacheSize = 5;
        AppEntry recent = new AppEntry();
        recent.installTime = 2000;
        recent.cacheSize = 1;
        List<AppEntry> list = new ArrayList<>(Arrays.asList(old, recent));
        // BY_INSTALL_TIME puts the larger time first: 2000 before 1000.
        list.sort(AppInfoManager.BY_INSTALL_TIME);
        assertEquals(recent, list.get(0));
        // BY_CACHE_SIZE puts cache size 5 before 1.
        list.sort(AppInfoManager.BY_CACHE_SIZE);
        assertEquals(old, list.get(0));
        // equal sizes keep the order they had
        recent.cacheSize = 5;
        list.sort(AppInfoManager.BY_CACHE_SIZE);
        assertEquals(old, list.get(0));
        // BY_SIZE also leaves old first; the entries' other size fields were not set here.
        list.sort(AppInfoManager.BY_SIZE);
        assertEquals(old, list.get(0));
    }
}
