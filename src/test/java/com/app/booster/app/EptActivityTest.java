/*
 * Checks that EptActivity acts as a trampoline. It starts the intent given in its EXTRA_INTENT
 * extra, adding FLAG_ACTIVITY_NEW_TASK, and finishes itself only after a delay on the main looper.
 */
package com.app.booster.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.app.booster.activity.JpWFRelayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class EptActivityTest {

    @Test
    public void startsTheIntentHandedToItThenFinishes() {
        Intent target = new Intent(RuntimeEnvironment.getApplication(), JpWFRelayActivity.class);
        Intent trampoline = new Intent(RuntimeEnvironment.getApplication(), EptActivity.class)
                .putExtra(EptActivity.EXTRA_INTENT, target);
        // setup runs create, start and resume, so the forwarding must already have happened by the
        // time it returns.
        EptActivity activity = Robolectric.buildActivity(EptActivity.class, trampoline).setup().get();

        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(new ComponentName(activity, JpWFRelayActivity.class), started.getComponent());
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Not finishing right after the start shows that the finish is posted with a delay rather
        // than done during creation.
        assertFalse(activity.isFinishing());

        // Three seconds of simulated main-looper time must cover that delay; a finish scheduled
        // any later would fail the next assertion.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(activity.isFinishing());
    }
}
