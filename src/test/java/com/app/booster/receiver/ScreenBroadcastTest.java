/*
 * Checks the screen-on receiver and the time-window rule in TimeUtils. The first test finds
 * ScreenBroadcast as the only receiver for ACTION_SCREEN_ON, turns on RiskConfig's state and sends
 * the broadcast, then expects AdIntervalStore's last selected index to be unchanged. The second
 * test builds HH:mm strings around the current minute and checks which ends of a window count as
 * inside.
 */
package com.app.booster.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import app.core.AdIntervalStore;
import app.core.RiskConfig;
import app.core.TimeUtils;

@RunWith(RobolectricTestRunner.class)
public class ScreenBroadcastTest {

    private static final long HOUR = 60 * 60 * 1000L;

    private static String hm(long time) {
        // Formats in the JVM's default time zone, with a fixed locale so the digits stay ASCII.
        return new SimpleDateFormat("HH:mm", Locale.US).format(new Date(time));
    }

    // The receiver's action and its time window are hidden strings (README): the screen-on
    // broadcast reaches it, but it never takes the broadcast as its own, so nothing moves.
    @Test
    public void aScreenOnBroadcastReachesTheReceiverAndLeavesTheIndexWhileItsTextIsHidden() {
        Application app = RuntimeEnvironment.getApplication();
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(new Intent(Intent.ACTION_SCREEN_ON));
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof ScreenBroadcast);

        RiskConfig.getState().enabled = true;
        int index = AdIntervalStore.getLastSelectedIndex();
        app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
        // Four seconds of main-looper time lets any delayed work the receiver posts run before the
        // index is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(4));
        assertEquals(index, AdIntervalStore.getLastSelectedIndex());
    }

    @Test
    public void theWindowHoldsItsFirstMinuteNotItsLastAndMayWrapMidnight() {
        boolean fromNow, toNow, wrapping;
        String minute;
        // The loop repeats if the clock minute changed while the windows were checked, so all
        // three checks see the same minute.
        do { // again if the minute turned meanwhile
            long now = System.currentTimeMillis();
            minute = hm(now);
            // Window from now to an hour ahead: the start minute itself counts as inside.
            fromNow = TimeUtils.isWithinWindow(minute, hm(now + HOUR));
            // Window from an hour ago to now: the end minute counts as outside.
            toNow = TimeUtils.isWithinWindow(hm(now - HOUR), minute);
            // A start later than the end means the window wraps past midnight. At 10:00, for
            // example, the window 09:00 to 08:00 runs through midnight and holds 10:00.
            wrapping = TimeUtils.isWithinWindow(hm(now - HOUR), hm(now - 2 * HOUR));
        } while (!minute.equals(hm(System.currentTimeMillis())));
        assertTrue(fromNow);
        assertFalse(toNow);
        assertTrue(wrapping);
    }
}
