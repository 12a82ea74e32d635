/*
 * Pools SparseItemArray slots on top of RecyclingSparseBuffer. Each new slot is built with this
 * pool's capacity, and a recycled slot is emptied in place so its backing array can be used again.
 */
package com.evnoza.adventure;

import android.support.v7.widget.RecyclerView;

public final class ItemPositionPool extends RecyclingSparseBuffer<SparseItemArray> {
    private int capacity;
    public RecyclerView.AdapterDataObserver dataObserver;

    public ItemPositionPool(int capacity) {
        this.capacity = capacity;
    }

    @Override
    protected final SparseItemArray[] newArray(int length) {
        return new SparseItemArray[length];
    }

    @Override
    protected final SparseItemArray createElement() {
        return new SparseItemArray(capacity);
    }

    @Override
    protected final void recycleElement(SparseItemArray array) {
        // Clearing from the top down ends with size 0 and every reference dropped, while the array
        // itself is kept.
        if(array.items != null) {  // null means unused
            while (array.size > 0) {
                array.items[--array.size] = null;
            }
        }
    }
}
