/*
 * Checks EventTracker's milestone events: the listener records each name that fires, and
 * CounterStore keeps the full count under the base name.
 */
package app.core;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class EventTrackerTest {

    @Test
    public void milestonesFireAtTheThirdFifthAndEighthCountOnly() {
        List<String> fired = new ArrayList<>();
        EventTracker.setListener((name, value) -> fired.add(name));
        for (int i = 0; i < 9; i++) {
            EventTracker.getInstance().reportFirstEvent();
        }
        for (int i = 0; i < 5; i++) {
            EventTracker.getInstance().reportSecondEvent();
        }

        // The base names are read back from what fired by dropping the last character, e.g. a name
        // ending in 3. Nine first events fire only at 3, 5 and 8; five second events fire only at
        // 5, the fourth name recorded.
        String first = fired.get(0).substring(0, fired.get(0).length() - 1);
        String second = fired.get(3).substring(0, fired.get(3).length() - 1);
        assertEquals(Arrays.asList(first + 3, first + 5, first + 8, second + 5), fired);
        assertEquals(9, CounterStore.getInstance().getInt(first, 0));
        assertEquals(5, CounterStore.getInstance().getInt(second, 0));
    }
}
