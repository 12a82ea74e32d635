/*
 * Records the maximum bitmap dimensions into TextureLimits the first time this layout draws on a
 * hardware-accelerated canvas. Both constructors enable drawing only so that onDraw runs, and
 * onDraw then turns drawing back off, so the probe normally runs once.
 */
package com.evnoza.adventure;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/** This LinearLayout class can be used to report the available texture limits. */
public class MaxTextureSizeLinearLayout extends LinearLayout {
	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		setWillNotDraw(false);
	}

	public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setWillNotDraw(false);
	}

    @Override
	public void onDraw(Canvas canvas) {
		super.onDraw(canvas);

        // Software canvases and devices older than Ice Cream Sandwich leave the TextureLimits
        // fields with whatever values they had.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH &&
				canvas.isHardwareAccelerated()) {
			TextureLimits.maxBitmapWidth = canvas.getMaximumBitmapWidth();
			TextureLimits.maxBitmapHeight = canvas.getMaximumBitmapHeight();
		}

		setWillNotDraw(true);
	}
}
