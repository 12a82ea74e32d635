/*
 * Gets its rows through swapCursor, which AndromoRecyclerActivity.swapCursor forwards; until a
 * cursor arrives, or after a reset to null, it shows no items. onBindViewHolder moves the shared
 * cursor to the item's row and keeps the row's video_id for clicks. It leaves the other views to
 * the screen's ItemBindingUtils, which calls back into loadThumbnail for the image. Each holder's
 * RequestHolder carries its latest Glide request, so onViewRecycled can clear it when the holder
 * is recycled.
 */
package com.evnoza.adventure;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * The videos of a feed screen's cursor, one item each, bound through the screen's
 * ItemBindingUtils. Thumbnails keep the given width:height ratio.
 */
public class YouTubeFeedAdapter extends RecyclerView.Adapter<YouTubeFeedAdapter.ItemViewHolder> {
    private final AndromoRecyclerActivity activity;
    private final int layoutResId;
    private final int ratioWidth;
    private final int ratioHeight;
    private Cursor cursor;

    public YouTubeFeedAdapter(AndromoRecyclerActivity activity, int layoutResId, String ratio) {
        this.activity = activity;
        this.layoutResId = layoutResId;
        // Expects two integers joined by a colon, e.g. "16:9"; any other form throws while the
        // adapter is built.
        String[] sides = ratio.split(":");
        ratioWidth = Integer.parseInt(sides[0]);
        ratioHeight = Integer.parseInt(sides[1]);
    }

    public void swapCursor(Cursor cursor) {
        this.cursor = cursor;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return cursor == null ? 0 : cursor.getCount();
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(layoutResId, parent, false);
        ItemViewHolder holder = new ItemViewHolder(view);
        // A thumbnail that fills its column takes the column's width.
        RecyclerView.LayoutManager layoutManager = ((RecyclerView) parent).getLayoutManager();
        // A linear layout counts as one column taking the full width.
        int columns = layoutManager instanceof GridLayoutManager ? ((GridLayoutManager) layoutManager).getSpanCount() : 1;
        ViewGroup.LayoutParams params = holder.thumbnail.getLayoutParams();
        // A fixed width in the layout is kept. Otherwise, e.g. a 1080-pixel list with 3 columns
        // gives a width of 360, and a 16:9 ratio makes the height 360 * 9 / 16 = 202, with integer
        // division dropping the remainder.
        int width = params.width > 0 ? params.width : parent.getWidth() / columns;
        params.height = width * ratioHeight / ratioWidth;
        return holder;
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // One cursor serves every item, so it is positioned for each bind before any column is
        // read.
        cursor.moveToPosition(position);
        holder.videoId = cursor.getString(cursor.getColumnIndexOrThrow("video_id"));
        activity.getItemBindingUtils().bindItem(holder, cursor);
    }

    @Override
    public void onViewRecycled(ItemViewHolder holder) {
        // Clears the Glide request that loadThumbnail last recorded for this holder, before the
        // holder is reused for another row.
        Glide.clear(new ClearingTarget<>(holder.request));
    }

    public final class ItemViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        final ImageView thumbnail;
        final TextView title;
        final TextView description;
        final TextView date;
        final RequestHolder request = new RequestHolder();
        /**
         * Set on every bind, so onClick opens the video of the row the holder currently shows.
         */
        String videoId;

        ItemViewHolder(View view) {
            super(view);
            thumbnail = (ImageView) view.findViewById(R.id.thumbnail);
            title = (TextView) view.findViewById(R.id.title);
            description = (TextView) view.findViewById(R.id.description);
            date = (TextView) view.findViewById(R.id.date);
            view.setOnClickListener(this);
        }

        void loadThumbnail(String url) {
            // Replaces the recorded request each time the holder is bound, so only the latest load
            // is kept for clearing.
            request.setRequest(Glide.with(activity).load(url).centerCrop().into(thumbnail).getRequest());
        }

        /**
         * Opens the video in an app that plays YouTube videos, else its watch page.
         */
        @Override
        public void onClick(View view) {
            try {
                activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("vnd.youtube:" + videoId)));
            } catch (ActivityNotFoundException e) {
                // The fallback goes through openUrl, so it throws ActivityNotFoundException again
                // when no app opens the web link either.
                FeatureFlags.openUrl(activity, "https://www.youtube.com/watch?v=" + videoId);
            }
        }
    }
}
