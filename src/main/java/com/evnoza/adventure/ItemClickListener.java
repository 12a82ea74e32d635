/*
 * A single callback that receives the position of a selected photo.
 */
package com.evnoza.adventure;

public interface ItemClickListener {
    void onPhotoSelected(int position);
}
