/*
 * Configures one YouTube feed screen by filling in the hooks of YouTubeActivityBase. The feed
 * address and title come from this screen's string resources, and items are shown through a
 * YouTubeFeedAdapter with a wide grid tile layout and fixed grid values. onCreate connects the
 * swipe_container pull gesture to refreshFeed(true). showLoading and clearRefreshState turn that
 * spinner on and off, and do nothing until onCreate has found the view.
 */
package com.evnoza.adventure;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Menu;

public class Youtube174948 extends YouTubeActivityBase {
    /**
     * One helper shared by all instances, used here only to check the current theme.
     */
    private static AndromoActivity.ThemeHelper themeHelper = new AndromoActivity.ThemeHelper();

    /**
     * Created lazily by getItemBindingUtils, then shared by every instance of this screen for as
     * long as the class stays loaded.
     */
    private static GridItemBindingUtils itemBindingUtils;

    /**
     * Stays null if the layout lacks swipe_container, so every use checks it first.
     */
    private SwipeRefreshLayout refreshLayout;

    @Override
    protected final String getFeedUrl() {
        return getString(R.string.Youtube174948_youtube_feed_url);
    }

    @Override
    protected final void clearRefreshState() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(false);
        }
    }

    @Override
    protected final void showLoading() {
        if (refreshLayout != null) {
            refreshLayout.setRefreshing(true);
        }
    }

    @Override
    public String[] getParentClassNamesArray() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    public ItemBindingUtils getItemBindingUtils() {
        if (itemBindingUtils == null) {
            itemBindingUtils = new GridItemBindingUtils();
        }
        return itemBindingUtils;
    }

    @Override
    protected RecyclerView.Adapter createAdapter() {
        // Each call builds a new adapter tied to this activity, with the wide grid tile layout and
        // a "16:9" string passed through as given.
        return new YouTubeFeedAdapter(this, R.layout.grid_wide_title_auto_01, "16:9");
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "YouTube";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.Youtube174948_activity_title);
    }

    @Override
    protected boolean isDetailActivity() {
        return false;
    }

    @Override
    protected boolean getHandleCustomWindowColor() {
        return false;
    }

    @Override
    protected int getLayoutStyle() {
        // The fixed layout and decoration values from here down are returned unchanged to the base
        // class.
        return 1;
    }

    @Override
    protected int getLayoutColumns() {
        return 2;
    }

    @Override
    protected boolean getLayoutMatchNaturalSpanSize() {
        return true;
    }

    @Override
    protected float getLayoutMinSpanSize() {
        return 180;
    }

    @Override
    protected float getLayoutMaxSpanSize() {
        return 0;
    }

    @Override
    protected int getLayoutMaxSpansPortrait() {
        return 4;
    }

    @Override
    protected int getLayoutMaxSpansLandscape() {
        return 5;
    }

    @Override
    protected int getLayoutMinSpans() {
        return 4;
    }

    @Override
    protected int getDecorationType() {
        return 1;
    }

    @Override
    protected float getDecorationSize() {
        return 4;
    }

    @Override
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        // Up navigation is offered only when the helper reports the material theme.
        return themeHelper.isTheme(this, "material");
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Items are added before super runs, and super's result still decides whether the menu
        // appears.
        getMenuInflater().inflate(R.menu.youtube_list_options_menu, menu);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void setContentView() {
        setContentView(R.layout.youtube_main);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Base setup runs before the title is set and the refresh view is looked up.
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Youtube174948_activity_title);

        refreshLayout = (SwipeRefreshLayout) findViewById(R.id.swipe_container);
        if (refreshLayout != null) {
            refreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
                @Override
                public final void onRefresh() {
                    // A pull gesture reloads the feed, passing true.
                    refreshFeed(true);
                }
            });
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // The state and resume overrides only delegate to the base class.
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }
}
