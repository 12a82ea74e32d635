/*
 * Stores ItemEntry values in a fixed-capacity array, where size is one past the highest index ever
 * given a non-null item. The array is only allocated on the first in-range write. Reads outside
 * 0..size-1, or before allocation, return null. equals, hashCode and toString all work from size
 * and the backing array.
 */
package com.evnoza.adventure;

import java.util.Arrays;

public final class SparseItemArray implements ItemArray {
    private int capacity;  // never changed

    int size;
    ItemEntry[] items; // array valid up to size

    public SparseItemArray() { this(10); }
    public SparseItemArray(int capacity) {
        this.capacity = capacity;
    }

    @Override
    public final ItemEntry getItem(int index) {
        return (index >= 0 && index < size && items != null ? items[index] : null);
    }

    @Override
    public final void setItem(int index, ItemEntry item) {
        // Negative indexes and indexes at or beyond capacity are ignored without error.
        if(index >= 0) {
            if(index < capacity) {
                // allocate array if needed
                if (items == null) {
                    // The array is always allocated at full capacity, so later in-range writes
                    // never need to grow it.
                    items = new ItemEntry[capacity];
                }

                items[index] = item;

                // only update size if the item being set is non-null
                if(item != null && index >= size) {
                    // For example, setItem(4, x) on an empty array gives size 5, and slots 0 to 3
                    // read back null. Storing null never shrinks size.
                    size = index + 1;
                }
            }
        }
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }

        if (obj == null) {
            return false;
        }

        if (!getClass().equals(obj.getClass())) {
            return false;
        }

        SparseItemArray to = (SparseItemArray) obj;

        // Arrays.equals compares whole arrays, including slots past size. An unallocated array
        // equals only another unallocated one.
        return CompareUtils.equal(size, to.size) && Arrays.equals(items, to.items);
    }

    @Override
    public final int hashCode() {
        return HashUtils.hash(851 + size, items);
    }

    @Override
    public final String toString() {
        String str = this.getClass().getName() + "{";

        // Lists each index below size as "index:value", printing null slots as "index:null".
        for(int index = 0; index < size; index++) {
            if(index > 0) {
                str += ", ";
            }

            str = (items[index] == null ? str + index + ":null" : str + index + ":" + items[index].toString());
        }

        return str + "}";
    }
}
