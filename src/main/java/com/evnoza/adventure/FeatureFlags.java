package com.evnoza.adventure;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.widget.Toast;

/**
 * What this build of the app offers, and how it opens links outside it.
 */
public final class FeatureFlags {
    /** The store this build is published in: "google", "amazon" or another store's link prefix. */
    private static final String STORE = "google";
    private static final boolean WALLPAPER_DISABLED = false;

    public static boolean isWallpaperDisabled() {
        return WALLPAPER_DISABLED;
    }

    public static boolean isAmazonStore() {
        return STORE.equals("amazon");
    }

    public static boolean isAlternateStore() {
        return !STORE.equals("google") && !isAmazonStore();
    }

    /**
     * The id= value of a store sublink, e.g. "com.example" for details?id=com.example&amp;hl=en; ""
     * when it has none.
     */
    public static String extractPackageName(String sublink) {
        String id = Uri.parse("store://s/" + sublink).getQueryParameter("id");
        return id == null ? "" : id;
    }

    /**
     * The product page in the alternate store: its link prefix followed by the package name.
     */
    public static String getAlternateStoreLink(Context context, String sublink) {
        String packageName = extractPackageName(sublink);
        return isAlternateStore() && !packageName.isEmpty() ? STORE + packageName : null;
    }

    /**
     * Opens the store app at uri, else fallbackUri in a browser, else shows a toast.
     */
    public static void openMarketLink(Context context, String uri, String fallbackUri) {
        try {
            openUrl(context, uri);
        } catch (ActivityNotFoundException e) {
            try {
                openUrl(context, fallbackUri);
            } catch (ActivityNotFoundException e2) {
                Toast.makeText(context, R.string.unable_to_open_market_link, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Throws ActivityNotFoundException when no app opens the url.
     */
    public static void openUrl(Context context, String url) {
        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
    }

    /**
     * The intent for a message link: smsto writes to the number, sms views the conversation.
     */
    public static Intent buildIntent(Uri uri, String intentName) {
        return new Intent("smsto".equals(intentName) ? Intent.ACTION_SENDTO : Intent.ACTION_VIEW, uri);
    }

    /**
     * Opens the screen an app link names, e.g. andromo://Gallery162430; false when the app has no
     * such screen.
     */
    public static boolean openAppUri(Activity activity, Uri uri) {
        Intent intent = new Intent().setClassName(activity, activity.getPackageName() + "." + uri.getHost());
        try {
            activity.getPackageManager().getActivityInfo(intent.getComponent(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
        Navigator.start(activity, intent);
        return true;
    }
}
