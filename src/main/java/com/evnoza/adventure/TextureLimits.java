package com.evnoza.adventure;

/**
 * The largest bitmap the canvas draws. MaxTextureSizeLinearLayout fills it in on its first
 * hardware-accelerated draw; until then the common minimum of 2048 holds.
 */
public final class TextureLimits {
    public static int maxBitmapWidth = 2048;
    public static int maxBitmapHeight = 2048;
}
