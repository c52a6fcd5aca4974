/*
 * Exercises the notification cleaner through NotificationMonitor, a listener service created once
 * per test without being bound. postFromChat posts a notification from a fake installed app into
 * the shadow listener, then reports whether it is still active; the tests also check what
 * AppDataStore stored. The three tests vary what decides the outcome: the switch turned on from
 * the clean tab, a whitelist of excluded packages, and the switch turned off after the
 * confirmation dialog. tearDown resets the key store and channel that the first test changes.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.JpWFNotificationManagerActivity;
import com.app.booster.service.NotificationMonitor;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNotificationListenerService;
import org.robolectric.util.ReflectionHelpers;

import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.core.AdIntervalStore;
import app.core.AppDataStore;
import app.core.AppPreferences;
import app.core.RiskConfig;

@RunWith(RobolectricTestRunner.class)
public class NotificationWhiteListActivityTest {
    /**
     * The one package used for the install, the posted notification and the whitelist entry.
     */
    private static final String CHAT = "com.example.chat";
    private final Application app = RuntimeEnvironment.getApplication();
    private NotificationMonitor monitor;

    @Before
    public void setUp() {
        Launcher.firstStart();
        // the store outlives one test's Application in the test JVM: start it on this test's files
        ReflectionHelpers.setStaticField(AppDataStore.class, "instance", null);
        PackageInfo info = new PackageInfo();
        info.packageName = CHAT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CHAT;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = CHAT;
        launcher.activityInfo.name = CHAT + ".Main";
        // Registering a launcher activity for the package makes a MAIN/LAUNCHER query for it
        // resolve.
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(CHAT), launcher);
        // Only onCreate runs; notifications reach the service by direct calls in postFromChat.
        monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
    }

    @After
    public void tearDown() {
        RiskConfig.getKeyStore().setEnabled(false);
        RiskConfig.getKeyStore().getItems().clear();
        AppPreferences.setChannelId(null); // an organic install again, as the other tests start
    }

    private static void press(View view) {
        // Setting the pressed state before the click makes the press look like a real user tap to
        // any listener that checks isPressed.
        view.setPressed(true);
        view.performClick();
    }

    /** Another app posts a notification; true when it is still in the status bar afterwards. */
    private boolean postFromChat() {
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle("Dinner at eight").setContentText("See you there")
                .setTicker("Dinner at eight").build();
        // Notification id 7 and uid 10123, posted now, with no tag.
        StatusBarNotification sbn = new StatusBarNotification(CHAT, CHAT, 7, null, 10123, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
        ShadowNotificationListenerService shadow = Shadow.extract(monitor);
        // Adding it to the shadow's active list first means a cancel by the monitor removes it, so
        // getActiveNotifications reflects what the monitor did.
        shadow.addActiveNotification(sbn);
        monitor.onNotificationPosted(sbn, monitor.getCurrentRanking());
        Launcher.run(0);
        // Exactly one active notification means the monitor did not cancel it.
        return monitor.getActiveNotifications().length == 1;
    }

    private List<JSONObject> stored() {
        // The notifications the monitor saved, each as a JSON object with package, title and text.
        return AppDataStore.getInstance(app).getNotifications();
    }

    @Test
    public void switchedOnFromTheCleanTabAnotherAppsNotificationIsCancelledStoredAndCountedOnTheTab() throws Exception {
        // This is the same state MenuActivityTest sets up, so the clean tab offers the
        // notification entry.
        AppPreferences.setChannelId("com.android.vending");
        RiskConfig.getKeyStore().setEnabled(true);
        RiskConfig.getKeyStore().addItems(Collections.singletonList(RiskConfig.KeyStore.KEY_FIFTH));
        AdIntervalStore.getInstance().setLastPauseTime(System.currentTimeMillis()); // see CleanFragmentTest
        // The switch starts off here, so the press below turns it on.
        AdIntervalStore.getInstance().setNotificationsOn(false);
        MainActivity main = Launcher.toMain();
        main.findViewById(R.id.ll_notification_clean).performClick();
        Activity screen = Launcher.open(shadowOf(app).getNextStartedActivity());
        assertTrue(screen instanceof JpWFNotificationManagerActivity);
        press(screen.findViewById(R.id.sc_switch));
        assertTrue(AdIntervalStore.getInstance().isNotificationsOn());

        // False means the notification was cancelled.
        assertFalse(postFromChat());
        assertEquals(1, stored().size());
        assertEquals(CHAT, stored().get(0).getString("package"));
        assertEquals("Dinner at eight", stored().get(0).getString("title"));
        // title and text extras are read under hidden keys: the ticker gives the title
        assertEquals("", stored().get(0).getString("text"));
        TextView count = main.findViewById(R.id.notification_count_badge);
        assertEquals(View.VISIBLE, count.getVisibility());
        // The badge text is the count 1 put through the screen's format string.
        assertEquals(String.format(app.getString(R.string.home_main_function_notification_number), 1), count.getText().toString());
    }

    @Test
    public void anAppOnTheWhitelistKeepsItsNotification() {
        // what the whitelist screen's rows store when an app is checked
        AdIntervalStore.getInstance().setExcludedTags(new HashSet<>(Collections.singleton(CHAT)));
        // A package in the excluded set keeps its notification, and nothing is stored for it.
        assertTrue(postFromChat());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void switchedOffInTheScreenNothingIsTouched() {
        // The press turns the switch off, and that shows a dialog to confirm it.
        press(Robolectric.buildActivity(JpWFNotificationManagerActivity.class).setup().get().findViewById(R.id.sc_switch));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        // Confirming closes the dialog and saves the off state.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AdIntervalStore.getInstance().isNotificationsOn());

        assertTrue(postFromChat());
        assertTrue(stored().isEmpty());
        // None of the broadcasts sent during the test carries the monitor's action, so the monitor
        // sent nothing.
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse(NotificationMonitor.actionName.equals(sent.getAction()));
        }
    }
}
