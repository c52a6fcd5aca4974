package com.app.booster.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeReceiverTest {

    // The receiver's own action checks and the job scheduler's service name are hidden strings,
    // so the work after the broadcast does not run here (README); the registration does.
    @Test
    public void theApplicationRegistersTheReceiverForPackageRemovals() {
        Application app = RuntimeEnvironment.getApplication();
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(
                new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.chat")));
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof PackageChangeReceiver);
    }
}
