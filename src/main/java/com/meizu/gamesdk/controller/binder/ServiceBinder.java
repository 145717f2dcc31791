/*
 * Connects to the account auth service through the base ServiceBinder: the anonymous listener
 * turns the raw IBinder into an IAccountAuthService proxy and passes each connection event on to
 * the given AuthServiceListener.
 */
package com.meizu.gamesdk.controller.binder;

import android.content.Context;
import android.os.IBinder;

import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.controller.AuthServiceListener;

/**
 * The account service's binding: the base ServiceBinder, reporting to an AuthServiceListener.
 */
public class ServiceBinder<T> extends com.meizu.gamesdk.base.controller.binder.ServiceBinder<T> {

    public ServiceBinder(Context context, final AuthServiceListener<T> listener,
                         String action, String servicePkg, String callerPkg) {
        super(context, new ServiceBinderListener<T>() {
            @SuppressWarnings("unchecked")
            @Override
            public T convert(IBinder service) {
                // Unchecked: the proxy is cast to whatever T the caller chose.
                return (T) IAccountAuthService.Stub.asInterface(service);
            }

            @Override
            public void onServiceConnected(T service) {
                listener.onConnected(service);
            }

            @Override
            public void onServiceDisconnected(T service) {
                // The disconnected service is dropped, since onDisconnected takes no argument.
                listener.onDisconnected();
            }

            @Override
            public void onServiceFailed() {
                listener.onError();
            }
        }, action, servicePkg, callerPkg);
    }
}
