/*
 * Binder interface to the account service with six calls of the same shape: a Bundle of parameters
 * and an optional response binder. Proxy.call writes the interface token, a 1 or 0 flag, the
 * Bundle when present and the response binder, then sends code FIRST_CALL_TRANSACTION plus the
 * method's index. Stub.onTransact reads them back in that order and picks the method by the same
 * index, so the indexes, 0 for init through 5 for requestExit, must match on both sides.
 */
package com.meizu.account;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.RemoteException;

/**
 * The game-centre app's account service as the SDK calls it (bound by action
 * "com.meizu.account.auth.service"). Every request takes its parameters as a Bundle and an optional
 * response that the service answers through.
 */
public interface IAccountAuthService extends IInterface {

    void init(Bundle params, IAccountAuthResponse response) throws RemoteException;

    void requestLogin(Bundle params, IAccountAuthResponse response) throws RemoteException;

    void requestPay(Bundle params, IAccountAuthResponse response) throws RemoteException;

    void requestLogout(Bundle params, IAccountAuthResponse response) throws RemoteException;

    void requestAuthenticateID(Bundle params, IAccountAuthResponse response) throws RemoteException;

    void requestExit(Bundle params, IAccountAuthResponse response) throws RemoteException;

    abstract class Stub extends Binder implements IAccountAuthService {
        static final String DESCRIPTOR = "com.meizu.account.IAccountAuthService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /** The local object when the service lives in this process, else a proxy over the binder. */
        public static IAccountAuthService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IAccountAuthService) {
                return (IAccountAuthService) local;
            }
            return new Proxy(binder);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        protected boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // For example, requestPay is sent as FIRST_CALL_TRANSACTION + 2, so index is 2 and
            // case 2 runs it.
            int index = code - FIRST_CALL_TRANSACTION;
            // Codes outside the six indexes, below FIRST_CALL_TRANSACTION or above it plus 5, go
            // to Binder's default handling.
            if (index < 0 || index > 5) {
                return super.onTransact(code, data, reply, flags);
            }
            data.enforceInterface(DESCRIPTOR);
            // Fields are read in exactly the order Proxy.call writes them; any other order would
            // misread the Bundle and the binder.
            Bundle params = data.readInt() != 0 ? Bundle.CREATOR.createFromParcel(data) : null;
            // asInterface returns null for a null binder, so a request can arrive with no response
            // to answer through.
            IAccountAuthResponse response = IAccountAuthResponse.Stub.asInterface(data.readStrongBinder());
            switch (index) {
                case 0: init(params, response); break;
                case 1: requestLogin(params, response); break;
                case 2: requestPay(params, response); break;
                case 3: requestLogout(params, response); break;
                case 4: requestAuthenticateID(params, response); break;
                // Only index 5 can reach default, because larger indexes were turned away above.
                default: requestExit(params, response); break;
            }
            // Signals success to the proxy's readException.
            reply.writeNoException();
            return true;
        }

        static class Proxy implements IAccountAuthService {
            private final IBinder remote;

            Proxy(IBinder remote) {
                this.remote = remote;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }

            /**
             * Shared by all six methods, and the index is the only thing that tells the stub which
             * one was called.
             */
            private void call(int index, Bundle params, IAccountAuthResponse response) throws RemoteException {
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
                    // The response travels as its binder so the service can call back into it
                    // across processes, and null is written when there is no response.
                    data.writeStrongBinder(response != null ? response.asBinder() : null);
                    // Flags 0 makes this a blocking call that waits for the service's reply.
                    remote.transact(FIRST_CALL_TRANSACTION + index, data, reply, 0);
                    // Rethrows any exception the service side wrote into the reply.
                    reply.readException();
                } finally {
                    // Both parcels are recycled even when transact or readException throws.
                    reply.recycle();
                    data.recycle();
                }
            }

            @Override
            public void init(Bundle params, IAccountAuthResponse response) throws RemoteException {
                call(0, params, response);
            }

            @Override
            public void requestLogin(Bundle params, IAccountAuthResponse response) throws RemoteException {
                call(1, params, response);
            }

            @Override
            public void requestPay(Bundle params, IAccountAuthResponse response) throws RemoteException {
                call(2, params, response);
            }

            @Override
            public void requestLogout(Bundle params, IAccountAuthResponse response) throws RemoteException {
                call(3, params, response);
            }

            @Override
            public void requestAuthenticateID(Bundle params, IAccountAuthResponse response) throws RemoteException {
                call(4, params, response);
            }

            @Override
            public void requestExit(Bundle params, IAccountAuthResponse response) throws RemoteException {
                call(5, params, response);
            }
        }
    }
}
