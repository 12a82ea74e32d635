package com.evnoza.adventure;

import android.net.Uri;

public final class UriUtils {
    /** The scheme of links to this app's own screens. */
    private static final String APP_SCHEME = "andromo";

    public static boolean isAppUri(Uri uri) {
        return APP_SCHEME.equals(uri.getScheme());
    }

    /**
     * The number of a tel link, e.g. "+15550100" for tel:+15550100.
     */
    public static String getPhoneNumber(Uri uri) {
        return uri.getSchemeSpecificPart();
    }

    /**
     * True for a page bundled with the app.
     */
    public static boolean isInternalLink(Uri uri) {
        return uri.toString().startsWith("file:///android_asset");
    }

    public static String toDisplayString(Uri uri) {
        return Uri.decode(uri.toString());
    }

    /**
     * The last part of a path, e.g. "page.html" for file:///android_asset/Html100560/page.html.
     */
    public static String formatLabel(String label) {
        return label.substring(label.lastIndexOf('/') + 1);
    }
}
