/*
 * Slides a LinearLayout up into view from the bottom of a RelativeLayout parent, and slides it
 * down with a fade when hidden, over a duration read from the slideDuration XML attribute. Every
 * change goes through setPanelShown, which keeps the shown flag in step with the requested state
 * and builds one AnimationSet per change. When a hide is animated, visibility turns GONE only at
 * the end of the slide, through hideListener; otherwise it changes at once.
 */
package com.evnoza.adventure;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.os.Parcel;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

public class SlidingPanel extends LinearLayout
{
    /** The length of the sliding animation */
    private int duration = 300;

    /** Whether the panel shown / hidden/ */
    private boolean shown = false;

    /** For fading out the panel */
    private Animation fadeAnimation = null;

    /**
     * Constructor
     * @param context Context
     * @param attrs Attributes
     */
    public SlidingPanel(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        // get the styled attributes

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SlidingPanel, 0, 0);

        // The slide length in milliseconds. It defaults to the field's own 300.
        duration = a.getInt(R.styleable.SlidingPanel_slideDuration, duration);

        a.recycle();

        // create the fade out animation

        fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.fade);
    }

    /**
     * Set the panel shown or hidden
     * @param show true to show, false to hide
     * @param animate true to slide in or out
     */
    public final void setPanelShown(boolean show, boolean animate)
    {
        // Repeated calls with the current state are no-ops, so a second hide cannot restart the
        // animation or re-apply the layout params.
        if (show == shown)
        {
            return;
        }

        Rect rc = new Rect(); // ignored
        // True when any part of the panel is on screen; an animated hide slides only when this
        // holds, and a panel already off screen is set GONE directly.
        boolean wasVisible = getLocalVisibleRect(rc);

        TranslateAnimation slideUp = null;
        AnimationSet set = new AnimationSet(true);

        shown = show;

        if (shown == true)
        {
            // These params only take effect in a RelativeLayout parent; they pin the panel full
            // width to the bottom edge at its own content height.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

            setLayoutParams(layoutParams);

            setVisibility(VISIBLE);

            if (animate == true)
            {
                // Offsets are in pixels and start getHeight() below the resting place; for a 120
                // px panel the content begins 120 px lower and rises to 0.
                slideUp = new TranslateAnimation(0, 0, getHeight(), 0);
            }
        }
        else
        {
            if (animate == true && wasVisible == true)
            {
                TranslateAnimation slideDown = new TranslateAnimation(0, 0, 0, getHeight());
                // Only the hide slide gets this listener, so GONE is set after the panel has moved
                // out rather than cutting it off at the start.
                slideDown.setAnimationListener(hideListener);

                set.addAnimation(fadeAnimation);

                slideUp = slideDown;
            }
            else
            {
                // Without animation, or when nothing of the panel is visible, it disappears at
                // once and no set is started.
                setVisibility(GONE);
            }
        }

        // start the animation

        if (animate == true && slideUp != null)
        {
            set.addAnimation(slideUp);
            set.setDuration(duration);
            // A factor of 1.0 gives the plain ease-in curve, so the motion starts slow and speeds
            // up over the whole duration.
            set.setInterpolator(new AccelerateInterpolator(1.0f));

            startAnimation(set);
        }
    }

    Animation.AnimationListener hideListener = new Animation.AnimationListener()
    {
        @Override
        public void onAnimationEnd(Animation animation)
        {
            setVisibility(GONE);
        }

        @Override
        public void onAnimationRepeat(Animation animation)
        {
        }

        @Override
        public void onAnimationStart(Animation animation)
        {
        }
    };

    /**
     * Holds one int on top of the base view state; CREATOR rebuilds it by reading the Parcel in
     * the same order writeToParcel writes it.
     */
    static class SavedState extends BaseSavedState
    {
        int value;

        private SavedState(Parcel in)
        {
            super(in);
            value = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel out, int flags)
        {
            super.writeToParcel(out, flags);
            out.writeInt(value);
        }

        public static final Parcelable.Creator < SavedState > CREATOR = new Parcelable.Creator < SavedState > ()
        {
            public SavedState createFromParcel(Parcel in)
            {
                return new SavedState(in);
            }

            public SavedState[] newArray(int size)
            {
                return new SavedState[size];
            }
        };
    }
}
