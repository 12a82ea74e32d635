/*
 * Serves two SQLite tables, feed and channel, through one content provider. Each call maps its URI
 * to a match code, and the code modulo 2 picks both the table name and its URI. Row codes 2 and 3
 * add an _id test to the caller's selection through where and whereArgs, which must be used as a
 * pair so the extra placeholder and its argument line up. The helper built in onCreate opens the
 * database on the first call that asks for it.
 */
package com.evnoza.adventure;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.net.Uri;

import java.util.Arrays;

/**
 * The feeds and their videos, in SQLite. A table URI addresses its rows by selection, a row URI
 * (table/_id) one row. Every change notifies the ChannelTable URI, which the feed screens' loaders
 * watch.
 */
public class YouTubeProvider extends ContentProvider {
    /**
     * Starting from NO_MATCH means an unregistered URI yields that code, which match turns into an
     * exception.
     */
    private static final UriMatcher MATCHER = new UriMatcher(UriMatcher.NO_MATCH);
    /**
     * TABLES and TABLE_URIS are parallel arrays: index 0 is the feed table and 1 the channel
     * table, and every code % 2 indexes both.
     */
    private static final String[] TABLES = {YouTubeContract.FeedTable.TABLE, YouTubeContract.ChannelTable.TABLE};
    private static final Uri[] TABLE_URIS = {YouTubeContract.FeedTable.contentUri, YouTubeContract.ChannelTable.contentUri};

    static {
        // Codes: 0 feed, 1 channel, 2 a feed row, 3 a channel row.
        for (int code = 0; code < TABLES.length; code++) {
            MATCHER.addURI(YouTubeContract.AUTHORITY, TABLES[code], code);
            // The # wildcard only matches a numeric last segment, and adding 2 keeps code % 2
            // equal to the table index while code < 2 still tells a table URI from a row URI.
            MATCHER.addURI(YouTubeContract.AUTHORITY, TABLES[code] + "/#", code + 2);
        }
    }

    private SQLiteOpenHelper helper;

    private static final class DatabaseHelper extends SQLiteOpenHelper {
        DatabaseHelper(Context context) {
            // Raising the version number makes the helper call onUpgrade on a device that already
            // has an older youtube.db.
            super(context, "youtube.db", null, 1);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            // Because link is UNIQUE, SQLite refuses a second row with the same link; insert
            // therefore looks the link up first and returns the existing row instead.
            db.execSQL("CREATE TABLE feed (_id INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, link TEXT UNIQUE, last_update TEXT)");
            // Video rows have no UNIQUE key, so repeats of a video are avoided only by the service
            // looking up channel_id and video_id before it inserts.
            db.execSQL("CREATE TABLE channel (_id INTEGER PRIMARY KEY AUTOINCREMENT, channel_id INTEGER, title TEXT, "
                    + "video_id TEXT, description TEXT, pubdate TEXT, thumb TEXT, last_update TEXT)");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // The cached feeds are fetched again, so an upgrade starts from empty tables.
            db.execSQL("DROP TABLE IF EXISTS feed");
            db.execSQL("DROP TABLE IF EXISTS channel");
            onCreate(db);
        }
    }

    @Override
    public boolean onCreate() {
        // Only the helper is built here; the database file is created or opened on the first
        // getReadableDatabase or getWritableDatabase call.
        helper = new DatabaseHelper(getContext());
        return true;
    }

    /**
     * Every public method goes through here, so a foreign URI throws IllegalArgumentException
     * before the database is touched.
     */
    private static int match(Uri uri) {
        int code = MATCHER.match(uri);
        if (code == UriMatcher.NO_MATCH) {
            throw new IllegalArgumentException("Unknown URI " + uri);
        }
        return code;
    }

    /** A row URI narrows the selection to its _id. */
    private static String where(Uri uri, String selection) {
        if (match(uri) < 2) {
            return selection;
        }
        // Example: the row URI .../7 with selection "channel_id=?" gives "(channel_id=?) AND
        // _id=?"; the parentheses keep an OR in the caller's selection from escaping the _id test.
        return selection == null || selection.isEmpty() ? "_id=?" : "(" + selection + ") AND _id=?";
    }

    /** The arguments of where(uri, selection): the row URI's _id comes last. */
    private static String[] whereArgs(Uri uri, String[] selectionArgs) {
        if (match(uri) < 2) {
            return selectionArgs;
        }
        // The copy is one slot longer, which leaves the caller's array unchanged. With no
        // arguments, a one-slot array holds just the id. Example: {"5"} on the row URI .../7
        // becomes {"5", "7"}.
        String[] args = selectionArgs == null ? new String[1] : Arrays.copyOf(selectionArgs, selectionArgs.length + 1);
        args[args.length - 1] = Long.toString(ContentUris.parseId(uri));
        return args;
    }

    private void notifyChange() {
        // The channel URI is signalled even after a feed-table write, so an observer registered
        // only on the feed table URI gets no call.
        getContext().getContentResolver().notifyChange(YouTubeContract.ChannelTable.contentUri, null);
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // A table URI and its row URI share the same code % 2, so both reach the same table.
        String table = TABLES[match(uri) % 2];
        if (sortOrder == null && table.equals(YouTubeContract.ChannelTable.TABLE)) {
            // Videos come newest first unless the caller asks for another order; a feed query
            // without an order passes null.
            sortOrder = "pubdate DESC";
        }
        Cursor cursor = helper.getReadableDatabase().query(table, projection, where(uri, selection), whereArgs(uri, selectionArgs), null, null, sortOrder);
        // Cursors from either table watch the URI that notifyChange signals, so every write
        // through this provider refreshes them.
        cursor.setNotificationUri(getContext().getContentResolver(), YouTubeContract.ChannelTable.contentUri);
        return cursor;
    }

    /**
     * A feed whose link is stored already is not added again: its row URI is returned.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        String table = TABLES[match(uri) % 2];
        Uri tableUri = TABLE_URIS[match(uri) % 2];
        SQLiteDatabase db = helper.getWritableDatabase();
        if (table.equals(YouTubeContract.FeedTable.TABLE)) {
            // For a link already stored, the existing row's URI is returned without writing and
            // without a change notification.
            Cursor cursor = db.query(table, new String[]{"_id"}, "link=?", new String[]{values.getAsString("link")}, null, null, null);
            try {
                if (cursor.moveToFirst()) {
                    return ContentUris.withAppendedId(tableUri, cursor.getLong(0));
                }
            } finally {
                cursor.close();
            }
        }
        long id = db.insert(table, null, values);
        notifyChange();
        // When db.insert returns -1 the row was not added; the notification has still been sent,
        // and the caller gets null instead of a row URI.
        return id == -1 ? null : ContentUris.withAppendedId(tableUri, id);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        // With a row URI the count is at most 1, since _id is the primary key.
        int count = helper.getWritableDatabase().update(TABLES[match(uri) % 2], values, where(uri, selection), whereArgs(uri, selectionArgs));
        notifyChange();
        return count;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = helper.getWritableDatabase().delete(TABLES[match(uri) % 2], where(uri, selection), whereArgs(uri, selectionArgs));
        // Observers are notified even when the count is 0.
        notifyChange();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        // Example: a table URI gives "vnd.android.cursor.dir/vnd.", then the authority, a dot and
        // the table name; a row URI gives the same string with "item" in place of "dir".
        return (match(uri) < 2 ? "vnd.android.cursor.dir/vnd." : "vnd.android.cursor.item/vnd.")
                + YouTubeContract.AUTHORITY + "." + TABLES[match(uri) % 2];
    }
}
