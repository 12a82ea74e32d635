/*
 * Shows a banner inside a given ViewGroup. If shouldShow() agrees, the subclass's layout is
 * inflated, bindView fills it and the view is added to the group. For the UP and DOWN directions,
 * when the animation policy allows, a slide is scheduled to start 20 seconds later, moving the
 * banner out by its own height. show returns false when the activity or group is null or no view
 * was produced, and true otherwise.
 */
package com.evnoza.adventure;

import android.app.Activity;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.TranslateAnimation;

public abstract class SlidingBanner {
    BannerHost bannerHost;
    boolean visible = false;
    boolean dismissed = false;

    protected abstract int getLayoutResId();
    protected abstract boolean shouldShow();

    public boolean show(Activity activity, ViewGroup viewGroup, BannerLayout.Direction layoutDirection) {
        // activity and viewGroup must be non-null
        if (activity == null || viewGroup == null) {
            return false;
        }

        LayoutInflater inflater = activity.getLayoutInflater();
        int layoutResId = getLayoutResId();
        View view = null;
        // When shouldShow() declines, nothing is inflated and show returns false below.
        if (shouldShow()) {
            if (inflater != null) {
                // The layout is inflated with no parent, so layout parameters on the XML root are
                // not applied; addView then gives the view default ones.
                view = inflater.inflate(layoutResId, null);
                if (view != null) {
                    bindView(activity, view);
                }
            }
        }

        if (view != null) {
            viewGroup.addView(view);
        } else {
            return false;
        }

        Handler handler;
        // Only UP and DOWN animate. Any other direction leaves the banner in place and still
        // reports success.
        switch (layoutDirection) {
            case DOWN: {
                // If the policy refuses, the banner stays shown and never slides. new Handler()
                // binds to the calling thread's Looper, so show must run on a thread that has one,
                // normally the UI thread.
                if (BannerLayout.AnimationPolicy.canAnimate(activity)) {
                    handler = new Handler();
                } else {
                    return true;
                }

                // The Y move goes from 0 to 1.0 relative to the view itself, which slides it down
                // by its full height with X unchanged.
                TranslateAnimation anim = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 1.0f);
                anim.setDuration(500);
                // A factor of 1 gives a quadratic ease-in, so the slide speeds up as it goes.
                anim.setInterpolator(new AccelerateInterpolator(1));
                anim.setAnimationListener(new BannerAnimationListener(view));
                // Run our runnable at some delay
                handler.postDelayed(new AnimationStarter(view, anim), 20000);
                break;
            }
            case UP: {
                if (BannerLayout.AnimationPolicy.canAnimate(activity)) {
                    handler = new Handler();
                } else {
                    return true;
                }

                // The same slide as DOWN, but upward by the view's height (toY -1.0).
                TranslateAnimation anim = new TranslateAnimation(
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, 0,
                        TranslateAnimation.RELATIVE_TO_SELF, -1.0f);
                anim.setDuration(500);
                anim.setInterpolator(new AccelerateInterpolator(1));
                anim.setAnimationListener(new BannerAnimationListener(view));
                // Run our runnable at some delay
                handler.postDelayed(new AnimationStarter(view, anim), 20000);
                break;
            }
            default: {
                return true;
            }
        }

        return true;
    }

    protected abstract boolean bindView(Activity activity, View view);

    protected void onAttached(Activity activity) {
    }

    protected void onDetached(Activity activity) {
    }

    protected void onPaused(Activity activity) {
    }
}
