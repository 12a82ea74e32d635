/*
 * Robolectric tests for the launcher list and the store link. One test checks the list's six
 * entries and that entry 4 starts Gallery162430. Another walks the store link through its three
 * outcomes by changing what the shadow package manager can resolve. A third runs Market267252 with
 * a swapped sublink string and reads which store page reaches the browser. The tests share the
 * application's shadow: once checkActivities(true) is set, startActivity succeeds only for intents
 * that a registered activity resolves, so each fallback depends on addBrowser having added or
 * removed the fake browser.
 */
package com.evnoza.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.Uri;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * Registers a fake browser activity that accepts ACTION_VIEW with the default category for
     * http and https, so web links resolve once activity checking is on. addActivityIfNotPresent
     * means that calling this twice does not add the component twice.
     */
    private static void addBrowser(Context context) {
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        links.addDataScheme("https");
        shadowOf(context.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(context.getPackageManager()).addIntentFilterForActivity(browser, links);
    }

    /** The store page that Market267252 opens in a browser for the given sublink. */
    private static String browserLink(final String sublink) {
        // Only getString for the sublink id is overridden. Every other lookup falls through to
        // resources built from the app's own assets, display metrics and configuration.
        final Context app = RuntimeEnvironment.getApplication();
        final Resources resources = new Resources(app.getAssets(), app.getResources().getDisplayMetrics(), app.getResources().getConfiguration()) {
            @Override
            public String getString(int id) {
                return id == R.string.Market267252_sublink ? sublink : super.getString(id);
            }
        };
        // getApplicationContext returns the wrapper itself, so code that switches to the
        // application context still sees the overridden sublink rather than the real one.
        Context withSublink = new ContextWrapper(app) {
            @Override
            public Context getApplicationContext() {
                return this;
            }

            @Override
            public Resources getResources() {
                return resources;
            }
        };
        new Market267252().runIntent(withSublink);
        // The wrapper delegates startActivity to the application, so the started intent is read
        // from the application's shadow rather than from an activity.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getDataString();
    }

    @Test
    public void listsTheScreensAndOpensTheGallery() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.list);

        // Positions 0 and 5 are the first and last of the six entries.
        assertEquals(6, list.getAdapter().getCount());
        assertEquals("Adventure Videos", list.getAdapter().getItem(0));
        assertEquals("Rate this App", list.getAdapter().getItem(5));

        // The click goes straight to the list's item listener with position and id 4, so no row
        // view is needed and null stands in for it.
        list.performItemClick(null, 4, 4);
        assertEquals(Gallery162430.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void storeLinkOpensTheStoreAppElseTheBrowserElseTellsThatItCannot() {
        MainActivity activity = Robolectric.setupActivity(MainActivity.class);
        ListView list = activity.findViewById(R.id.list);

        // With activity checking off, Robolectric records any started intent, so this shows that
        // the market: URI is tried first.
        list.performItemClick(null, 5, 5);
        assertEquals(Uri.parse("market://details?id=com.evnoza.adventure"), shadowOf(activity).getNextStartedActivity().getData());

        // From here on, startActivity fails for intents that nothing resolves. The market: URI has
        // no handler, so the same click falls through to the http store page, which the fake
        // browser accepts.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        addBrowser(activity);
        list.performItemClick(null, 5, 5);
        assertEquals(Uri.parse("http://play.google.com/store/apps/details?id=com.evnoza.adventure"),
                shadowOf(activity).getNextStartedActivity().getData());

        // With the browser removed, neither URI resolves. Nothing is started and a toast reports
        // the failure instead.
        shadowOf(activity.getPackageManager()).removeActivity(new ComponentName("org.example.browser", "org.example.browser.Browser"));
        list.performItemClick(null, 5, 5);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertEquals("Unable to open the store link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void storePagesFollowTheSublinksKind() {
        // Each browserLink call builds a fresh Market267252, so the three cases share only the
        // registered browser. The scheme depends on the sublink: developer and search pages come
        // out as http, while the dev?id= form comes out as https.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        addBrowser(RuntimeEnvironment.getApplication());
        assertEquals("http://play.google.com/store/apps/developer?id=Evnoza", browserLink("developer?id=Evnoza"));
        assertEquals("https://play.google.com/store/apps/dev?id=123", browserLink("dev?id=123"));
        assertEquals("http://play.google.com/store/search?q=trail", browserLink("search?q=trail"));
    }
}
