package com.evnoza.adventure;

/**
 * Indexed storage of items.
 */

public interface ItemArray {
    /**
     * Implementations decide out-of-range handling. SparseItemArray returns null here and ignores
     * such writes.
     */
    public ItemEntry getItem(int index);
    public void setItem(int index, ItemEntry item);
}
