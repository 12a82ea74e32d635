package com.evnoza.adventure;

import android.view.View;
import android.view.animation.Animation;

/**
 * Starts an animation on a view when run, e.g. from a delayed post.
 */
public final class AnimationStarter implements Runnable {
    private final View view;
    private final Animation animation;

    public AnimationStarter(View view, Animation animation) {
        this.view = view;
        this.animation = animation;
    }

    @Override
    public void run() {
        view.startAnimation(animation);
    }
}
