/*
 * Builds the news tab's fragment pages from a channel list. Call the show and name setters first,
 * then setChannels, which builds one page per channel and reads those settings only at that
 * moment. getItem, getCount and getPageTitle all index the two parallel lists, channels and pages,
 * which setChannels always rebuilds together.
 */
package app.core;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.app.booster.ui.hot.NewsListFragment;

import java.util.ArrayList;
import java.util.List;

import iwangzha.com.novel.NovelAllFragment;

/**
 * The news tab's pages: one list per channel (the stories channel is the novel reader). Each page is
 * made once and kept, so that the host can ask for a page it shows.
 */
public class NewsPagerAdapter extends FragmentPagerAdapter {
    private final List<NewsChannel> channels = new ArrayList<>();
    /**
     * Kept in the same order as channels, so index i in each list describes the same page.
     */
    private final List<Fragment> pages = new ArrayList<>();
    private boolean showClock;
    private boolean showTabs;
    private String channelName;
    private Activity activity;

    public NewsPagerAdapter(@NonNull FragmentManager fm, int behavior) {
        super(fm, behavior);
    }

    public void setShowClock(boolean showClock) {
        this.showClock = showClock;
    }

    public void setShowTabs(boolean showTabs) {
        this.showTabs = showTabs;
    }

    public void setChannelName(String channelName) {
        this.channelName = channelName;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Changing a setter after this call does not reach pages already built; call setChannels again
     * to rebuild them.
     */
    public void setChannels(List<NewsChannel> channels) {
        this.channels.clear();
        this.channels.addAll(channels);
        pages.clear();
        for (int i = 0; i < channels.size(); i++) {
            NewsChannel channel = channels.get(i);
            // The stories channel gets the novel fragment and none of the list settings.
            if (channel == NewsChannel.CHANNEL_STORY) {
                pages.add(new NovelAllFragment());
            } else {
                NewsListFragment page = NewsListFragment.newInstance(channel.channelId, channel.title, showClock, showTabs, channelName, i);
                // The index is also set directly on the page, besides being passed to newInstance.
                page.position = i;
                pages.add(page);
            }
        }
        // Tells the pager the count and titles changed after both lists were replaced.
        notifyDataSetChanged();
    }

    @NonNull
    @Override
    public Fragment getItem(int position) {
        // Returns the kept instance rather than a new one, so a page asked for twice is the same
        // fragment.
        return pages.get(position);
    }

    @Override
    public int getCount() {
        return pages.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return channels.get(position).title;
    }
}
