/*
 * Reports whether the bit with value 8 is set in an int of flags.
 */
package com.evnoza.adventure;

public final class FlagUtils {
    public static boolean hasFlag8(int flags) {
        return ((flags & 8) != 0);
    }
}
