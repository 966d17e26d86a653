package com.google.android.gms.maps.model.a;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

import com.google.android.gms.maps.model.Tile;
import com.google.android.gms.maps.model.o;

/**
 * Binder interface for a tile provider with a single call, a(x, y, z), which returns a Tile or
 * null.
 */
public interface a_2 extends IInterface {

    /**
     * Server side of the binder. Subclasses implement a(x, y, z), and onTransact unmarshals
     * incoming calls into it.
     */
    public abstract static class a_3 extends Binder implements a_2 {
        /**
         * Client proxy that sends a(x, y, z) across the binder to the remote provider.
         */
        private static final class a_4 implements a_2 {

            @Override
            public final IBinder asBinder() {
                return a;
            }

            @Override
            public final Tile a(int x, int y, int z)
                    throws RemoteException {
                Tile tile;
                // Both parcels are recycled in the finally block, even when transact or
                // readException throws.
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
                    data.writeInt(x);
                    data.writeInt(y);
                    data.writeInt(z);
                    a.transact(1, data, reply, 0);
                    // Rethrows any exception the remote side wrote before the payload.
                    reply.readException();
                    // A leading int flags presence: 0 means the remote returned null, otherwise a
                    // Tile follows. This must match the writeInt(1)/writeInt(0) in onTransact.
                    if (reply.readInt() != 0) {
                        tile = o.a(reply);
                    } else {
                        tile = null;
                    }
                } finally {
                    reply.recycle();
                    data.recycle();
                }
                return tile;
            }

            private IBinder a;

            a_4(IBinder binder) {
                this.a = binder;
            }
        }


        /**
         * Returns null for a null binder. An in-process object is returned directly without
         * parceling; a remote binder gets wrapped in a proxy.
         */
        public static a_2 a(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface iinterface = binder.queryLocalInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
            if (iinterface != null && (iinterface instanceof a_2)) {
                return (a_2) iinterface;
            } else {
                return new a_4(binder);
            }
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply,
                                  int flags) throws RemoteException {
            switch (code) {
                default:
                    return super.onTransact(code, data, reply, flags);

                case 1:
                    // Rejects the call unless the caller wrote this exact interface token.
                    data.enforceInterface("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
                    // Java evaluates arguments left to right, so the reads match the proxy's write
                    // order of x, y, z.
                    Tile tile = a(data.readInt(), data.readInt(), data.readInt());
                    reply.writeNoException();
                    if (tile != null) {
                        reply.writeInt(1);
                        tile.writeToParcel(reply, 1);
                    } else {
                        reply.writeInt(0);
                    }
                    return true;

                // Descriptor query: replies with the interface name.
                case 1598968902:
                    reply.writeString("com.google.android.gms.maps.model.internal.ITileProviderDelegate");
                    break;
            }
            return true;
        }
    }


    public abstract Tile a(int i, int j, int k) throws RemoteException;
}
