// Stand-in for the ad network's settings: where a banner is placed.
package com.evnoza.adventure;

public final class AdSettings {
    public enum Position {
        UP, DOWN
    }
}
