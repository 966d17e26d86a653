/*
 * Stand-in for the maps library's tile, which no package registry reached here serves: a map
 * tile's size and image bytes, written to a Parcel as width, height, then the bytes.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;

/**
 * Not Parcelable here, unlike the maps library's Tile, which implements Parcelable.
 */
public final class Tile {

    public final int width;
    public final int height;
    public final byte[] data;

    public Tile(int width, int height, byte[] data) {
        this.width = width;
        this.height = height;
        this.data = data;
    }

    public void writeToParcel(Parcel out, int flags) {
        out.writeInt(width);
        out.writeInt(height);
        out.writeByteArray(data);
    }
}
