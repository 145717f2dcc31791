/*
 * Binder interface through which the SDK drives the game-centre's game bar: init, resume, pause,
 * show and hide. Every transaction has the same layout: the interface token, an int presence flag
 * with an optional Bundle, then a strong binder. That binder is null except in onResume, where it
 * carries the game's IMzGameBarResponse callback. The call index 0 to 4 is added to
 * FIRST_CALL_TRANSACTION, and Proxy.call and Stub.onTransact must use the same mapping.
 */
package com.meizu.gamebar;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The game-centre app's game-bar service as the SDK calls it (bound by action
 * "com.meizu.gamecenter.gamebar.service"). Each call carries the game's package name in a Bundle.
 */
public interface IMzGameBarService extends IInterface {

    void init(Bundle params) throws RemoteException;

    void onResume(Bundle params, IMzGameBarResponse response) throws RemoteException;

    void onPause(Bundle params) throws RemoteException;

    void showGameBar(Bundle params) throws RemoteException;

    void hideGameBar(Bundle params) throws RemoteException;

    abstract class Stub extends Binder implements IMzGameBarService {
        static final String DESCRIPTOR = "com.meizu.gamebar.IMzGameBarService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        public static IMzGameBarService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IMzGameBarService) {
                return (IMzGameBarService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Maps the code onto the order Proxy uses: 0 init, 1 onResume, 2 onPause, 3
            // showGameBar, 4 hideGameBar. For example, code FIRST_CALL_TRANSACTION + 3 gives index
            // 3 and calls showGameBar.
            int index = code - FIRST_CALL_TRANSACTION;
            if (index < 0 || index > 4) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            Bundle params = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            // The binder is read for every call to keep one parcel layout. asInterface turns the
            // null binder that the other calls write into a null response.
            IMzGameBarResponse response = IMzGameBarResponse.Stub.asInterface(data.readStrongBinder());
            switch (index) {
                case 0: init(params); break;
                case 1: onResume(params, response); break;
                case 2: onPause(params); break;
                case 3: showGameBar(params); break;
                // Only index 4 reaches this branch, since indexes outside 0..4 already left at the
                // range check.
                default: hideGameBar(params); break;
            }
            reply.writeNoException();
            return true;
        }

        static class Proxy implements IMzGameBarService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Writes the shared layout in the order onTransact reads it: token, then 1 plus the
             * Bundle or 0 for null, then the callback binder or null. Both parcels are recycled in
             * finally, also when transact throws.
             */
            private void call(int index, Bundle params, IMzGameBarResponse response) throws RemoteException {
                Parcel data = Parcel.obtain();
                Parcel reply = Parcel.obtain();
                try {
                    data.writeInterfaceToken(DESCRIPTOR);
                    if (params != null) {
                        data.writeInt(1);
                        params.writeToParcel(data, 0);
                    } else {
                        data.writeInt(0);
                    }
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    // Rethrows on the caller's side an exception that the service recorded in the
                    // reply in place of writeNoException.
                    reply.readException();
                } finally {
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void init(Bundle params) throws RemoteException {
                call(0, params, null);
            }

            @Override
            public void onResume(Bundle params, IMzGameBarResponse response) throws RemoteException {
                call(1, params, response);
            }

            @Override
            public void onPause(Bundle params) throws RemoteException {
                call(2, params, null);
            }

            @Override
            public void showGameBar(Bundle params) throws RemoteException {
                call(3, params, null);
            }

            @Override
            public void hideGameBar(Bundle params) throws RemoteException {
                call(4, params, null);
            }
        }
    }
}
