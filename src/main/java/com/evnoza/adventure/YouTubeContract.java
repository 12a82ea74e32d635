package com.evnoza.adventure;

import android.net.Uri;

/**
 * The tables of YouTubeProvider. FeedTable: _id, title, link, last_update. ChannelTable (the
 * videos of each feed, channel_id being the feed's _id): _id, channel_id, title, video_id,
 * description, pubdate, thumb, last_update.
 */
public final class YouTubeContract {
    public static final String AUTHORITY = "com.evnoza.adventure.youtube";

    public static final class FeedTable {
        public static final String TABLE = "feed";
        public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }

    public static final class ChannelTable {
        public static final String TABLE = "channel";
        public static final Uri contentUri = Uri.parse("content://" + AUTHORITY + "/" + TABLE);
    }
}
