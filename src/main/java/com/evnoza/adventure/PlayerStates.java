package com.evnoza.adventure;

public final class PlayerStates {
    /**
     * The four states a player moves through.
     */
    enum PlaybackState {
        Stopped, Preparing, Playing, Paused
    }
}
