/*
 * Checks how PermissionAdapter renders one granted and one missing PermissionItem. A granted row
 * shows the granted text in a disabled state view. A missing row shows the repair text and its
 * name. Clicking the repair state passes that same item instance to the repair listener.
 */
package app.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;

import android.app.Application;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.app.booster.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PermissionAdapterTest {

    @Test
    public void grantedItemsShowAsGrantedAndOthersOfferRepair() {
        Application app = RuntimeEnvironment.getApplication();
        PermissionItem granted = new PermissionItem("start", "Auto start", false, R.drawable.ic_permission_start);
        PermissionItem missing = new PermissionItem("contacts", "Contacts", false, R.drawable.ic_permission_contect);
        // Only the first item is marked granted, so the two rows take opposite branches of the
        // adapter.
        granted.setGranted(true);
        PermissionAdapter adapter = new PermissionAdapter(app, Arrays.asList(granted, missing));
        List<PermissionItem> repaired = new ArrayList<>();
        // The listener records each item it receives, so the test can check how many repair clicks
        // arrived and which item each carried.
        adapter.setRepairListener(repaired::add);
        FrameLayout parent = new FrameLayout(app);

        TextView grantedState = adapter.getView(0, null, parent).findViewById(R.id.permission_state);
        assertEquals(app.getString(R.string.permission_granted), grantedState.getText().toString());
        // A disabled state view means the granted row offers no repair action.
        assertFalse(grantedState.isEnabled());

        View row = adapter.getView(1, null, parent);
        TextView missingState = row.findViewById(R.id.permission_state);
        assertEquals(app.getString(R.string.permission_repair), missingState.getText().toString());
        assertEquals("Contacts", ((TextView) row.findViewById(R.id.permission_name)).getText().toString());
        missingState.performClick();
        assertEquals(1, repaired.size());
        // assertSame checks that the listener gets the adapter's own item object, not a copy.
        assertSame(missing, repaired.get(0));
    }
}
