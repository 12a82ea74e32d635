/*
 * Tints an ImageView's drawable through a color filter taken from a ColorStateList, using the
 * color that matches the view's current drawable state. The list comes from the tintColorList
 * attribute at construction or from setTintList. drawableStateChanged reapplies it when the list
 * has state-specific colors, such as pressed or selected.
 */
package com.evnoza.adventure;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.support.v7.content.res.AppCompatResources;
import android.support.v7.widget.TintTypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

public class TintableImageView extends ImageView
{
    private ColorStateList tintList;
    /**
     * SRC_IN keeps the image's alpha and replaces its colors with the tint color.
     */
    private PorterDuff.Mode tintMode = PorterDuff.Mode.SRC_IN;

    public TintableImageView(final Context context, AttributeSet attrs)
    {
        super(context, attrs);

        loadAttributes(context, attrs, 0);
    }

    public TintableImageView(final Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        loadAttributes(context, attrs, defStyleAttr);
    }

    private void applyTint()
    {
        if (tintList != null)
        {
            // States with no matching entry fall back to TRANSPARENT; with SRC_IN that makes the
            // image fully transparent.
            setColorFilter(tintList.getColorForState(getDrawableState(), Color.TRANSPARENT), tintMode);
        }
    }

    private void loadAttributes(Context context, AttributeSet attrs, int defStyle)
    {
        if (context != null)
        {
            // A missing resource is swallowed below, leaving tintList as it was and no filter
            // applied.
            try
            {
                TintTypedArray a = TintTypedArray.obtainStyledAttributes(context, attrs, R.styleable.TintableImageView, defStyle, 0);

                int colorListResourceId = a.getResourceId(R.styleable.TintableImageView_tintColorList, 0);
                // A resource id is resolved through AppCompatResources so selector resources load.
                // Otherwise the attribute is read as a plain color value.
                tintList = colorListResourceId != 0 ? AppCompatResources.getColorStateList(context, colorListResourceId) : a.getColorStateList(R.styleable.TintableImageView_tintColorList);

                a.recycle();

                applyTint();
            }
            catch (Resources.NotFoundException e)
            {
            }
        }
    }

    /**
     * Specifies a tint for this image.
     *
     * @param tint the tint to apply, may be null to clear tint
     *
     * @param tintMode A Porter-Duff blending mode
     */
    public final void setTintList(ColorStateList tint, PorterDuff.Mode tintMode)
    {
        this.tintList = tint;
        this.tintMode = tintMode;

        if (tint != null)
        {
            // Applies the given mode directly and invalidates, so the new color shows without
            // waiting for a state change; a null tint clears the filter instead.
            super.setColorFilter(tint.getColorForState(getDrawableState(), Color.TRANSPARENT), tintMode);
            invalidate();
        }
        else
        {
            super.clearColorFilter();
        }
    }

    @Override
    protected void drawableStateChanged()
    {
        super.drawableStateChanged();

        // Lists without state-specific colors never change with state, so the filter set earlier
        // stays correct.
        if ((this.tintList != null) && this.tintList.isStateful())
        {
            applyTint();
        }
    }
}
