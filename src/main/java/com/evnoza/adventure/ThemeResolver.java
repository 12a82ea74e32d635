package com.evnoza.adventure;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.util.TypedValue;

public final class ThemeResolver {
    /**
     * The theme the manifest gives the activity, else the application's theme; 0 when the
     * activity is not declared.
     */
    public static int resolveThemeId(Activity activity) {
        try {
            return activity.getPackageManager().getActivityInfo(activity.getComponentName(), 0).getThemeResource();
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }

    /**
     * The colorPrimary of the activity's theme.
     */
    public static int resolveThemeColor(Activity activity) {
        TypedValue value = new TypedValue();
        activity.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
