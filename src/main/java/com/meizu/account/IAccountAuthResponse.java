/*
 * Binder interface for the answers that come back from the account service. Stub receives
 * transactions and dispatches them to onResult or onError, and Proxy turns those calls on a remote
 * binder into transactions. Both sides rely on the same layout: code FIRST_CALL_TRANSACTION
 * carries the interface token, an int flag and, when the flag is 1, the Bundle, while the next
 * code carries the token, the error code and the message.
 */
package com.meizu.account;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * How the game-centre app's account service answers a request: a result Bundle, or an error code
 * with its message.
 */
public interface IAccountAuthResponse extends IInterface {

    void onResult(Bundle result) throws RemoteException;

    void onError(int code, String message) throws RemoteException;

    abstract class Stub extends Binder implements IAccountAuthResponse {
        static final String DESCRIPTOR = "com.meizu.account.IAccountAuthResponse";

        public Stub() {
            // Registering under DESCRIPTOR lets asInterface on this same binder return the object
            // itself instead of a proxy.
            attachInterface(this, DESCRIPTOR);
        }

        public static IAccountAuthResponse asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            // In process the local object is used directly; across processes a Proxy wraps the
            // binder.
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAccountAuthResponse) {
                return (IAccountAuthResponse) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            if (code == FIRST_CALL_TRANSACTION) {
                // A parcel whose token is not DESCRIPTOR is rejected before anything is read from
                // it.
                data.enforceInterface(DESCRIPTOR);
                onResult(data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null);
            } else if (code == FIRST_CALL_TRANSACTION + 1) {
                data.enforceInterface(DESCRIPTOR);
                onError(data.readInt(), data.readString());
            } else {
                // Unknown codes go to Binder's default handling.
                return super.onTransact(code, data, reply, flags);
            }
            // Writing no exception lets the proxy's readException return normally.
            reply.writeNoException();
            return true;
        }

        static class Proxy implements IAccountAuthResponse {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Flags 0 makes the call wait for the reply, and both parcels are recycled here, so
             * callers must not reuse data after send.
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
            public void onResult(Bundle result) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                // A null Bundle is sent as the flag 0 alone, and the stub reads it back as null.
                if (result != null) {
                    data.writeInt(1);
                    result.writeToParcel(data, 0);
                } else {
                    data.writeInt(0);
                }
                send(FIRST_CALL_TRANSACTION, data);
            }

            @Override
            public void onError(int code, String message) throws RemoteException {
                Parcel data = Parcel.obtain();
                data.writeInterfaceToken(DESCRIPTOR);
                data.writeInt(code);
                data.writeString(message);
                send(FIRST_CALL_TRANSACTION + 1, data);
            }
        }
    }
}
