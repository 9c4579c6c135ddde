/*
 * A Parcelable with no data: writeToParcel writes nothing and CREATOR builds a fresh instance
 * without reading the parcel, so every unparcelled item is identical.
 */
package com.mivorio.dev660614.app749472;

import android.os.Parcel;
import android.os.Parcelable;

public final class AudioItem implements Parcelable {
    public static final Creator<AudioItem> CREATOR = new Creator<AudioItem>() {
        @Override
        public final AudioItem createFromParcel(Parcel in) {
            return new AudioItem();
        }

        @Override
        public final AudioItem[] newArray(int size) {
            return new AudioItem[size];
        }
    };

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel dest, int flags) {
    }

    private AudioItem() {
    }
}
