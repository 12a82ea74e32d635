package com.evnoza.adventure;

/**
 * An item kept in an ItemArray. Entries compare with equals and print with toString.
 */
public interface ItemEntry {
}
