package com.evnoza.adventure;

/**
 * What hosts a SlidingBanner.
 */
public interface BannerHost {
}
