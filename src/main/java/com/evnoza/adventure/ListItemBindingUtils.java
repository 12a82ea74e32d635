package com.evnoza.adventure;

import android.database.Cursor;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * A row: the grid item's title and thumbnail, with the description and the published date.
 */
public class ListItemBindingUtils extends GridItemBindingUtils {
    @Override
    public void bindItem(YouTubeFeedAdapter.ItemViewHolder holder, Cursor cursor) {
        super.bindItem(holder, cursor);
        holder.description.setText(getString(cursor, "description"));
        String published = getString(cursor, "pubdate");
        try {
            // The feed's published date, e.g. 2024-05-01T09:30:00+00:00, shown as a date.
            published = DateFormat.getDateInstance(DateFormat.MEDIUM)
                    .format(new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.US).parse(published.replaceAll(":(\\d\\d)$", "$1")));
        } catch (ParseException e) {
            // shown as the feed gives it
        }
        holder.date.setText(published);
    }
}
