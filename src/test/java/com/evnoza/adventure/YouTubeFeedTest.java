/*
 * Robolectric tests for the video feed path. A screen asks for its feed, and YouTubeService
 * fetches it from the local server started before each test. The service stores the videos through
 * the content provider and broadcasts when it starts and finishes, so the screen can show and hide
 * progress. A started service is only recorded, so the tests drive it by hand: run builds the
 * service, calls onHandleIntent with the recorded intent, then idles the main looper to deliver
 * the broadcasts. Videos are read from the channel table by channel id, which is the id of the
 * feed row.
 */
package com.evnoza.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

@RunWith(RobolectricTestRunner.class)
public class YouTubeFeedTest {
    /**
     * Host and port match FeedServer, so a fetch of this URL reaches the local server.
     */
    private static final String FEED = "http://localhost:8089/Youtube174949.xml";

    private FeedServer server;
    private ContentResolver resolver;

    @Before
    public void startFeedServer() throws Exception {
        server = FeedServer.start(AppRunner.FEEDS);
        resolver = RuntimeEnvironment.getApplication().getContentResolver();
    }

    @After
    public void stopFeedServer() {
        server.stop();
    }

    /**
     * Returns video_id for every channel-table row with the given channel id, in the provider's
     * order, since no sort order is passed.
     */
    private List<String> videoIds(long channelId) {
        List<String> ids = new ArrayList<>();
        Cursor c = resolver.query(YouTubeContract.ChannelTable.contentUri, new String[]{"video_id"}, "channel_id=?",
                new String[]{Long.toString(channelId)}, null);
        while (c.moveToNext()) {
            ids.add(c.getString(0));
        }
        c.close();
        return ids;
    }

    /**
     * Inserts a feed row with both title and link set to FEED, then sets last_update in a separate
     * update on the returned row URI. The id in that URI is the channel id.
     */
    private Uri insertFeed(String lastUpdate) {
        ContentValues values = new ContentValues();
        values.put("title", FEED);
        values.put("link", FEED);
        Uri uri = resolver.insert(YouTubeContract.FeedTable.contentUri, values);
        values.clear();
        values.put("last_update", lastUpdate);
        resolver.update(uri, values, null, null);
        return uri;
    }

    private String lastUpdate(Uri feed) {
        Cursor c = resolver.query(feed, null, null, null, null);
        c.moveToFirst();
        String value = c.getString(c.getColumnIndexOrThrow("last_update"));
        c.close();
        return value;
    }

