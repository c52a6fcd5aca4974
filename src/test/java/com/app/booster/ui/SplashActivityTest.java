/*
 * Takes the splash screen through three starts. Declining the privacy dialog finishes the splash
 * without starting anything, accepting it opens the main screen, and a start after acceptance
 * shows no dialog and goes straight to the main screen. privacyDialog checks that the newest
 * dialog is showing and identifies it by the text of its positive button.
 */
package com.app.booster.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.app.booster.R;
import com.app.booster.activity.JpWFMainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    @Before
    public void setUp() {
        Launcher.firstStart();
    }

    private static AlertDialog privacyDialog() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.privacy_agree),
                ((AlertDialog) dialog).getButton(AlertDialog.BUTTON_POSITIVE).getText().toString());
        // The cast succeeds because the privacy dialog is an androidx AlertDialog, whose buttons
        // the test presses.
        return (AlertDialog) dialog;
    }

    @Test
    public void firstStartAsksForAgreementAndTheNextStartGoesStraightToTheMainScreen() throws Exception {
        Activity splash = Launcher.launch();
        privacyDialog().getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        Launcher.run(5);
        assertTrue(splash.isFinishing());
        // After declining, the splash is finishing and no activity was started.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());

        Launcher.launch();
        privacyDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Launcher.run(5);
        assertTrue(Launcher.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) instanceof JpWFMainActivity);

        // reset clears Robolectric's dialog record, so a null from getLatestDialog proves the
        // third start opened no dialog and did not just find an old one.
        ShadowDialog.reset();
        splash = Launcher.launch();
        assertNull(ShadowDialog.getLatestDialog());
        Launcher.run(5);
        assertTrue(splash.isFinishing());
        assertTrue(Launcher.open(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) instanceof JpWFMainActivity);
    }
}
