/*
 * Checks BaseLazyFragment's visibility hooks with a counting subclass. onLazyLoad must run once,
 * on the first showing, while onVisible runs on every showing. Showings are counted across
 * hide/show transactions and an activity pause/resume.
 */
package com.app.booster.base;

import static org.junit.Assert.assertEquals;

import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class BaseLazyFragmentTest {

    public static class Page extends BaseLazyFragment {
        int loads;
        int shows;

        @Override
        public void onLazyLoad() {
            loads++;
        }

        @Override
        public void onVisible() {
            shows++;
        }
    }

    @Test
    public void loadsOnceWhenFirstShownAndRunsItsVisibleWorkEachTimeItShows() {
        ActivityController<FragmentActivity> screen = Robolectric.buildActivity(FragmentActivity.class).setup();
        FragmentManager fm = screen.get().getSupportFragmentManager();
        Page page = new Page();
        // The fragment is added hidden, so nothing has been shown yet and no load is expected.
        fm.beginTransaction().add(android.R.id.content, page).hide(page).commitNow();
        assertEquals(0, page.loads);

        fm.beginTransaction().show(page).commitNow();
        screen.pause().resume();
        fm.beginTransaction().hide(page).commitNow();
        fm.beginTransaction().show(page).commitNow();

        assertEquals(1, page.loads);
        // Three showings are counted: the first show, the resume after the pause, and the show
        // after the hide. The load still stays at one.
        assertEquals(3, page.shows);
    }
}
