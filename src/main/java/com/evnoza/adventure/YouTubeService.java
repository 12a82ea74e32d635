/*
 * Downloads the feed URL named in the intent, parses its Atom entries into one ContentValues per
 * video, and writes them through the content resolver under the intent's CHANNEL_ID.
 * onHandleIntent runs the steps in a fixed order: start broadcast, fetch (which calls parse),
 * store, end broadcast. An IOException or XmlPullParserException from fetch skips store and goes
 * straight to the end broadcast. The IntentService base handles queued intents one at a time on
 * its worker thread, so the stores of two feeds do not interleave.
 */
package com.evnoza.adventure;

import android.app.IntentService;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.text.TextUtils;
import android.util.Log;
import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Fetches one feed (YouTube's Atom video feed) and stores its videos under the feed's channel id.
 * FEED_STARTING is sent before the fetch and FEED_PROCESSED after it, also when it fails.
 */
public class YouTubeService extends IntentService {
    private static final String TAG = "YouTubeService";
    /**
     * This namespace URI is what the parser reports for Atom elements; parse compares against it
     * to pick the entry's own title.
     */
    private static final String ATOM = "http://www.w3.org/2005/Atom";

    public YouTubeService() {
        // The name is used for the worker thread.
        super("YouTubeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The same URL goes into both broadcasts, so a receiver can tell which feed started or
        // finished.
        String url = intent.getStringExtra("URL");
        broadcast("com.evnoza.adventure.intent.action.FEED_STARTING", url);
        try {
            List<ContentValues> videos = fetch(url);
            // When the extras are absent, CHANNEL_ID defaults to -1 and REMOVE_ITEMS_NOT_IN_FEED
            // to false, so without the flag store only updates and adds.
            store(intent.getLongExtra("CHANNEL_ID", -1), videos, intent.getBooleanExtra("REMOVE_ITEMS_NOT_IN_FEED", false));
        } catch (IOException | XmlPullParserException e) {
            // The screen keeps the videos it has.
            Log.w(TAG, "Cannot read the feed " + url, e);
        }
        broadcast("com.evnoza.adventure.intent.action.FEED_PROCESSED", url);
    }

    private void broadcast(String action, String url) {
        // Setting the package limits delivery to receivers inside this app.
        sendBroadcast(new Intent(action).setPackage(getPackageName()).putExtra("URL", url));
    }

    private static List<ContentValues> fetch(String url) throws IOException, XmlPullParserException {
        // A malformed URL throws MalformedURLException, which is an IOException, so it also ends
        // in the warning in onHandleIntent.
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        try {
            // getResponseCode connects if that has not happened yet; any final status other than
            // 200 ends the fetch as an IOException.
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            InputStream in = connection.getInputStream();
            try {
                XmlPullParser parser = Xml.newPullParser();
                // With namespaces processed, getName returns the local name (entry, videoId,
                // thumbnail) and getNamespace returns the URI, which parse relies on.
                parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
                // A null encoding lets the parser take it from the XML declaration or the bytes.
                parser.setInput(in, null);
                return parse(parser);
            } finally {
                in.close();
            }
        } finally {
            // The stream is closed first, then the connection is released, on success and on error
            // alike.
            connection.disconnect();
        }
    }

    /**
     * Reads each entry's video id, title, published date, thumbnail and description.
     */
    private static List<ContentValues> parse(XmlPullParser parser) throws IOException, XmlPullParserException {
        List<ContentValues> videos = new ArrayList<>();
        // video is non-null only between an entry's start tag and end tag, so tags outside
        // entries, such as the feed's own title, are ignored.
        ContentValues video = null;
        for (int event = parser.next(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
            if (event == XmlPullParser.START_TAG) {
                String name = parser.getName();
                if (name.equals("entry")) {
                    video = new ContentValues();
                } else if (video != null && name.equals("thumbnail")) {
                    // The url attribute is read with no namespace, and a thumbnail tag in any
                    // namespace matches.
                    video.put("thumb", parser.getAttributeValue(null, "url"));
                } else if (video != null) {
                    // The entry's own title, not the media group's.
                    boolean title = name.equals("title") && ATOM.equals(parser.getNamespace());
                    // Example: a videoId tag fills video_id, while a title in the media namespace
                    // is not Atom, so column stays null and that title is skipped; any tag not
                    // listed is skipped too.
                    String column = name.equals("videoId") ? "video_id" : title ? "title"
                            : name.equals("published") ? "pubdate" : name.equals("description") ? "description" : null;
                    if (column != null) {
                        // nextText consumes the text and the matching end tag, so the loop's next
                        // event follows that element. A later tag that maps to the same column
                        // overwrites the earlier value.
                        video.put(column, parser.nextText());
                    }
                }
            } else if (event == XmlPullParser.END_TAG && parser.getName().equals("entry")) {
                // Entries without a video id are dropped, because store identifies each video by
                // it.
                if (video.getAsString("video_id") != null) {
                    videos.add(video);
                }
                video = null;
            }
        }
        return videos;
    }

    /**
     * Updates the videos the channel has and adds the others; with removeOthers, the channel's
     * videos that left the feed are deleted.
     */
    private void store(long channelId, List<ContentValues> videos, boolean removeOthers) {
        ContentResolver cr = getContentResolver();
        // The channel id is kept as text for selection arguments, while the values get it as a
        // long.
        String channel = Long.toString(channelId);
        // Taken once, so every video stored in this run carries the same last_update.
        String now = DateUtils.getCurrentDate();
        List<String> ids = new ArrayList<>();
        for (ContentValues video : videos) {
            String videoId = video.getAsString("video_id");
            // ids collects the video ids in feed order, for the NOT IN list below.
            ids.add(videoId);
            video.put("channel_id", channelId);
            video.put("last_update", now);
            String[] args = {channel, videoId};
            // Each video costs a query plus an update or an insert, and each of those writes makes
            // the provider send a change notification.
            Cursor c = cr.query(YouTubeContract.ChannelTable.contentUri, new String[]{"_id"}, "channel_id=? AND video_id=?", args, null);
            // A null cursor counts as unknown, so the video is inserted.
            boolean known = c != null && c.moveToFirst();
            if (c != null) {
                c.close();
            }
            if (known) {
                // The update selects by channel and video id rather than _id, so every row
                // matching that pair is changed.
                cr.update(YouTubeContract.ChannelTable.contentUri, video, "channel_id=? AND video_id=?", args);
            } else {
                cr.insert(YouTubeContract.ChannelTable.contentUri, video);
            }
        }
        if (removeOthers) {
            // Example: three ids give "?,?,?". Once the channel id is put first, the arguments are
            // {channel, id1, id2, id3}, which matches the placeholders in order.
            String marks = TextUtils.join(",", Collections.nCopies(ids.size(), "?"));
            ids.add(0, channel);
            cr.delete(YouTubeContract.ChannelTable.contentUri, "channel_id=? AND video_id NOT IN (" + marks + ")",
                    ids.toArray(new String[0]));
        }
    }
}
