package com.evnoza.adventure;

import android.app.Activity;
import android.provider.Settings;

public final class BannerLayout {
    /** The way a banner slides out of its layout. */
    public enum Direction {
        UP, DOWN
    }

    public static final class AnimationPolicy {
        /**
         * A banner slides only on a live screen with animations switched on in the settings.
         */
        public static boolean canAnimate(Activity activity) {
            return !activity.isFinishing() && Settings.Global.getFloat(activity.getContentResolver(),
                    Settings.Global.ANIMATOR_DURATION_SCALE, 1f) != 0f;
        }
    }
}
