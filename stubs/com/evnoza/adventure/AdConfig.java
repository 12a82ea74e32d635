// Stand-in for the ad network's settings: the content-ad categories the screens pass.
package com.evnoza.adventure;

public final class AdConfig {
    public enum AdCategory {
        NONE
    }
}
