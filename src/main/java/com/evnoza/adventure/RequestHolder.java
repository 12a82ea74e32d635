package com.evnoza.adventure;

import com.bumptech.glide.request.Request;

/**
 * Keeps a view holder's Glide request, so ClearingTarget can clear it when the holder is recycled.
 */
public final class RequestHolder {
    private Request request;

    public Request getRequest() {
        return request;
    }

    public void setRequest(Request request) {
        this.request = request;
    }
}
