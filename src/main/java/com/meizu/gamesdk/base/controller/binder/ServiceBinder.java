/*
 * Owns one binding to another app's service, found by action and package, and turns the raw
 * IBinder into the caller's type through the listener's convert. The constructor binds at once.
 * The connection callbacks store the converted service in a volatile field and release a one-shot
 * latch that getService waits on from worker threads. A failed bind also releases the latch and
 * calls onServiceFailed, so waiters never block on a bind that cannot connect. After unbind,
 * getService no longer binds again.
 */
package com.meizu.gamesdk.base.controller.binder;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/**
 * Binds a service of another app by action and package as soon as it is built. Connection events
 * reach the listener on the main thread; getService, called off the main thread, waits a bounded
 * time for the connection.
 */
public class ServiceBinder<T> {
    /** How long getService waits off the main thread for a binding under way. */
    static final long WAIT_MS = 5000;

    private final Context context;
    private final ServiceBinderListener<T> listener;
    private final Intent intent;
    private final String callerPkg;
    /**
     * Volatile because the main-thread callbacks write it and worker threads read it in
     * getService.
     */
    private volatile T service;
    /**
     * Replaced on every bind attempt, so it is volatile for the unsynchronized await in
     * getService.
     */
    private volatile CountDownLatch connected;
    /**
     * Guarded by this object's lock; it is true only between a successful bindService and unbind.
     */
    private boolean bound;
    private boolean released;

    private final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = listener.convert(binder);
            // The service is stored before the latch opens, so a waiting getService sees it once
            // await returns.
            connected.countDown();
            listener.onServiceConnected(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            T old = service;
            // The binding itself stays, so bound remains true and getService does not bind again.
            // Its latch has already opened, so it returns at once with null until the service
            // reconnects.
            service = null;
            listener.onServiceDisconnected(old);
        }
    };

    public ServiceBinder(Context context, ServiceBinderListener<T> listener,
                         String action, String servicePkg, String callerPkg) {
        this.context = context;
        this.listener = listener;
        this.callerPkg = callerPkg;
        intent = new Intent(action);
        intent.setPackage(servicePkg);
        bind();
    }

    private synchronized boolean bind() {
        // A fresh latch for each attempt, so a caller that binds again waits on this attempt and
        // not on an earlier latch that is already open.
        connected = new CountDownLatch(1);
        try {
            bound = context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
        } catch (Exception e) {
            Log.w("ServiceBinder", e);
            bound = false;
        }
        if (!bound) {
            connected.countDown();
            Log.e("ServiceBinder", callerPkg + " cannot bind " + intent.getAction());
            listener.onServiceFailed();
        }
        return bound;
    }

    /**
     * The connected service, or null. Off the main thread it waits up to WAIT_MS for a binding
     * under way, and binds again first when an earlier bind failed (not after unbind).
     */
    public T getService() {
        // On the main thread it never waits: the connection callbacks arrive there, so blocking
        // here would keep them from running.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            synchronized (this) {
                if (!bound && !released && !bind()) {
                    return null;
                }
            }
            try {
                // Returns after WAIT_MS (5000 ms) even if no connection came, and service is then
                // still null.
                connected.await(WAIT_MS, TimeUnit.MILLISECONDS);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        return service;
    }

    public synchronized void unbind() {
        released = true;
        if (bound) {
            bound = false;
            try {
                context.unbindService(connection);
            } catch (Exception e) {
                Log.w("ServiceBinder", e);
            }
        }
        service = null;
    }

    public interface ServiceBinderListener<T> {
        T convert(IBinder service);

        void onServiceConnected(T service);

        void onServiceDisconnected(T service);

        void onServiceFailed();
    }
}
