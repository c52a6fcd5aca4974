/*
 * Drives the memory-boost screen under Robolectric, with a fake background process and fake memory
 * figures set on the shadow ActivityManager. The tests pump the main looper through runUntil until
 * the screen reaches the state they expect. texts gathers the visible text of a view tree, so a
 * result can be found without knowing which child holds it. install and chatRunsInTheBackground
 * register the single package and process the boost can act on. The second test stores a boost
 * time one minute in the past, so the scan is skipped and nothing is stopped.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.JpWFMemBoostActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.core.AdIntervalStore;
import app.core.FormatUtils;

@RunWith(RobolectricTestRunner.class)
public class MemBoostActivityTest {

    /** Runs the main looper (and the work's threads) until the condition holds, for at most 30 s of wall-clock time. */
    static void runUntil(BooleanSupplier condition) throws InterruptedException {
        // Each pass advances the main looper by 100 ms of simulated time, and the 5 ms real sleep
        // lets background threads post their results; the deadline is in wall-clock time, so a
        // condition that never holds ends the loop after about 30 s.
        for (long end = System.currentTimeMillis() + 30_000; !condition.getAsBoolean() && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(5);
        }
        // The check is repeated after the loop so that a timeout fails here, not in a later and
        // less clear assertion.
        assertTrue(condition.getAsBoolean());
    }

    static List<String> texts(View view, List<String> out) {
        // Depth-first walk; isShown is false when the view or any ancestor is not VISIBLE, so text
        // in hidden parts is left out.
        if (view instanceof TextView && view.isShown()) out.add(((TextView) view).getText().toString());
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) texts(((ViewGroup) view).getChildAt(i), out);
        }
        // Returning the list lets a caller chain contains straight onto the call.
        return out;
    }

    /**
     * Registers the package with the shadow PackageManager so that a lookup by package or uid
     * finds it; the label is the package name itself.
     */
    static void install(String pkg, int uid) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.uid = uid;
        info.applicationInfo.nonLocalizedLabel = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** com.example.chat is installed and runs in the background. */
    private static ActivityManager chatRunsInTheBackground() {
        install("com.example.chat", 10050);
        // pid 501 and uid 10050 match the installed package, so the process can be traced back to
        // the app through its uid.
        RunningAppProcessInfo chat = new RunningAppProcessInfo("com.example.chat", 501, new String[] {"com.example.chat"});
        chat.uid = 10050;
        // IMPORTANCE_CACHED marks this as a background process, the kind the boost stops.
        chat.importance = RunningAppProcessInfo.IMPORTANCE_CACHED;
        ActivityManager am = RuntimeEnvironment.getApplication().getSystemService(ActivityManager.class);
        shadowOf(am).setProcesses(Collections.singletonList(chat));
        return am;
    }

    /** Boost as the dashboard opens it: the memory in use, the apps stopped one by one, what was freed. */
    @Test
    public void boostStopsTheRunningAppsAndShowsWhatWasFreed() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ActivityManager am = chatRunsInTheBackground();
        ActivityManager.MemoryInfo memory = new ActivityManager.MemoryInfo();
        // 4 GiB total and 1 GiB free leaves 3 GiB in use, which is 75%.
        memory.totalMem = 4L << 30;
        memory.availMem = 1L << 30;
        shadowOf(am).setMemoryInfo(memory);

        JpWFMemBoostActivity activity = Robolectric.buildActivity(JpWFMemBoostActivity.class,
                new Intent(app, JpWFMemBoostActivity.class)).setup().get();
        TextView count = activity.findViewById(R.id.boost_count_text);
        // Both counts are 1 because the single fake process is the only app found and the only one
        // stopped.
        runUntil(() -> count.isShown() && count.getText().toString().equals(activity.getString(R.string.close_run_consumers, 1, 1)));
        assertEquals("77", ((TextView) activity.findViewById(R.id.usage_percent)).getText().toString()); // 3 of 4 GB in use, plus 2

        runUntil(() -> activity.findViewById(R.id.result_layout).isShown());
        // The shadow records the package last passed to killBackgroundProcesses, which shows the
        // chat app was stopped.
        assertEquals("com.example.chat", shadowOf(am).getBackgroundPackage());
        // The expected amount is the 3 GiB in use, formatted by the same FormatUtils.formatSize
        // call, so the assertion does not depend on the size format.
        assertTrue(texts(activity.findViewById(R.id.result_layout), new ArrayList<>())
                .contains(activity.getString(R.string.freed_member_str, FormatUtils.formatSize(3L << 30))));
    }

    @Test
    public void withinFiveMinutesOfABoostTheResultShowsAtOnce() throws Exception {
        ActivityManager am = chatRunsInTheBackground();
        // One minute ago falls inside the five-minute window, so the result screen appears without
        // a scan.
        AdIntervalStore.getInstance().setRetryDelay(System.currentTimeMillis() - 60_000);
        JpWFMemBoostActivity activity = Robolectric.buildActivity(JpWFMemBoostActivity.class).setup().get();
        runUntil(() -> texts(activity.findViewById(R.id.result_layout), new ArrayList<>())
                .contains(activity.getString(R.string.phone_speed_up_tip)));
        // Together with the null package below, this shows that no scan ran and no process was
        // stopped.
        assertFalse(activity.findViewById(R.id.scan_layout).isShown());
        assertNull(shadowOf(am).getBackgroundPackage());
    }
}
