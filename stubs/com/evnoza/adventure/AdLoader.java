// Stand-in for the ad network's loader: no ad network here, so each load shows a plain placeholder banner.
package com.evnoza.adventure;

import android.app.Activity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Each load puts the placeholder banner into the screen's ad layout, where it slides away after
 * 20 s: down from a layout at the bottom, up for a banner placed UP.
 */
public final class AdLoader {
    public static void loadAd(Activity activity, LinearLayout adLayout) {
        new PlaceholderBanner().show(activity, adLayout, BannerLayout.Direction.DOWN);
    }

    public static void loadContentAd(Activity activity, LinearLayout adLayout, AdConfig.AdCategory category) {
        new PlaceholderBanner().show(activity, adLayout, BannerLayout.Direction.DOWN);
    }

    public static void loadAds(Activity activity, LinearLayout adLayout) {
        new PlaceholderBanner().show(activity, adLayout, BannerLayout.Direction.DOWN);
    }

    public static void loadBanner(Activity activity, LinearLayout adLayout, AdSettings.Position position) {
        new PlaceholderBanner().show(activity, adLayout,
                position == AdSettings.Position.UP ? BannerLayout.Direction.UP : BannerLayout.Direction.DOWN);
    }

    static final class PlaceholderBanner extends SlidingBanner {
        @Override
        protected int getLayoutResId() {
            return R.layout.ad_placeholder;
        }

        @Override
        protected boolean shouldShow() {
            return true;
        }

        @Override
        protected boolean bindView(Activity activity, View view) {
            ((TextView) view).setText(R.string.ad_placeholder);
            return true;
        }
    }
}
