package com.evnoza.adventure;

import android.net.Uri;

/**
 * Builds the URIs handed to other apps. The int codes of the callers are kept as they are given;
 * the URI is built from the given uri or number alone.
 */
public final class UriBuilder {
    public static Uri fromNumber(String number, int code) {
        return Uri.fromParts("tel", number, null);
    }

    public static Uri rebuild(Uri uri, int code) {
        return uri.buildUpon().build();
    }

    public static Uri toExternalUri(Uri uri) {
        return uri.buildUpon().build();
    }
}
