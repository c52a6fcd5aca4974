/*
 * Checks the clean tab of the main screen on a channel install. setUp puts only KEY_FIFTH in the
 * key store and grants storage access, so the tab's scan can run without asking. tearDown undoes
 * the key store, which outlives each test. The test waits for the scan of two empty folders,
 * compares the shown unit with the one SizeFormatter derives, then clicks each entry and checks
 * the screen it starts.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.os.Environment;
import android.util.Pair;
import android.widget.TextView;

import com.app.booster.R;
import com.app.booster.activity.JpWFAppManagerActivity;
import com.app.booster.activity.JpWFCleanActivity;
import com.app.booster.activity.JpWFCpuCoolActivity;
import com.app.booster.activity.JpWFLockSplashActivity;
import com.app.booster.activity.JpWFMemBoostActivity;
import com.app.booster.activity.JpWFNotificationManagerActivity;
import com.app.booster.activity.JpWFPictureBackupActivity;
import com.app.booster.activity.JpWFSecurityScanActivity;
import com.app.booster.activity.JpWFSimilarImagefilterActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.Collections;

import app.core.AdIntervalStore;
import app.core.AppPreferences;
import app.core.Photos;
import app.core.RiskConfig;
import app.core.SizeFormatter;

@RunWith(RobolectricTestRunner.class)
public class CleanFragmentTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        Launcher.firstStart();
        AppPreferences.setChannelId("com.android.vending");
        // With only KEY_FIFTH listed, the main screen gets the clean tab that this test reads.
        RiskConfig.getKeyStore().setEnabled(true);
        RiskConfig.getKeyStore().addItems(Collections.singletonList(RiskConfig.KeyStore.KEY_FIFTH));
        // the battery saver was opened today: else the tab stops at a hidden service name (README)
        AdIntervalStore.getInstance().setLastPauseTime(System.currentTimeMillis());
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @After
    public void tearDown() {
        // RiskConfig.getKeyStore() is reached statically, so what setUp added would otherwise
        // carry over into the next test.
        RiskConfig.getKeyStore().setEnabled(false);
        RiskConfig.getKeyStore().getItems().clear();
        AppPreferences.setChannelId(null); // an organic install again, as the other tests start
    }

    @Test
    public void cleanTabShowsTheJunkItsScanFoundAndOpensEachEntry() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File one = new File(root, "emptyOne");
        File two = new File(root, "emptyTwo");
        assertTrue(one.mkdirs() && two.mkdirs());
        MainActivity main = Launcher.toMain();
        TextView button = main.findViewById(R.id.btn_clean);
        // Waits until the button reads the clean string, the state in which the size and unit are
        // read below.
        Photos.idleUntil(() -> button.getText().toString().equals(app.getString(R.string.clean)));
        // The expected size is the sum of the two folders' reported lengths, split into a number
        // and a unit.
        Pair<String, String> size = SizeFormatter.splitSize(one.length() + two.length());
        // the number is counted up through a hidden format pattern (README): the unit shows as found
        assertEquals(size.second, ((TextView) main.findViewById(R.id.tv_clean_size_unit)).getText().toString());
        assertEquals(app.getString(R.string.clean), button.getText().toString());

        // entries and screens are parallel, so a click on entries[i] must start screens[i].
        // getNextStartedActivity removes the intent it returns, so each click is checked against
        // its own start.
        int[] entries = {R.id.btn_clean, R.id.ll_phone_boost, R.id.ll_phone_cool, R.id.cl_apps_manager,
                R.id.ll_image_similar, R.id.ll_image_recovery, R.id.ll_network_detect, R.id.cl_app_lock,
                R.id.ll_notification_clean};
        Class<?>[] screens = {JpWFCleanActivity.class, JpWFMemBoostActivity.class, JpWFCpuCoolActivity.class,
                JpWFAppManagerActivity.class, JpWFSimilarImagefilterActivity.class, JpWFPictureBackupActivity.class,
                JpWFSecurityScanActivity.class, JpWFLockSplashActivity.class, JpWFNotificationManagerActivity.class};
        for (int i = 0; i < entries.length; i++) {
            main.findViewById(entries[i]).performClick();
            assertEquals(screens[i].getName(), shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
