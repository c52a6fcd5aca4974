package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertFalse;

import android.app.Application;
import android.content.Intent;
import android.widget.ListView;

import com.app.booster.R;
import com.app.booster.activity.JpWFAppManagerActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class AppManagerActivityTest {

    /**
     * The app manager lists the installed apps after asking whether it has usage access; the
     * app-op service of that check is looked up under a hidden name (README), so the check throws:
     * inside the list loading, which gives no app, then on the screen, which stops there.
     */
    @Test
    public void appListStopsAtTheHiddenUsageCheck() {
        Application app = RuntimeEnvironment.getApplication();
        MemBoostActivityTest.install("com.example.chat", 10050);
        ActivityController<JpWFAppManagerActivity> controller = Robolectric.buildActivity(JpWFAppManagerActivity.class,
                new Intent(app, JpWFAppManagerActivity.class));
        NullPointerException stop = assertThrows(NullPointerException.class, () -> {
            controller.setup();
            MemBoostActivityTest.runUntil(() -> false);
        });
        assertEquals("hasUsageAccess", stop.getStackTrace()[0].getMethodName());
        assertFalse(controller.get().findViewById(R.id.progress_layout).isShown());
        assertEquals(0, ((ListView) controller.get().findViewById(R.id.all_apps_list)).getCount());
    }
}
