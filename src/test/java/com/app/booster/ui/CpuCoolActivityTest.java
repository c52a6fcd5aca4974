package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.JpWFCpuCoolActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowChoreographer;

import java.util.ArrayList;

import app.core.AppInfoManager;
import app.core.TemperatureFormatter;

@RunWith(RobolectricTestRunner.class)
public class CpuCoolActivityTest {

    @Test
    public void coolingStopsAtTheHiddenUsageCheckAndShowsTheResult() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        MemBoostActivityTest.install("com.example.game", 10060);
        // The progress animation plays until the app list is loaded; the host caps its endless
        // repeats at one, so its frames follow the test's clock, leaving the list time to load.
        ShadowChoreographer.setPaused(true);

        JpWFCpuCoolActivity activity = Robolectric.buildActivity(JpWFCpuCoolActivity.class,
                new Intent(app, JpWFCpuCoolActivity.class)).setup().get();
        MemBoostActivityTest.runUntil(() -> activity.findViewById(R.id.result_layout).isShown());
        assertTrue(MemBoostActivityTest.texts(activity.findViewById(R.id.result_layout), new ArrayList<>())
                .contains(activity.getString(R.string.cpu_cooler_to, TemperatureFormatter.formatValue(activity, 0))));
        assertEquals(activity.getString(R.string.cpu_cooler_second_title),
                ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        // The user apps are listed only after the usage-access check, whose app-op service name is
        // hidden (README): the check fails, the list comes back empty and no app is scanned.
        assertThrows(NullPointerException.class, () -> AppInfoManager.hasUsageAccess(app));
        assertTrue(AppInfoManager.getInstance(app).getUserAppsWithSize(app, false).isEmpty());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.scan_animation).getVisibility());
    }
}