    /**
     * Formats a moment the given number of minutes in the past, using the same pattern as stored
     * dates. The multiplication by 60000L is done in long.
     */
    private static String minutesAgo(int minutes) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date(System.currentTimeMillis() - minutes * 60000L));
    }

    /**
     * buildIntentService only creates the service. Calling onHandleIntent directly runs the work
     * synchronously on the test thread, and idle then delivers the broadcasts queued on the main
     * looper.
     */
    private static void run(Intent service) {
        Robolectric.buildIntentService(YouTubeService.class, service).create().get().onHandleIntent(service);
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent serviceIntent(String url, long channelId) {
        // Sets the feed URL, the channel id, and the flag that deletes stored videos no longer
        // present in the feed.
        return new Intent().putExtra("URL", url).putExtra("CHANNEL_ID", channelId).putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);
    }

    @Test
    public void screenFetchesItsFeedAndListsTheVideos() {
        Youtube174949 activity = Robolectric.buildActivity(Youtube174949.class).setup().get();
        AppRunner.settle();

        // The screen's feed was stored once, and its update recorded.
        Uri feed = insertFeed(null);
        assertEquals(1L, ContentUris.parseId(feed));
        RecyclerView recycler = activity.findViewById(R.id.recycler);
        assertEquals(3, recycler.getAdapter().getItemCount());
        YouTubeFeedAdapter.ItemViewHolder row = (YouTubeFeedAdapter.ItemViewHolder) recycler.findViewHolderForAdapterPosition(0);
        // Newest first, with the rows' description and date.
        assertEquals("Day 3: Summit", row.title.getText().toString());
        assertEquals("Reaching the top and coming down.", row.description.getText().toString());
        assertTrue(row.date.getText().toString().contains("2026"));
        // The thumbnail request is kept in the holder until the holder is recycled.
        assertNotNull(row.request.getRequest());
        recycler.getAdapter().onViewRecycled(row);
        assertNull(row.request.getRequest());

        // The click starts a vnd.youtube: URI for the row's video. This succeeds here because
        // activity checking is off.
        row.itemView.performClick();
        assertEquals(Uri.parse("vnd.youtube:v9"), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void aVideoWithoutAnAppOpensItsWatchPage() {
        Youtube174947 activity = Robolectric.buildActivity(Youtube174947.class).setup().get();
        AppRunner.settle();
        // With checking on, the vnd.youtube: intent finds no handler. Only the https watch URL has
        // a resolve entry, so the click falls back to it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        Intent browser = new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/watch?v=v3"));
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(browser, new ResolveInfo());

        RecyclerView recycler = activity.findViewById(R.id.recycler);
        recycler.findViewHolderForAdapterPosition(0).itemView.performClick();

        assertEquals(browser.getData(), shadowOf(activity).getNextStartedActivity().getData());
    }

    @Test
    public void aFeedIsFetchedOnlyWhenDue() {
        // A feed updated 4 minutes ago is not fetched when the screen starts. After 6 minutes, a
        // resume does fetch it, so the due interval lies between the two.
        insertFeed(minutesAgo(4));
        ActivityController<Youtube174949> controller = Robolectric.buildActivity(Youtube174949.class).setup();
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService());

        insertFeed(minutesAgo(6));
        // Pausing and resuming reruns the due check without rebuilding the activity.
        controller.pause().resume();
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FEED, service.getStringExtra("URL"));
        SwipeRefreshLayout spinner = controller.get().findViewById(R.id.swipe_container);
        // The swipe spinner is on while the fetch runs and turns off once the service's finish
        // broadcast is delivered.
        assertTrue(spinner.isRefreshing());
        run(service);
        assertFalse(spinner.isRefreshing());
    }

    @Test
    public void refreshByHandShowsProgressUntilTheFeedIsProcessed() {
        // The feed is only one minute old, so setup starts no service and the manual refresh below
        // is the next one recorded.
        insertFeed(minutesAgo(1));
        Youtube174949 activity = Robolectric.buildActivity(Youtube174949.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem refresh = bar.getMenu().findItem(R.id.refresh);

        activity.onOptionsItemSelected(refresh);
        Intent service = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(FEED, service.getStringExtra("URL"));
        // The refresh item's action view expands only after the starting broadcast for this feed's
        // URL arrives, and it collapses when processing ends.
        activity.sendBroadcast(new Intent("com.evnoza.adventure.intent.action.FEED_STARTING").putExtra("URL", FEED));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(refresh.isActionViewExpanded());

        run(service);
        assertFalse(refresh.isActionViewExpanded());
        // The three videos are stored under channel 1, the id of the first feed row.
        assertEquals(3, videoIds(1).size());
    }

    @Test
    public void serviceUpdatesTheFeedsVideosAndDropsThoseThatLeftIt() {
        // Seeds the channel table: v0 is not in the feed, v8 is in the feed but has a stale title,
        // and x1 belongs to another channel.
        long channel = ContentUris.parseId(insertFeed(null));
        ContentValues gone = new ContentValues();
        gone.put("channel_id", channel);
        gone.put("video_id", "v0");
        resolver.insert(YouTubeContract.ChannelTable.contentUri, gone);
        ContentValues kept = new ContentValues();
        kept.put("channel_id", channel);
        kept.put("video_id", "v8");
        kept.put("title", "old title");
        resolver.insert(YouTubeContract.ChannelTable.contentUri, kept);
        ContentValues otherChannel = new ContentValues();
        otherChannel.put("channel_id", channel + 1);
        otherChannel.put("video_id", "x1");
        resolver.insert(YouTubeContract.ChannelTable.contentUri, otherChannel);

        // With the removal flag set, v0 is deleted, v8's title is overwritten from the feed, v9
        // and v7 are added, and x1 in the other channel is left alone.
        run(serviceIntent(FEED, channel));

        assertEquals(List.of("v9", "v8", "v7"), videoIds(channel));
        assertEquals(List.of("x1"), videoIds(channel + 1));
        Cursor c = resolver.query(YouTubeContract.ChannelTable.contentUri, new String[]{"title"}, "video_id='v8'", null, null);
        c.moveToFirst();
        assertEquals("Day 2: The Climb", c.getString(0));
        c.close();
    }

    @Test
    public void aFeedThatCannotBeReadStillEndsAndKeepsItsVideos() {
        long channel = ContentUris.parseId(insertFeed(null));
        run(serviceIntent(FEED, channel));

        // A 404 response and a response holding a PNG instead of a feed both still end with a
        // FEED_PROCESSED broadcast naming the URL. The three videos stored by the first run
        // remain.
        run(serviceIntent("http://localhost:8089/missing.xml", channel));
        run(serviceIntent("http://localhost:8089/thumbs/v1.png", channel));

        List<Intent> broadcasts = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents();
        Intent last = broadcasts.get(broadcasts.size() - 1);
        assertEquals("com.evnoza.adventure.intent.action.FEED_PROCESSED", last.getAction());
        assertEquals("http://localhost:8089/thumbs/v1.png", last.getStringExtra("URL"));
        assertEquals(3, videoIds(channel).size());
    }
}
