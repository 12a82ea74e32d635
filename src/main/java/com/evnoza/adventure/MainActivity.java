/*
 * Builds its list inside setContentView, which AndromoActivity.onCreate calls after the theme is
 * set up. TITLES and SCREENS are parallel arrays read at the same list position, so an entry added
 * to one needs its partner at the same index in the other. The other overrides answer the base
 * class: there is no parent, so Up is not shown and onOptionsItemSelected falls through to the
 * default. The toolbar is shown, with no detail overrides and no status-bar color.
 */
package com.evnoza.adventure;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

/**
 * The start screen: the app's screens by their titles. A tap opens the screen, or the store page
 * for the store link.
 */
public class MainActivity extends AndromoActivity {
    private static final int[] TITLES = {
            R.string.Youtube174947_activity_title,
            R.string.Youtube174948_activity_title,
            R.string.Youtube174949_activity_title,
            R.string.Html100560_activity_title,
            R.string.Gallery162430_activity_title,
            R.string.Market267252_activity_title,
    };
    /** The screen of each title; the store link has none. */
    private static final Class<?>[] SCREENS = {
            Youtube174947.class, Youtube174948.class, Youtube174949.class, Html100560.class, Gallery162430.class, null,
    };

    @Override
    protected void setContentView() {
        setContentView(R.layout.main);

        // The array holds only resource ids, so each is resolved to its text here, once the
        // activity has its resources.
        String[] titles = new String[TITLES.length];
        for (int i = 0; i < titles.length; i++) {
            titles[i] = getString(TITLES[i]);
        }
        ListView list = (ListView) findViewById(R.id.list);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, titles));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The null at the store link's index takes this path, which opens the store page
                // through Market267252.runIntent rather than a screen of this app.
                if (SCREENS[position] == null) {
                    new Market267252().runIntent(MainActivity.this);
                } else {
                    Navigator.start(MainActivity.this, new Intent(MainActivity.this, SCREENS[position]));
                }
            }
        });
    }

    @Override
    public String[] getParentClassNamesArray() {
        // The start screen has no parent.
        return new String[0];
    }

    @Override
    protected String getActivityTypeForAnalytics() {
        return "Home";
    }

    @Override
    protected String getActivityTitleForAnalytics() {
        return getString(R.string.app_name);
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
    protected boolean isToolbarEnabled() {
        return true;
    }

    @Override
    protected boolean isParentReachable() {
        return false;
    }
}
