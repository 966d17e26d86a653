/*
 * Defines a binder contract with one remote call that asks a tile provider for the map tile at
 * grid position x, y and a zoom level. Callers obtain an implementation through Stub.asInterface.
 * In the same process this is the local object. Otherwise it is a Proxy that writes the interface
 * token and the three ints into a Parcel, transacts, and reads back a presence flag followed by a
 * Tile. On the serving side, Stub.onTransact checks the token, reads the ints in the same order,
 * calls the subclass's getTile and writes the flag and tile back, so both sides must keep the same
 * field order and the 0/1 null marker.
 */
package com.google.android.gms.maps.model.internal;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.TileCreator;

/**
 * Binder interface for a tile provider with a single call, getTile(x, y, zoom), which returns a
 * Tile or null.
 */
public interface ITileProviderDelegate extends IInterface {

    /**
     * Server side of the binder. Subclasses implement getTile(x, y, zoom), and onTransact unmarshals
     * incoming calls into it.
     */
    public abstract static class Stub extends Binder implements ITileProviderDelegate {
        /**
         * Client proxy that sends getTile(x, y, zoom) across the binder to the remote provider.
         */
        private static final class Proxy implements ITileProviderDelegate {

            @Override
            public final IBinder asBinder() {
                // Returns the binder given to the constructor, so the proxy can be handed on as a
                // binder again.
                return remote;
            }

            @Override
            public final Tile getTile(int x, int y, int zoom)
                    throws RemoteException {
                Tile tile;
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    // The token lets the remote side's enforceInterface reject a parcel that was
                    // meant for a different interface.
                    data.writeInterfaceToken("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
                    data.writeInt(x);
                    data.writeInt(y);
                    data.writeInt(zoom);
                    // Flags of 0 make this a blocking two-way call, so reply is filled by the time
                    // transact returns.
                    remote.transact(FIRST_CALL_TRANSACTION, data, reply, 0);
                    // Rethrows any exception that the remote side recorded with writeException,
                    // before any result is read.
                    reply.readException();
                    // A leading int of 0 means the remote getTile returned null; any other value
                    // means a Tile follows.
                    if (reply.readInt() != 0) {
                        tile = TileCreator.createFromParcel(reply);
                    } else {
                        tile = null;
                    }
                } finally {
                    // Recycling in finally returns both parcels to the pool even when transact or
                    // readException throws.
                    reply.recycle();
                    data.recycle();
                }
                return tile;
            }

            private IBinder remote;

            Proxy(IBinder binder) {
                this.remote = binder;
            }
        }


        /**
         * Returns null for a null binder, the local implementation when one is registered in this
         * process, and a new Proxy otherwise.
         */
        public static ITileProviderDelegate asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iinterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
            // queryLocalInterface returns non-null only for a binder in this process that was
            // registered under this descriptor, so such calls skip marshalling.
            if (iinterface != null && (iinterface instanceof ITileProviderDelegate)) {
                return (ITileProviderDelegate) iinterface;
            } else {
                return new Proxy(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                default:
                    // Codes this interface does not define go to Binder, which answers the
                    // standard system transactions.
                    return super.onTransact(code, data, reply, flags);

                case FIRST_CALL_TRANSACTION:
                    // Throws SecurityException if the caller's token does not match this
                    // descriptor.
                    data.enforceInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
                    // Java evaluates arguments left to right, so the reads match the proxy's write
                    // order of x, y, zoom.
                    Tile tile = getTile(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    if (tile != null) {
                        reply.writeInt(1);
                        // PARCELABLE_WRITE_RETURN_VALUE marks the tile as being written as a
                        // call's return value.
                        tile.writeToParcel(reply, Parcelable.PARCELABLE_WRITE_RETURN_VALUE);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                case INTERFACE_TRANSACTION:
                    // Answers a descriptor query; the break falls through to the final return
                    // true.
                    reply.writeString("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
                    break;
            }
            return true;
        }
    }


    /**
     * Implemented by the serving subclass, which returns null when it has no tile. Through the
     * proxy, a failed transaction surfaces as RemoteException.
     */
    public abstract Tile getTile(int x, int y, int zoom) throws RemoteException;
}
