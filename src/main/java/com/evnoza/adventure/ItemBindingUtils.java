package com.evnoza.adventure;

import android.database.Cursor;

/**
 * Puts a cursor row of the feed into an item's views.
 */
public abstract class ItemBindingUtils {
    public abstract void bindItem(YouTubeFeedAdapter.ItemViewHolder holder, Cursor cursor);

    protected static String getString(Cursor cursor, String column) {
        return cursor.getString(cursor.getColumnIndexOrThrow(column));
    }
}
