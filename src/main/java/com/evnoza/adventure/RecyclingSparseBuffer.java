/*
 * Keeps a window of reusable elements addressed by position. Subclasses supply array creation,
 * element creation and recycling. get(position) returns an element, creating it lazily. While the
 * array is at least as long as the logical size, positions map straight to slots. Otherwise a
 * position wraps modulo the array length, and the positions table records which position owns each
 * slot. ensureCapacity sets the logical size and allocates or grows the arrays.
 */
package com.evnoza.adventure;

import java.util.Arrays;

public abstract class RecyclingSparseBuffer<E> {
    private E[] elements;
    private int size;

    private int[] positions;
    private int chunkSize;
    private int minCapacity;

    protected abstract E[] newArray(int length);

    protected abstract E createElement();

    protected abstract void recycleElement(E element);

    public final void ensureCapacity(int capacity, int newSize) {
        if (elements != null && capacity > elements.length) {
            // check if current elements array needs to be replaced (if full)
            int newCapacity = chunkSize * (capacity / chunkSize + 1);
            if (positions != null) {
                if (elements.length < positions.length) {
                    throw new IllegalStateException("positions.length > elements.length");
                }

                // need to reindex positions
                E[] newElements = newArray(newCapacity);
                int[] newPositions = new int[newCapacity];
                Arrays.fill(newPositions, -1);

                for (int index = 0; index < positions.length; index++) {
                    if (positions[index] != -1) {
                        // An owned slot is re-placed by its stored position, so position 13 moves
                        // to slot 3 when the new length is 10.
                        int newIndex = positions[index] % newCapacity;
                        newElements[newIndex] = elements[index];
                        newPositions[newIndex] = positions[index];
                    } else {
                        // recycle elements that are dropped
                        if (elements[index] != null) {
                            // Unowned slots are not carried over, so their elements go back
                            // through recycleElement before the old array is dropped.
                            recycleElement(elements[index]);
                        }
                    }
                }

                elements = newElements;
                positions = newPositions;
            } else if (elements != null) {
                // simple growth algorithm

                E[] newElements = newArray(newCapacity);
                System.arraycopy(elements, 0, newElements, 0, elements.length);
                elements = newElements;
            }
        }

        if (elements == null) {
            // initializing
            if(newSize > Math.max(capacity, minCapacity)) {
                int chunk = Math.max(capacity, chunkSize);
                elements = newArray(chunk);
                positions = new int[chunk];
                Arrays.fill(positions, -1);
            } else {
                elements = newArray(Math.max(newSize, capacity));
                positions = null;
            }
        }

        size = newSize;
    }

    public final E get(int position) {
        ensureCapacity((elements != null ? elements.length : chunkSize), size);

        if (elements != null) {
            // Direct mode: the position is the slot index, and the element is created on first
            // use.
            if(elements.length >= size) {
                if(elements[position] == null) {
                    elements[position] = createElement();
                }
                return elements[position];
            } else {
                // Wrapped mode: position 13 with 10 slots uses slot 3.
                int index = position % elements.length;
                if(elements[index] == null) {
                    elements[index] = createElement();
                } else if(positions == null || positions[index] != position) {
                    recycleElement(elements[index]);
                }

                if(positions != null) {
                    positions[index] = position;
                }
                return elements[index];
            }
        }

        return null;
    }
}
