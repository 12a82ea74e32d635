package com.evnoza.adventure;

import android.database.Cursor;

/**
 * A grid item: the title and the thumbnail.
 */
public class GridItemBindingUtils extends ItemBindingUtils {
    @Override
    public void bindItem(YouTubeFeedAdapter.ItemViewHolder holder, Cursor cursor) {
        holder.title.setText(getString(cursor, "title"));
        holder.loadThumbnail(getString(cursor, "thumb"));
    }
}
