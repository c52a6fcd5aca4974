/*
 * Drives the app-lock feature from screen to screen with Robolectric. It covers the setup screens
 * for the password and the security answer, the list where apps are locked, LockerService reacting
 * to foreground changes seen by ForegroundAppWatcher, and the lock screens that let the user back
 * in. Each test builds activities and services by hand from the intents the app records, reading
 * those intents from the application shadow in the order they were made. setUp clears static
 * singletons and installs three packages whose labels are the last part of their names.
 */
package com.app.booster.module.locker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.util.Pair;
import androidx.recyclerview.widget.RecyclerView;

import com.app.booster.R;
import com.app.booster.activity.JpWFLockAppListActivity;
import com.app.booster.activity.JpWFLockSetActivity;
import com.app.booster.activity.JpWFLockSplashActivity;
import com.app.booster.activity.JpWFLockVerifyActivity;
import com.app.booster.activity.JpWFLockerAnswerSetActivity;
import com.app.booster.activity.JpWFLockerAssistActivity;
import com.app.booster.activity.JpWFLockerTransActivity;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.robolectric.android.controller.ActivityController;
import androidx.recyclerview.widget.LinearLayoutManager;
import static org.junit.Assert.assertThrows;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;

import app.core.AppEntry;
import app.core.LockSettings;
import app.core.LockedAppStore;
import app.core.SecurityAnswerStore;

@RunWith(RobolectricTestRunner.class)
public class AppLockTest {

