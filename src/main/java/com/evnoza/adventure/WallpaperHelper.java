package com.evnoza.adventure;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's ways of setting a wallpaper.
 */
public final class WallpaperHelper {
    /**
     * True when some app takes an image through the "Set as" chooser.
     */
    public static boolean isSetAsSupported() {
        return handled(new Intent(Intent.ACTION_ATTACH_DATA).setType("image/*"));
    }

    /**
     * True when some app lets the user pick a wallpaper.
     */
    public static boolean hasWallpaperChooser() {
        return handled(new Intent(Intent.ACTION_SET_WALLPAPER));
    }

    public static void openWallpaperChooser(Activity activity) {
        activity.startActivity(Intent.createChooser(new Intent(Intent.ACTION_SET_WALLPAPER),
                activity.getString(R.string.photo_context_menu_wallpaper)));
    }

    private static boolean handled(Intent intent) {
        return !AndromoApplication.getInstance().getPackageManager().queryIntentActivities(intent, 0).isEmpty();
    }
}
