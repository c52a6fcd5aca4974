package com.app.booster.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.job.JobScheduler;
import android.content.BroadcastReceiver;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import app.core.AppInfoManager;

@RunWith(RobolectricTestRunner.class)
public class PackageChangeReceiverTest {

    /**
     * A removal reaches the receiver that the application registers. The receiver's own action
     * checks and the job scheduler's service name are hidden strings (README), so no job is
     * scheduled and AppInfoManager keeps the removed app's flag: the job stops there.
     */
    @Test
    public void aRemovalReachesTheReceiverAndStopsBeforeTheJob() {
        Application app = RuntimeEnvironment.getApplication();
        Intent removed = new Intent(Intent.ACTION_PACKAGE_REMOVED, Uri.parse("package:com.example.notes"));
        List<BroadcastReceiver> receivers = shadowOf(app).getReceiversForIntent(removed);
        assertEquals(1, receivers.size());
        assertTrue(receivers.get(0) instanceof PackageChangeReceiver);

        AppInfoManager.getInstance(app).saveFlag("com.example.notes", AppInfoManager.STATUS_ALLOWED);
        app.sendBroadcast(removed);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(app.getSystemService(JobScheduler.class).getAllPendingJobs().isEmpty());
        assertEquals(AppInfoManager.STATUS_ALLOWED, AppInfoManager.getInstance(app).getFlag("com.example.notes"));
    }
}