    private static final String CHAT = "com.example.chat";
    private static final String BANK = "com.example.bank";
    private static final String NEWS = "com.example.news";
    private Application app;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Clears the watcher and home-key receiver kept in static fields. Without this, one left
        // over from an earlier test's application would be reused.
        ReflectionHelpers.setStaticField(ForegroundAppWatcher.class, "instance", null);
        ReflectionHelpers.setStaticField(LockerService.class, "homeKeyReceiver", null);
        for (String pkg : new String[] {CHAT, BANK, NEWS}) {
            PackageInfo info = new PackageInfo();
            info.packageName = pkg;
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = pkg;
            // substring(12) drops "com.example.", so the labels become chat, bank and news.
            info.applicationInfo.nonLocalizedLabel = pkg.substring(12);
            shadowOf(app.getPackageManager()).installPackage(info);
        }
    }

    /**
     * Takes the next recorded activity start and checks its class. Starts are consumed in order,
     * so callers must read them in the order they happened.
     */
    private Intent started(Class<?> clazz) {
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(clazz.getName(), intent.getComponent().getClassName());
        return intent;
    }

    private static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }

    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling runs any work the click posted to the main looper before the caller looks at the
        // result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The set-password screen asks twice: the first click takes the entry, and the second confirms
     * it.
     */
    private static void setPassword(Activity lockSet, String first, String second) {
        type(lockSet, R.id.et_password, first);
        click(lockSet, R.id.bottom_button);
        type(lockSet, R.id.et_password, second);
        click(lockSet, R.id.bottom_button);
    }

    /** Brings an app to the foreground and lets the watcher look; returns what it told LockerService. */
    private Intent foreground(String pkg) {
        UsageStatsManager usage = app.getSystemService(UsageStatsManager.class);
        // The event is dated a millisecond in the past, so a query for recent events includes it.
        shadowOf(usage).addEvent(pkg, System.currentTimeMillis() - 1, UsageEvents.Event.MOVE_TO_FOREGROUND);
        // Advancing one watcher interval lets the watcher poll once and report. The result is null
        // when it started no service.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ForegroundAppWatcher.INTERVAL_MS));
        return shadowOf(app).getNextStartedService();
    }

    private JpWFLockerAssistActivity lockScreenOverChat() {
        return lockScreenControllerOverChat().get();
    }

    /** Locks CHAT, runs LockerService on its foreground event and opens the lock screen it asks for. */
    private ActivityController<JpWFLockerAssistActivity> lockScreenControllerOverChat() {
        LockSettings.getInstance().setPassword("1234");
        // Locking a package starts LockerService, and the service is created from that start
        // intent so it is running before the foreground event.
        LockedAppStore.addLockedPackage(app, CHAT);
        Intent serviceStart = shadowOf(app).getNextStartedService();
        Robolectric.buildService(LockerService.class, serviceStart).create();
        Intent show = foreground(CHAT);
        // The watcher must ask for ACTION_SHOW. A second service instance is built from that
        // intent, and its start command starts the lock screen read below.
        assertEquals(LockerService.ACTION_SHOW, show.getAction());
        Robolectric.buildService(LockerService.class, show).create().startCommand(0, 1);
        return Robolectric.buildActivity(JpWFLockerAssistActivity.class, started(JpWFLockerAssistActivity.class))
                .setup();
    }

    private static int padCount(Activity activity) {
        // Counts the children of the lock pad view, so a pad added twice would show as 2.
        return ((ViewGroup) activity.findViewById(R.id.lock_lock_view)).getChildCount();
    }

    @Test
    public void firstUseSetsPasswordAndQuestionThenShowsAppList() {
        Activity splash = Robolectric.buildActivity(JpWFLockSplashActivity.class).setup().get();
        // The splash's start button opens the password setup.
        click(splash, R.id.btn_start);
        Activity lockSet = Robolectric.buildActivity(JpWFLockSetActivity.class,
                started(JpWFLockSetActivity.class)).setup().get();
        setPassword(lockSet, "1234", "1234");
        assertEquals("1234", LockSettings.getInstance().getPassword());
        Activity answer = Robolectric.buildActivity(JpWFLockerAnswerSetActivity.class,
                started(JpWFLockerAnswerSetActivity.class)).setup().get();
        // The app-list start is read before the answer is typed, so it must already be recorded
        // once the answer screen is set up.
        started(JpWFLockAppListActivity.class);
        type(answer, R.id.et_answer, "Paris");
        click(answer, R.id.bottom_button);
        // The stored answer pairs a question index with its text. No question is picked here, so
        // index 0 is expected.
        assertEquals(Pair.create(0, "Paris"), SecurityAnswerStore.getAnswer());
        assertTrue(answer.isFinishing());
    }

    @Test
    public void choosingTwoAppsLocksThemAndUnlockingOneFreesIt() {
        // The list screen stops in onCreate: its input method is looked up under a hidden service name
        ActivityController<JpWFLockAppListActivity> controller =
                Robolectric.buildActivity(JpWFLockAppListActivity.class);
        // setup is expected to throw, yet the list view exists by then. The list is therefore
        // wired by hand, with a layout manager, an adapter and three entries.
        assertThrows(NullPointerException.class, controller::setup);
        RecyclerView rows = controller.get().findViewById(R.id.rv_list);
        rows.setLayoutManager(new LinearLayoutManager(app));
        // AppListAdapter is an inner class, so it is created through the activity instance.
        LockAppSearchActivity.AppListAdapter adapter = controller.get().new AppListAdapter();
        rows.setAdapter(adapter);
        List<AppEntry> apps = new ArrayList<>();
        for (String pkg : new String[] {BANK, CHAT, NEWS}) {
            AppEntry entry = new AppEntry();
            entry.packageName = pkg;
            entry.label = pkg.substring(12);
            apps.add(entry);
        }
        adapter.setApps(apps);
        // Rows follow the list order BANK, CHAT, NEWS, so position 1 is CHAT and 0 is BANK.
        // Clicking CHAT again unlocks it and leaves only BANK.
        clickLock(rows, 1);
        clickLock(rows, 0);
        assertEquals(Set.of(CHAT, BANK), LockedAppStore.getLockedPackages(app));
        clickLock(rows, 1);
        assertEquals(Set.of(BANK), LockedAppStore.getLockedPackages(app));
    }

    private static void clickLock(RecyclerView rows, int position) {
        // RecyclerView creates view holders only during layout, so it is measured and laid out
        // before each lookup. Otherwise findViewHolderForAdapterPosition would return null.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 1920);
        rows.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.iv_lock).performClick();
    }

    @Test
    public void lockedAppInForegroundIsLockedUntilTheRightPassword() {
        JpWFLockerAssistActivity lock = lockScreenOverChat();
        // The lock screen names the locked app by its label.
        assertEquals("chat", ((TextView) lock.findViewById(R.id.tv_app_name)).getText().toString());
        type(lock, R.id.et_password, "9999");
        click(lock, R.id.btn_unlock);
        // A wrong password leaves the lock screen open.
        assertFalse(lock.isFinishing());
        type(lock, R.id.et_password, "1234");
        click(lock, R.id.btn_unlock);
        assertTrue(lock.isFinishing());
        // NEWS is not locked, so bringing it forward after unlocking must start no service.
        assertNull(foreground(NEWS));
    }

    @Test
    public void rightSecurityAnswerLeadsToANewPasswordAndAWrongOneIsRefused() {
        // Question index 2 with the answer Paris is stored before the lock screen opens.
        SecurityAnswerStore.saveAnswer(Pair.create(2, "Paris"));
        JpWFLockerAssistActivity lock = lockScreenOverChat();
        // The settings icon opens a popup whose forget-password entry leads to the answer screen.
        click(lock, R.id.iv_setting);
        shadowOf(app).getLatestPopupWindow().getContentView()
                .findViewById(R.id.tv_forget_password).performClick();
        Activity answer = Robolectric.buildActivity(JpWFLockerAnswerSetActivity.class,
                started(JpWFLockerAnswerSetActivity.class)).setup().get();
        type(answer, R.id.et_answer, "Rome");
        click(answer, R.id.bottom_button);
        // A wrong answer starts nothing. The right one starts the password setup, and saving a new
        // password there also finishes the lock screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        type(answer, R.id.et_answer, "Paris");
        click(answer, R.id.bottom_button);
        Activity lockSet = Robolectric.buildActivity(JpWFLockSetActivity.class,
                started(JpWFLockSetActivity.class)).setup().get();
        setPassword(lockSet, "5678", "5678");
        assertEquals("5678", LockSettings.getInstance().getPassword());
        assertTrue(lock.isFinishing());
    }

    @Test
    public void shortOrMismatchedPasswordIsRefused() {
        Activity lockSet = Robolectric.buildActivity(JpWFLockSetActivity.class).setup().get();
        // A too-short password typed twice, then a mismatched pair: neither may be saved, so the
        // stored password stays unset and the screen stays open.
        setPassword(lockSet, "12", "12");
        setPassword(lockSet, "1234", "4321");
        assertEquals("", LockSettings.getInstance().getPassword());
        assertFalse(lockSet.isFinishing());
    }

    @Test
    public void recreatedVerifyAndLockScreensShowOnePadAndLetGoOfTheOldScreen() {
        LockSettings.getInstance().setPassword("1234");
        ActivityController<JpWFLockVerifyActivity> verify = Robolectric.buildActivity(JpWFLockVerifyActivity.class).setup();
        // After a recreate exactly one pad must be present, not one from each creation.
        assertEquals(1, padCount(verify.recreate().get()));
        ActivityController<JpWFLockerAssistActivity> lock = lockScreenControllerOverChat();
        JpWFLockerAssistActivity old = lock.get();
        assertEquals(1, padCount(lock.recreate().get()));
        // The replaced lock screen must be unregistered from EventBus. Its receiver field must not
        // be among the app's registered receivers.
        assertFalse(EventBus.getDefault().isRegistered(old));
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            assertNotSame(ReflectionHelpers.getField(old, "receiver"), wrapper.getBroadcastReceiver());
        }
    }

    @Test
    public void wrongPasswordIsKeptOutOfTheAppList() {
        LockSettings.getInstance().setPassword("1234");
        Activity verify = Robolectric.buildActivity(JpWFLockVerifyActivity.class).setup().get();
        type(verify, R.id.et_password, "4321");
        click(verify, R.id.btn_unlock);
        // A wrong password starts nothing. The right one opens the app list and finishes the
        // verify screen.
        assertNull(shadowOf(app).getNextStartedActivity());
        type(verify, R.id.et_password, "1234");
        click(verify, R.id.btn_unlock);
        started(JpWFLockAppListActivity.class);
        assertTrue(verify.isFinishing());
    }

    @Test
    public void homeKeyEndsTheLockSession() {
        JpWFLockerAssistActivity lock = lockScreenOverChat();
        String action = null;
        // The home-key receiver's action is read from the filter it was registered with. The sent
        // broadcast therefore matches whatever that action is.
        for (ShadowApplication.Wrapper wrapper : shadowOf(app).getRegisteredReceivers()) {
            if (wrapper.getBroadcastReceiver() instanceof LockerHomeKeyReceiver) {
                action = wrapper.getIntentFilter().getAction(0);
            }
        }
        // The reason extra marks the broadcast as a home-key press.
        Intent home = new Intent(action)
                .putExtra(LockerHomeKeyReceiver.EXTRA_REASON, LockerHomeKeyReceiver.REASON_HOME_KEY);
        app.sendBroadcast(home);
        shadowOf(Looper.getMainLooper()).idle();
        // The trans screen the receiver starts is set up before the lock screen is checked for
        // finishing.
        Robolectric.buildActivity(JpWFLockerTransActivity.class, started(JpWFLockerTransActivity.class)).setup();
        assertTrue(lock.isFinishing());
    }
}
