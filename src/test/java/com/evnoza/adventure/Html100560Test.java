/*
 * Robolectric tests for Html100560, a screen built around a WebView. open builds the screen with
 * an optional intent and keeps its WebView and client. Each test then drives links through
 * shouldOverrideUrlLoading, or uses keys, menu items, or the download and chrome callbacks, and
 * checks what was loaded, started or shown as a toast. started pops the next started activity, so
 * each call also clears that start for the following check. Once checkActivities(true) is set,
 * Robolectric refuses starts that no installed activity can handle, which moves the screen onto
 * its no-app path.
 */
package com.evnoza.adventure;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.webkit.GeolocationPermissions;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class Html100560Test {
    private Html100560 activity;
    private WebView webView;
    /**
     * open sets these three fields afresh at the start of each test.
     */
    private WebViewClient client;

    private void open(Intent intent) {
        activity = Robolectric.buildActivity(Html100560.class, intent).setup().get();
        webView = activity.findViewById(R.id.webView1);
        // Clicks are simulated by calling the client that the activity installed on the WebView
        // directly.
        client = shadowOf(webView).getWebViewClient();
    }

    private boolean click(String url) {
        // true means the screen handled the link itself; false lets the WebView load it.
        return client.shouldOverrideUrlLoading(webView, url);
    }

    private Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void showsTheBundledPageAndDialsATelLink() {
        open(null);
        assertEquals("file:///android_asset/Html100560/index.html", shadowOf(webView).getLastLoadedUrl());

        assertTrue(click("tel:+15550100"));

        Intent dial = started();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        // The number must reach the dial intent's data unchanged.
        assertEquals("+15550100", dial.getData().getSchemeSpecificPart());
    }

    @Test
    public void eachSchemeOpensItsAppOrTellsThatNoneCan() {
        open(null);
        // Each link is paired with the toast expected when no app can take it; null stands for the
        // generic text.
        String[][] links = {
                {"sms:+15550100", null},
                {"smsto:+15550100", null},
                {"mailto:hello@example.com", "No email client is configured"},
                {"geo:46.5,7.8", "No app found to open this map location"},
                {"market://details?id=com.evnoza.adventure", "No app found to open this store link"},
                {"vnd.youtube:trailer0001", "No app found to open this link"},
                {"tel:+15550100", "No dialer is available"},
        };
        for (String[] link : links) {
            assertTrue(click(link[0]));
            // With every start allowed, each link's data must be carried over unchanged.
            assertEquals(Uri.parse(link[0]).getSchemeSpecificPart(), started().getData().getSchemeSpecificPart());
        }
        // An smsto: URI must be built as ACTION_SENDTO, which is checked directly on
        // FeatureFlags.buildIntent.
        assertEquals(Intent.ACTION_SENDTO, FeatureFlags.buildIntent(Uri.parse("smsto:1"), "smsto").getAction());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        for (String[] link : links) {
            assertTrue(click(link[0]));
            assertNull(started());
            // Example: geo:46.5,7.8 must toast its map message, while sms: falls back to the
            // generic one.
            assertEquals(link[1] == null ? "No app found to open this link" : link[1], ShadowToast.getTextOfLatestToast());
        }
    }

    @Test
    public void appLinksOpenTheNamedScreen() {
        open(null);
        assertTrue(click("andromo://Gallery162430"));
        assertEquals(Gallery162430.class.getName(), started().getComponent().getClassName());

        assertTrue(click("andromo://NoSuchScreen"));
        assertNull(started());
        assertEquals("Failed to open andromo://NoSuchScreen", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void otherLinksLoadInThePageAndAboutBlankReplaysTheLastSpecialLink() {
        open(null);
        // The file link returns false, so the WebView loads it itself.
        assertFalse(click("file:///android_asset/Html100560/trails.html"));
        assertTrue(click("about:blank"));
        // After the file link, about:blank loads trails.html again.
        assertEquals("file:///android_asset/Html100560/trails.html", shadowOf(webView).getLastLoadedUrl());

        click("mailto:hello@example.com");
        started();
        assertTrue(click("about:blank"));
        // After a special link, about:blank starts that link's intent again instead of loading a
        // page.
        assertEquals(Uri.parse("mailto:hello@example.com"), started().getData());
    }

    @Test
    public void backStepsThroughThePageHistoryFirst() {
        open(null);
        shadowOf(webView).setCanGoBack(true);
        // With history available, the back key steps back in the page, and the screen stays open.
        assertTrue(activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals(1, shadowOf(webView).getGoBackInvocations());
        assertFalse(activity.isFinishing());

        shadowOf(webView).setCanGoBack(false);
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        activity.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // Without history, a full down and up of the back key finishes the activity.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void navigationPageExtraOpensThatPage() {
        open(new Intent(RuntimeEnvironment.getApplication(), Html100560.class)
                .putExtra("com.evnoza.adventure.NAVIGATION_PAGE", "/trails.html"));
        // The extra is a path that is appended to the asset folder, so /trails.html loads
        // trails.html inside Html100560.
        assertEquals("file:///android_asset/Html100560/trails.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void refreshReloadsAndShowsProgressWhileAPageLoads() {
        open(null);
        // Idling the main looper lets the toolbar menu be built before the test reads it.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar bar = activity.findViewById(android.support.v7.appcompat.R.id.action_bar);
        MenuItem refresh = bar.getMenu().findItem(R.id.refresh);

        assertTrue(activity.onOptionsItemSelected(refresh));
        assertEquals(1, shadowOf(webView).getReloadInvocations());
        client.onPageStarted(webView, "file:///android_asset/Html100560/index.html", null);
        // The refresh item's action view is expanded while a page loads and collapsed once loading
        // finishes.
        assertTrue(refresh.isActionViewExpanded());
        client.onPageFinished(webView, "file:///android_asset/Html100560/index.html");
        assertFalse(refresh.isActionViewExpanded());
    }

    @Test
    public void downloadsGoToAnAppForTheirTypeElseOpenAsALink() {
        open(null);
        // With every start allowed, the download goes to an app for its MIME type.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://localhost/map.pdf", "", "", "application/pdf", 10);
        assertEquals("application/pdf", started().getType());

        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ComponentName browser = new ComponentName("org.example.browser", "org.example.browser.Browser");
        IntentFilter links = new IntentFilter(Intent.ACTION_VIEW);
        links.addCategory(Intent.CATEGORY_DEFAULT);
        links.addDataScheme("http");
        shadowOf(activity.getPackageManager()).addActivityIfNotPresent(browser);
        shadowOf(activity.getPackageManager()).addIntentFilterForActivity(browser, links);
        // Only a browser for http links is installed now, so the start by type finds no handler
        // and the URL is opened as a plain link without a type.
        shadowOf(webView).getDownloadListener().onDownloadStart("http://localhost/map.pdf", "", "", "application/pdf", 10);
        Intent opened = started();
        assertEquals(Uri.parse("http://localhost/map.pdf"), opened.getData());
        assertNull(opened.getType());
    }

    @Test
    public void geolocationIsDenied() {
        open(null);
        final boolean[] answer = {true};
        // answer starts as true, so the assertion passes only if the chrome client calls back with
        // allow set to false.
        shadowOf(webView).getWebChromeClient().onGeolocationPermissionsShowPrompt("file://", new GeolocationPermissions.Callback() {
            @Override
            public void invoke(String origin, boolean allow, boolean retain) {
                answer[0] = allow;
            }
        });
        assertFalse(answer[0]);
    }
}
