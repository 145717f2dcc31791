/*
 * Binder interface through which the game-bar service calls back into the game. Stub turns
 * incoming transactions into onTakeSnapshot and onStartIntent on the game's own implementation.
 * Proxy, which asInterface returns for a binder from another process, writes the same transactions
 * for the caller. Both sides must agree on the codes: FIRST_CALL_TRANSACTION is the snapshot and
 * the next code is the Intent, whose Bundle travels behind an int presence flag.
 */
package com.meizu.gamebar;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * What the game-bar service asks of the game: to get ready for a snapshot of its screen, and to open
 * an Intent (or exit) on its behalf.
 */
public interface IMzGameBarResponse extends IInterface {

    void onTakeSnapshot() throws RemoteException;

    void onStartIntent(Bundle bundle) throws RemoteException;

    abstract class Stub extends Binder implements IMzGameBarResponse {
        /**
         * Every Proxy call writes this token first, and enforceInterface in onTransact checks it,
         * so a parcel meant for another interface is rejected before any method runs.
         */
        static final String DESCRIPTOR = "com.meizu.gamebar.IMzGameBarResponse";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMzGameBarResponse asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In the same process the binder is the Stub itself, so calls go straight to it
            // without parcelling.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMzGameBarResponse) {
                return (IMzGameBarResponse) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Any code other than these two falls through to Binder's own handling, which answers
            // false for codes it does not know.
            if (code == FIRST_CALL_TRANSACTION) {
                data.enforceInterface(DESCRIPTOR);
                onTakeSnapshot();
            } else if (code == FIRST_CALL_TRANSACTION + 1) {
                data.enforceInterface(DESCRIPTOR);
                // The int mirrors Proxy.onStartIntent: 1 means a Bundle follows in the parcel, 0
                // means null is passed on.
                onStartIntent(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            } else {
                return super.onTransact(code, data, reply, flags);
            }
            reply.writeNoException();
            return true;
        }

        static class Proxy implements IMzGameBarResponse {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Recycles both parcels even when transact or readException throws, so callers must
             * not touch data after this returns. readException rethrows here an exception that the
             * Stub side wrote into the reply.
             */
            private void send(int code, Parcel data) throws RemoteException {
                Parcel reply = Parcel.obtain();
                try {
                    remote.transact(code, data, reply, 0);
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void onTakeSnapshot() throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                send(FIRST_CALL_TRANSACTION, data);
            }

            @Override
            public void onStartIntent(Bundle bundle) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                if (bundle != null) {
                    data.writeInt(1);
                    bundle.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                send(FIRST_CALL_TRANSACTION + 1, data);
            }
        }
    }
}
