/*
 * Implements a Glide Target that shows nothing, because every lifecycle and load callback is
 * empty. Glide reads and writes the target's Request through getRequest and setRequest. Both calls
 * go straight to the shared RequestHolder, so anything else holding that holder sees the same
 * Request.
 */
package com.evnoza.adventure;

import android.graphics.drawable.Drawable;

import com.bumptech.glide.request.Request;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SizeReadyCallback;
import com.bumptech.glide.request.target.Target;

public final class ClearingTarget<Z> implements Target<Z> {
    /**
     * Must not be null: getRequest and setRequest dereference it without checking.
     */
    private RequestHolder request;

    public ClearingTarget(RequestHolder request) {
        this.request = request;
    }

    @Override
    public final void onStart() {}
    @Override
    public final void onStop() {}
    @Override
    public final void onDestroy() {}
    @Override
    public final void onLoadStarted(Drawable placeholder) {}
    @Override
    public final void onLoadFailed(Exception exception, Drawable errorDrawable) {}
    @Override
    public final void onLoadCleared(Drawable placeholder) {}
    @Override
    public final void onResourceReady(Z resource, GlideAnimation<? super Z> glideAnimation) {}

    @Override
    public final Request getRequest() {
        return request.getRequest();
    }

    @Override
    public final void getSize(SizeReadyCallback cb) {
        cb.onSizeReady(Integer.MIN_VALUE, Integer.MIN_VALUE);
        throw new IllegalArgumentException("May need to properly implement getSize() in ClearingTarget. (Didn't expect this to get called!)");
    }

    @Override
    public final void setRequest(Request request) {
        this.request.setRequest(request);
    }
}
