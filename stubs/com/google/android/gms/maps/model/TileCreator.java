/*
 * Stand-in for the maps library's Tile reader, which no package registry reached here serves:
 * reads back a Tile in the order Tile.writeToParcel writes it.
 */
package com.google.android.gms.maps.model;

import android.os.Parcel;

public final class TileCreator {

    private TileCreator() {
    }

    public static Tile createFromParcel(Parcel in) {
        int width = in.readInt();
        int height = in.readInt();
        return new Tile(width, height, in.createByteArray());
    }
}
