package com.evnoza.adventure;

import android.content.Context;
import android.util.DisplayMetrics;

public final class DisplayUtils {
    /**
     * True for a screen whose grid matches its columns to the screen width.
     */
    public static boolean usesAdaptiveColumns(Context context) {
        return context instanceof AndromoRecyclerActivity
                && ((AndromoRecyclerActivity) context).getLayoutMatchNaturalSpanSize();
    }

    /**
     * The short side of the display in pixels: the width the desired column count was made for.
     */
    public static int getReferenceWidth(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        return Math.min(metrics.widthPixels, metrics.heightPixels);
    }
}
