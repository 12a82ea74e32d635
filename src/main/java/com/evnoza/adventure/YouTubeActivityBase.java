/*
 * Lists the videos of one YouTube feed, whose URL the subclass supplies through getFeedUrl, and
 * refreshes them through YouTubeService. refreshFeed records the feed in the feed table and takes
 * its row id as channelId. When the stored last_update is empty or over five minutes old, it
 * registers a response receiver, blanks last_update and starts the service. The response receiver
 * drives the refresh indicator on the menu item and writes a new last_update when a final
 * broadcast for this URL arrives. A cursor loader with id 1 fills the list with rows for
 * channelId, so refreshFeed runs before the loader is created; onPause tears down both receivers
 * and the service.
 */
package com.evnoza.adventure;

import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.view.MenuItemCompat;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.LinearLayout;

import java.util.Calendar;
import java.util.Date;

public abstract class YouTubeActivityBase extends AndromoRecyclerActivity
implements LoaderManager.LoaderCallbacks < Cursor >
{
    /**
     * Static, so it holds the URL set by the most recent onCreate; both receivers compare incoming
     * URLs against it.
     */
    private static String feedUrl;

    /**
     * Non-null while a refresh is in flight; refreshFeed returns early while it is set, so no
     * second refresh starts until the response arrives or onPause clears it.
     */
    private YouTubeResponseReceiver responseReceiver = null;
    private YouTubeStartReceiver startReceiver = null;

    protected abstract String getFeedUrl();

    /**
     * Refresh the feed if it was last updated more than 5 minutes ago, or if forced.
     * This sends a request to the YouTube service to check for new vids.
     */

    public final void refreshFeed(boolean force)
    {
        if (responseReceiver != null)
            return;

        // Without a feed URL there is nothing to fetch, and channelId keeps its previous value.
        if (feedUrl == null || feedUrl.equals(""))
            return;

        ContentResolver cr;

        cr = getContentResolver();

        // insert the given feed in the list

        ContentValues values = new ContentValues();

        values.put("title", feedUrl);
        values.put("link", feedUrl);

        Uri rowUri = cr.insert(YouTubeContract.FeedTable.contentUri, values);
        String currentDate = DateUtils.getCurrentDate();

        // open the cursor

        Cursor c;
        boolean needUpdate = false;

        // Reads back the row at the Uri returned by the insert; if the cursor is null or empty,
        // needUpdate stays false and no refresh starts.
        c = cr.query(rowUri, null, null, null, null);

        if (c != null && c.moveToFirst() == true)
        {
            // get the channel id

            channelId = ContentUris.parseId(rowUri);

            // check if need to update

            if (force == true)
            {
                needUpdate = true;
            }
            else
            {
                String lastUpdate;

                lastUpdate = c.getString(c.getColumnIndexOrThrow("last_update"));

                if (lastUpdate == null || lastUpdate.equals(""))
                {
                    needUpdate = true;
                }
                else
                {
                    // it's time to update if the current time is 5 mins later than the lastupdate

                    Date lastUpdateDate = DateUtils.parseDate(lastUpdate);

                    // if it fails to parse, consider it needs update

                    boolean isOver5Mins = true;

                    if (lastUpdateDate != null)
                    {
                        Calendar cal = Calendar.getInstance();

                        cal.setTime(lastUpdateDate);
                        cal.add(Calendar.MINUTE, 5);

                        Date future5Min = cal.getTime();
                        Date currentDateObj = DateUtils.parseDate(currentDate);
                        // A failed parse of the current date gives -1, which counts as over five
                        // minutes. Example: a last update at minute 0 gives a mark at minute 5; at
                        // minute 6 compareTo is negative and the feed updates, and at minute 4 it
                        // is positive and it does not.
                        int result = (future5Min != null && currentDateObj != null) ? future5Min.compareTo(currentDateObj) : -1;

                        isOver5Mins = (result < 0);
                    }

                    if (isOver5Mins == true)
                    {
                        needUpdate = true;
                    }
                }
            }

            c.close();
        }

        if (needUpdate == true)
        {
            // show the loading state

            if (force == false)
            {
                // Forced refreshes skip the loading state; only automatic checks show it.
                showLoading();
            }

            // register the receiver

            IntentFilter filter = new IntentFilter("com.evnoza.adventure.intent.action.FEED_PROCESSED");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            responseReceiver = new YouTubeResponseReceiver();
            // Registered before the service starts, so no broadcast from this run is missed.
            registerReceiver(responseReceiver, filter);

            // clear the last update

            values = new ContentValues();
            values.put("last_update", "");

            // Blanking last_update first means that if the run never reports back, for example
            // because onPause stops the service, the next refreshFeed sees an empty value and
            // refreshes again.
            cr.update(YouTubeContract.FeedTable.contentUri, values, "_id=?", new String[] { "" + channelId });

            // start the service

            Intent intent;

            intent = new Intent(YouTubeActivityBase.this, YouTubeService.class);
            intent.putExtra("URL", feedUrl);
            intent.putExtra("CHANNEL_ID", channelId);
            intent.putExtra("REMOVE_ITEMS_NOT_IN_FEED", true);

            startService(intent);
        }
        else
        {
            unregisterResponseReceiver();
        }
    }

    protected abstract void clearRefreshState();
    protected abstract void showLoading();

    protected final void unregisterResponseReceiver()
    {
        if (responseReceiver != null)
        {
            // unregister from the receiver

            unregisterReceiver(responseReceiver);
            responseReceiver = null;
        }
    }

    /**
     * Row id of the current feed in the feed table, -1 until refreshFeed reads the row; it keys
     * both the last_update writes and the loader's selection.
     */
    private long channelId = -1;

    public class YouTubeResponseReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // check for the URL first

            String url = intent.getStringExtra("URL");
            boolean starting = intent.getBooleanExtra("STARTING", false);

            if (intent.getAction().equals("com.evnoza.adventure.intent.action.FEED_STARTING"))
            {
                startRefreshing();
                return;
            }

            // if it does not match, then do not bother
            // with the rest

            if (url == null || !url.equals(feedUrl))
                return;

            // A broadcast marked STARTING only turns the indicator on and keeps the receiver
            // registered; any other matching broadcast ends the refresh.
            if (starting == true)
            {
                startRefreshing();
                return;
            }

            // stop refreshing

            stopRefreshing();

            // unregister from the receiver

            unregisterResponseReceiver();

            // save the last update date

            String strDate;

            // Storing the current time as last_update opens a new five-minute window during which
            // refreshFeed(false) skips the service.
            strDate = DateUtils.getCurrentDate();

            ContentResolver cr;
            ContentValues values;

            cr = getContentResolver();
            values = new ContentValues();
            values.put("last_update", strDate);

            cr.update(YouTubeContract.FeedTable.contentUri, values, "_id=?", new String[] { "" + channelId });
        }
    }

    public class YouTubeStartReceiver extends BroadcastReceiver
    {
        @Override
        public void onReceive(Context context, Intent intent)
        {
            // check for the URL first

            String url = intent.getStringExtra("URL");

            // if it does not match, then do not bother
            // with the rest

            if (url != null && url.equals(feedUrl))
            {
                // Shows the indicator for any run of this feed, even when this activity has no
                // response receiver registered.
                startRefreshing();
            }
        }
    }

    private MenuItem refreshItem;
    /**
     * Set when a refresh starts before the options menu exists; onCreateOptionsMenu replays it
     * once refreshItem is known.
     */
    private boolean refreshPending;

    protected final void startRefreshing()
    {
        if (refreshItem != null)
        {
            MenuItemCompat.expandActionView(refreshItem);
            refreshPending = false;
        }
        else
        {
            // the menu is not created yet, apply once it is
            refreshPending = true;
        }
    }

    protected final void stopRefreshing()
    {
        if (refreshItem != null)
        {
            MenuItemCompat.collapseActionView(refreshItem);
        }

        clearRefreshState();

        // Clearing the flag keeps a menu created later from showing an indicator for a refresh
        // that has already ended.
        refreshPending = false;
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // save the feed URL

        feedUrl = getFeedUrl();

        // resolve the theme id once

        if (themeId == -1)
        {
            themeId = ThemeResolver.resolveThemeId(this);
        }

        // listen for new feed start

        registerStartReceiver();

        // Runs before initLoader, so channelId is set by the time onCreateLoader builds its
        // selection. onResume calls this again, and the early return on responseReceiver makes
        // that second call a no-op while a refresh is pending.
        refreshFeed(false);

        if (feedUrl != null && feedUrl.equals("") == false)
        {
            // Id 1 is the only loader id onLoadFinished handles.
            getSupportLoaderManager().initLoader(1, null, this);
        }

        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    public Loader < Cursor > onCreateLoader(int id, Bundle args)
    {
        String[] projection =
        {
            "_id",
            "title",
            "video_id",
            "description",
            "pubdate",
            "thumb",
        };
        String selection;

        String channelIdString = Long.toString(channelId);
        String[] selectionArgs =
        {
            channelIdString
        };

        selection = "channel_id = ?";

        // add the last date filter

        SharedPreferences lastDatePref = getSharedPreferences("com.evnoza.adventure.YouTubeRefreshDates", Context.MODE_PRIVATE);
        String lastDate = null;

        if (lastDatePref != null)
        {
            // Dates are keyed by the channel id as text, so each feed row has its own entry.
            lastDate = lastDatePref.getString(channelIdString, null);
        }

        // With a stored date the selection becomes "channel_id = ? AND last_update >= ?" with
        // arguments {channelId, date}; without one, only channel_id filters.
        if (lastDate != null)
        {
            selection += " AND last_update >= ?";

            selectionArgs = new String[]
            {
                channelIdString,
                lastDate
            };
        }

        return new CursorLoader(this, YouTubeContract.ChannelTable.contentUri, projection, selection, selectionArgs, null);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        refreshItem = menu.findItem(R.id.refresh);

        if (refreshPending == true)
        {
            startRefreshing();
        }

        return super.onCreateOptionsMenu(menu);
    }

    int themeId = -1;

    @Override
    public void onDelayedAdLoad()
    {
        super.onDelayedAdLoad();

        LinearLayout adLayout = (LinearLayout)findViewById(R.id.contentAdLayout);
        AdLoader.loadAd(this, adLayout);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }

    @Override
    public void onLoaderReset(Loader < Cursor > loader)
    {
        // Passing null drops the list's reference to the old cursor before the loader closes it.
        swapCursor(null);
    }

    @Override
    public void onLoadFinished(Loader < Cursor > loader, Cursor cursor)
    {
        switch (loader.getId())
        {
        case 1:
            swapCursor(cursor);
            break;

        default:
            break;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection

        switch (item.getItemId())
        {
        case R.id.refresh:
            // force refresh
            refreshFeed(true);
            // A forced refresh bypasses the five-minute check but still does nothing while
            // responseReceiver is set.
            return true;

        default:
            return super.onOptionsItemSelected(item);
        }
    }

    @Override
    protected void onPause()
    {
        super.onPause();

        // unregister YouTube start receiver
        if (startReceiver != null)
        {
            // Receivers are dropped here and registered again in onResume, so broadcasts sent
            // while paused are not received.
            unregisterReceiver(startReceiver);
            startReceiver = null;
        }

        // unregister YouTube service response receiver
        unregisterResponseReceiver();

        stopRefreshing();
        // Stopping the service ends any run in progress; because last_update was blanked, the next
        // resume refreshes again.
        stopService(new Intent(YouTubeActivityBase.this, YouTubeService.class));
    }

    /**
     * Register to receive the feed starting broadcast.
     */

    private void registerStartReceiver()
    {
        // The null check keeps onCreate and onResume, which both call this, from registering a
        // second receiver.
        if (startReceiver == null)
        {
            // register the receiver

            IntentFilter filter = new IntentFilter("com.evnoza.adventure.intent.action.FEED_STARTING");
            filter.addCategory(Intent.CATEGORY_DEFAULT);

            startReceiver = new YouTubeStartReceiver();
            registerReceiver(startReceiver, filter);
        }
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // listen for new feed start

        registerStartReceiver();

        // start the refresh of feed

        refreshFeed(false);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
}
