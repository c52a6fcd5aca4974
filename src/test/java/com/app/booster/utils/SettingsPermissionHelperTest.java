/*
 * Robolectric test of SettingsPermissionHelper.startRelayForResult. A plain activity asks for the
 * relay, and the test follows the started intent into JpWFRelayActivity.
 */
package com.app.booster.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.app.booster.activity.JpWFRelayActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SettingsPermissionHelperTest {

    @Test
    public void relayOpensTheSettingsScreenAndWaitsForTheUser() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        SettingsPermissionHelper.startRelayForResult(caller, SettingsPermissionHelper.REQUEST_CODE_A, 4);
        // The helper must start the relay for a result, and the intent must target
        // JpWFRelayActivity.
        Intent relayIntent = shadowOf(caller).getNextStartedActivityForResult().intent;
        assertEquals(JpWFRelayActivity.class.getName(), relayIntent.getComponent().getClassName());

        // Built from the captured intent, the relay starts another activity during setup and must
        // not be finishing afterwards.
        JpWFRelayActivity relay = Robolectric.buildActivity(JpWFRelayActivity.class, relayIntent).setup().get();
        assertNotNull(shadowOf(relay).getNextStartedActivity());
        assertFalse(relay.isFinishing());
    }
}
