package com.app.booster.ui.hot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.app.booster.R;
import com.google.android.material.tabs.TabLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import app.core.ChannelList;

@RunWith(RobolectricTestRunner.class)
public class HotNewsFragmentTest {
    /**
     * The news tab as MainActivity makes it: the tabs show the channels. Its first channel's list is
     * made when the pager is laid out, and stops at the hidden slot key of its ad ratio before it
     * asks for news (README, hidden strings).
     */
    @Test
    public void newsTabShowsTheChannelsAndItsFirstListStopsAtAHiddenKey() {
        ActivityController<AppCompatActivity> controller = Robolectric.buildActivity(AppCompatActivity.class);
        controller.get().setTheme(R.style.AppTheme);
        AppCompatActivity activity = controller.create().start().resume().get();
        HotNewsFragment fragment = HotNewsFragment.newInstance(true, false, false, false, "", "", "");
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();

        TabLayout tabs = fragment.getView().findViewById(R.id.tab_layout);
        assertEquals(ChannelList.channels.size(), tabs.getTabCount());
        for (int i = 0; i < tabs.getTabCount(); i++) {
            TextView title = tabs.getTabAt(i).getCustomView().findViewById(R.id.tv_tab_title);
            assertEquals(ChannelList.channels.get(i).title, title.getText().toString());
        }
        assertEquals(0, tabs.getSelectedTabPosition());

        NullPointerException stop = assertThrows(NullPointerException.class, controller::visible);
        assertEquals("setHighRisk", stop.getStackTrace()[0].getMethodName());
    }
}
