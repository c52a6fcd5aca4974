package com.app.booster.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.os.Looper;
import android.os.Process;
import android.service.notification.StatusBarNotification;
import android.view.View;

import com.app.booster.R;
import com.app.booster.activity.JpWFNotificationManagerActivity;
import com.google.android.material.switchmaterial.SwitchMaterial;

import org.json.JSONObject;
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

import java.time.Duration;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

import app.core.AdIntervalStore;
import app.core.AppDataStore;

@RunWith(RobolectricTestRunner.class)
public class NotificationMonitorTest {
    private static final String CHAT = "com.example.chat";
    private Application app;
    private NotificationMonitor monitor;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // the stores outlive one test's Application in the test JVM: start them on this test's files
        ReflectionHelpers.setStaticField(AdIntervalStore.class, "instance", null);
        ReflectionHelpers.setStaticField(AppDataStore.class, "instance", null);
        AdIntervalStore.initialize(app);
        PackageInfo info = new PackageInfo();
        info.packageName = CHAT;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = CHAT;
        shadowOf(app.getPackageManager()).installPackage(info);
        ResolveInfo launcher = new ResolveInfo();
        launcher.activityInfo = new ActivityInfo();
        launcher.activityInfo.packageName = CHAT;
        launcher.activityInfo.name = CHAT + ".Main";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(CHAT), launcher);
        monitor = Robolectric.buildService(NotificationMonitor.class).create().get();
    }

    /** The whitelist screen, with its app list loaded. */
    private JpWFNotificationManagerActivity openWhiteList() {
        JpWFNotificationManagerActivity screen = Robolectric.buildActivity(JpWFNotificationManagerActivity.class).setup().get();
        for (int i = 0; i < 100 && screen.findViewById(R.id.progress_bar).getVisibility() == View.VISIBLE; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
        return screen;
    }

    private static void press(View view) {
        view.setPressed(true);
        view.performClick();
    }

    /** Another app posts a notification; true when it is still in the status bar afterwards. */
    private boolean postFromChat() {
        Notification notification = new Notification.Builder(app, "chat")
                .setSmallIcon(android.R.drawable.ic_dialog_email)
                .setContentTitle("Dinner at eight").setContentText("See you there").build();
        StatusBarNotification sbn = new StatusBarNotification(CHAT, CHAT, 7, null, 10123, 0, notification,
                Process.myUserHandle(), null, System.currentTimeMillis());
        ShadowNotificationListenerService shadow = Shadow.extract(monitor);
        shadow.addActiveNotification(sbn);
        monitor.onNotificationPosted(sbn, monitor.getCurrentRanking());
        return monitor.getActiveNotifications().length == 1;
    }

    private List<JSONObject> stored() {
        return AppDataStore.getInstance(app).getNotifications();
    }

    @Test
    public void switchedOnInTheScreenAnotherAppsNotificationIsCancelledStoredAndCounted() throws Exception {
        AdIntervalStore.getInstance().setNotificationsOn(false);
        SwitchMaterial cleaner = openWhiteList().findViewById(R.id.sc_switch);
        press(cleaner);
        assertTrue(AdIntervalStore.getInstance().isNotificationsOn());

        assertFalse(postFromChat());
        assertEquals(1, stored().size());
        assertEquals(CHAT, stored().get(0).getString("package"));
        assertEquals("Dinner at eight", stored().get(0).getString("title"));
        assertEquals("See you there", stored().get(0).getString("text"));
        Intent count = shadowOf(app).getBroadcastIntents().stream()
                .filter(sent -> NotificationMonitor.actionName.equals(sent.getAction())).findFirst().get();
        assertEquals(NotificationMonitor.actionName, count.getAction());
        assertEquals(1, count.getIntExtra(NotificationMonitor.extraCount, 0));
    }

    @Test
    public void anAppOnTheWhitelistKeepsItsNotification() {
        // what the whitelist screen's rows store when an app is checked
        AdIntervalStore.getInstance().setExcludedTags(new HashSet<>(Collections.singleton(CHAT)));
        assertTrue(postFromChat());
        assertTrue(stored().isEmpty());
    }

    @Test
    public void switchedOffInTheScreenNothingIsTouched() {
        press(openWhiteList().findViewById(R.id.sc_switch));
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm_positive).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(AdIntervalStore.getInstance().isNotificationsOn());

        assertTrue(postFromChat());
        assertTrue(stored().isEmpty());
        for (Intent sent : shadowOf(app).getBroadcastIntents()) {
            assertFalse(NotificationMonitor.actionName.equals(sent.getAction()));
        }
    }
}
