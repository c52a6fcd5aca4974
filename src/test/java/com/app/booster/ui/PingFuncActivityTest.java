/*
 * Opens the ping screen and waits with LocalServer.await until the twelfth row exists. It then
 * checks every row's delay text, the first row's server label, and that the pinging notice has
 * been hidden. The rows are looked up through a fixed array of ids, so adding or removing a row
 * means changing both the array and the await condition.
 */
package com.app.booster.ui;

import static app.core.LocalServer.await;
import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.JpWFPingFuncActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PingFuncActivityTest {

    @Test
    public void runsTheTwelveRowsAndShowsEachResult() throws Exception {
        JpWFPingFuncActivity activity = Robolectric.buildActivity(JpWFPingFuncActivity.class).setup().get();
        // The wait ends once the last id in the array can be found.
        await(() -> activity.findViewById(R.id.ping_item_12) != null);

        int[] rows = {R.id.ping_item_1, R.id.ping_item_2, R.id.ping_item_3, R.id.ping_item_4, R.id.ping_item_5,
                R.id.ping_item_6, R.id.ping_item_7, R.id.ping_item_8, R.id.ping_item_9, R.id.ping_item_10,
                R.id.ping_item_11, R.id.ping_item_12};
        for (int row : rows) {
            View item = activity.findViewById(row);
            // the ping command and host names are hidden strings: every ping fails and shows 999 ms
            assertEquals("999 ms", ((TextView) item.findViewById(R.id.tv_ping_delay)).getText().toString());
        }
        assertEquals("Baidu", ((TextView) activity.findViewById(R.id.ping_item_1).findViewById(R.id.tv_server_info)).getText().toString());
        // GONE here means the screen has left its pinging state.
        assertEquals(View.GONE, activity.findViewById(R.id.pinging_toast).getVisibility());
    }
}
