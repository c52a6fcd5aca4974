/*
 * Holds a fixed, ordered list of thirteen NewsChannel constants. Because it comes from
 * Arrays.asList, the list is fixed-size: add and remove throw UnsupportedOperationException, but
 * set can still replace an entry.
 */
package app.core;

import java.util.Arrays;
import java.util.List;

public class ChannelList {
    public static final List<NewsChannel> channels = Arrays.asList(
            NewsChannel.CHANNEL_RECOMMEND,
            NewsChannel.CHANNEL_HOTSPOT,
            NewsChannel.CHANNEL_SHORT_VIDEO,
            NewsChannel.CHANNEL_LOCAL,
            NewsChannel.CHANNEL_BEAUTYGIRL,
            NewsChannel.CHANNEL_LAUGH,
            NewsChannel.CHANNEL_ENTERTAINMENT,
            NewsChannel.CHANNEL_LIFE,
            NewsChannel.CHANNEL_FINANCE,
            NewsChannel.CHANNEL_CAR,
            NewsChannel.CHANNEL_MILITARY,
            NewsChannel.CHANNEL_TECHNOLOGY,
            NewsChannel.CHANNEL_GAME);
}
