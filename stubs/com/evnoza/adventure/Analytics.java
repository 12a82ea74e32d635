// Stand-in for the analytics service: the screen views are written to the log.
package com.evnoza.adventure;

import android.util.Log;

public final class Analytics {
    public static void logScreenView(String type, String title) {
        Log.i("Analytics", "screen view: " + type + " / " + title);
    }
}
