/*
 * Parcelable marker with no state: writeToParcel writes nothing and the creator reads nothing,
 * building a fresh empty instance per unparcel, so the parcel position is left untouched.
 */
package com.evnoza.adventure;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {

    public static final Creator<AudioItem> CREATOR = new AudioItemCreator();

    /**
     * Private, so instances come only from the creator.
     */
    private AudioItem() {
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

    private static final class AudioItemCreator implements Creator<AudioItem> {
        @Override
        public final AudioItem createFromParcel(Parcel src) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    }
}
