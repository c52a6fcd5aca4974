package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.app.booster.R;
import com.app.booster.activity.JpWFGuideDialogActivity;
import com.app.booster.activity.JpWFPermissionActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class PermissionActivityTest {

    private static TextView state(ListView list, int position) {
        return list.getAdapter().getView(position, null, list).findViewById(R.id.permission_state);
    }

    /**
     * The repair list holds the six permissions, none granted here (the names of the runtime
     * permissions and of the accessibility setting are hidden, README). Repairing the last one,
     * auto-start, opens the app's settings with the guide over them; back on the list the user
     * says it is allowed, and it shows as granted.
     */
    @Test
    public void listsThePermissionsAndShowsARepairedOneAsGranted() {
        Application app = RuntimeEnvironment.getApplication();
        ActivityController<JpWFPermissionActivity> controller = Robolectric.buildActivity(JpWFPermissionActivity.class,
                new Intent(app, JpWFPermissionActivity.class)).setup();
        ListView list = controller.get().findViewById(R.id.lv_permission);
        assertEquals(6, list.getCount());
        for (int i = 0; i < 6; i++) assertEquals(app.getString(R.string.permission_repair), state(list, i).getText().toString());

        state(list, 5).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Intent guide = shadowOf(controller.get()).getNextStartedActivity(); // the latest first
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
        assertEquals(JpWFGuideDialogActivity.class.getName(), guide.getComponent().getClassName());
        assertEquals(GuideDialogActivity.AUTO_TYPE, guide.getIntExtra(GuideDialogActivity.PERMISSION_EXTRA, 0));
        JpWFGuideDialogActivity hint = Robolectric.buildActivity(JpWFGuideDialogActivity.class, guide).create().start().resume().get();
        assertFalse(hint.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(GuideDialogActivity.TIME_LIMIT));
        assertTrue(hint.isFinishing());

        controller.pause().stop().restart().start().resume();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.permission_granted), state(list, 5).getText().toString());
        assertEquals(app.getString(R.string.permission_repair), state(list, 4).getText().toString());
        assertEquals(View.VISIBLE, controller.get().findViewById(R.id.tx_one_click_repair).getVisibility());
    }

    /**
     * Repairing a runtime permission that was never asked for shows the system's dialog; once it has
     * been asked for and there is no rationale (turned down for good), repair opens the settings.
     */
    @Test
    public void repairAsksForANeverAskedPermissionBeforeSendingTheUserToTheSettings() {
        ActivityController<JpWFPermissionActivity> controller = Robolectric.buildActivity(JpWFPermissionActivity.class).setup();
        ListView list = controller.get().findViewById(R.id.lv_permission);
        state(list, 3).performClick(); // contacts
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(controller.get()).getNextStartedActivity().getAction());
        state(list, 3).performClick();
        Intent settings = shadowOf(controller.get()).getNextStartedActivity(); // the app's own page
        assertTrue(settings.getDataString().endsWith(controller.get().getPackageName()));
    }

    /**
     * One-click repair opens each item's repair in turn as the user comes back (the wallpaper item
     * has no chooser here and passes on at once), then asks about auto-start.
     */
    @Test
    public void oneClickRepairGoesThroughEveryItemThenAsksAboutAutoStart() {
        ActivityController<JpWFPermissionActivity> controller = Robolectric.buildActivity(JpWFPermissionActivity.class).setup();
        controller.get().findViewById(R.id.tx_one_click_repair).performClick();
        for (int i = 0; i < 4; i++) {
            assertNotNull(shadowOf(controller.get()).getNextStartedActivity());
            assertNull(ShadowDialog.getLatestDialog());
            controller.pause().stop().restart().start().resume();
        }
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(controller.get()).getNextStartedActivity().getAction());
        controller.pause().stop().restart().start().resume();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }
}
