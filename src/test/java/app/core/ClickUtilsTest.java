package app.core;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ClickUtilsTest {

    @Test
    public void aSecondClickOnTheSameViewWithinTheWindowIsDropped() {
        View button = new View(RuntimeEnvironment.getApplication());
        button.setId(1);
        View other = new View(RuntimeEnvironment.getApplication());
        other.setId(2);
        ClickUtils.reset();

        assertFalse(ClickUtils.isFastClick(button));
        ShadowSystemClock.advanceBy(Duration.ofMillis(499));
        assertTrue(ClickUtils.isFastClick(button));
        assertFalse(ClickUtils.isFastClick(other));
        ShadowSystemClock.advanceBy(Duration.ofMillis(500));
        assertFalse(ClickUtils.isFastDoubleClick(other));
    }
}
