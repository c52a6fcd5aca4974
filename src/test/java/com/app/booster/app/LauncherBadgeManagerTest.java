/*
 * Checks that LauncherBadgeManager sends a badge-count broadcast while the app sits in the
 * background, and that refreshBadge brings the count back to zero. A launcher receiver for the
 * badge action is made resolvable through Robolectric's package manager. The process lifecycle is
 * started through its content provider, and the sent broadcasts are read back from the application
 * shadow.
 */
package com.app.booster.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;

import androidx.lifecycle.ProcessLifecycleOwnerInitializer;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class LauncherBadgeManagerTest {

    /** The host's part: the system creates the manifest's providers, Robolectric does not. */
    @Before
    public void startProcessLifecycle() {
        Robolectric.setupContentProvider(ProcessLifecycleOwnerInitializer.class, "com.app.booster.lifecycle-process");
    }

    private static final String BADGE_ACTION = "android.intent.action.BADGE_COUNT_UPDATE";

    /** The badge count the launcher was last told, or -1. */
    private static int lastBadge(Application app) {
        // Starts at -1 so that "no badge broadcast at all" is told apart from a broadcast of 0.
        // Each later matching broadcast overwrites the earlier one, so the last wins: broadcasts
        // of 2 then 0 give 0.
        int count = -1;
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            if (BADGE_ACTION.equals(sent.getAction())) {
                count = sent.getIntExtra("badge_count", -1);
            }
        }
        return count;
    }

    @Test
    public void theBadgeIsSetInTheBackgroundAndTheSplashClearsIt() {
        Application app = RuntimeEnvironment.getApplication();
        // a launcher that takes badge counts
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = "com.example.launcher";
        launcher.activityInfo.name = "com.example.launcher.BadgeReceiver";
        launcher.resolvePackageName = "com.example.launcher";
        // Makes the badge action resolve to one receiver, so a package-manager query for that
        // action finds a launcher that takes badge counts.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(BADGE_ACTION), launcher);

        // Stopping the only activity sends the process to the background.
        Robolectric.buildActivity(EptActivity.class).setup().pause().stop();
        // Six minutes of main-looper time lets the delayed background work run. The count is
        // pinned only to the range 1 to 3, not to an exact value.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMinutes(6));
        int badge = lastBadge(app);
        assertTrue("badge " + badge, badge >= 1 && badge <= 3);

        LauncherBadgeManager.getInstance().refreshBadge();
        // A plain idle, without advancing time: the clearing broadcast must come from work that is
        // already due.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, lastBadge(app));
    }
}
