package com.evnoza.adventure;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.database.Cursor;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class YouTubeFeedTest {
    private FeedServer server;

    @Before
    public void startFeedServer() throws Exception {
        ShadowLog.stream = System.out;
        server = FeedServer.start(AppRunner.FEEDS);
    }

    @After
    public void stopFeedServer() {
        server.stop();
    }

    @Test
    public void screenShowsItsFeed() {
        Youtube174949 activity = Robolectric.buildActivity(Youtube174949.class).setup().get();
        AppRunner.settle();
        Cursor c = activity.getContentResolver().query(YouTubeContract.ChannelTable.contentUri, null, null, null, null);
        System.out.println("rows " + c.getCount());
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(3, recycler.getAdapter().getItemCount());
    }
}
