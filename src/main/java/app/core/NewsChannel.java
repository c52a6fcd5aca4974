package app.core;

/**
 * The news channels of the content source: a tab title and the id the source knows the channel by.
 * Also named ChannelType.
 */
public enum NewsChannel {
    CHANNEL_RECOMMEND("Recommended", 1),
    CHANNEL_HOTSPOT("Hot", 2),
    CHANNEL_SHORT_VIDEO("Short videos", 3),
    CHANNEL_LOCAL("Local", 4),
    CHANNEL_BEAUTYGIRL("Beauty", 5),
    CHANNEL_LAUGH("Funny", 6),
    CHANNEL_ENTERTAINMENT("Entertainment", 7),
    CHANNEL_LIFE("Life", 8),
    CHANNEL_FINANCE("Finance", 9),
    CHANNEL_CAR("Cars", 10),
    CHANNEL_MILITARY("Military", 11),
    CHANNEL_TECHNOLOGY("Technology", 12),
    CHANNEL_GAME("Games", 13),
    CHANNEL_STORY("Stories", 14);

    public final String title;
    public final int channelId;

    NewsChannel(String title, int channelId) {
        this.title = title;
        this.channelId = channelId;
    }
}
