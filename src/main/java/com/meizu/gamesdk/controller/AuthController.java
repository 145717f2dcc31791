/*
 * Runs one request to the account service for each request() call. A new ServiceBinder binds the
 * service, and the connected callback passes the shared response stub to requestService. The
 * service answers through onResult or onError, which are moved to the main thread. There the
 * binding is released before the result hooks run. Connection errors and RemoteExceptions end in
 * handleException. A counter set by requestRetry lets onRetryRequired send the request again a
 * limited number of times.
 */
package com.meizu.gamesdk.controller;

import android.app.Activity;
import android.os.Bundle;
import android.os.RemoteException;
import android.util.Log;

import com.meizu.account.IAccountAuthResponse;
import com.meizu.account.IAccountAuthService;
import com.meizu.gamesdk.controller.binder.ServiceBinder;
import com.meizu.gamesdk.model.model.AppInfo;
import com.meizu.gamesdk.model.model.RequestConfig;
import com.meizu.gamesdk.utils.TaskExecutor;

/**
 * Base of the requests that the account service answers (login, pay, real-name, exit): request()
 * binds the service, sends the request once connected, and hands the answer to the hooks on the
 * main thread, then unbinds. Login and pay implement the handle and requestService hooks, the
 * others the onService and sendRequest hooks; the first set defaults to the second.
 */
public abstract class AuthController extends RetryController {
    protected Activity activity;
    protected RequestConfig config;
    protected AppInfo appInfo;
    protected int requestType;
    private ServiceBinder<IAccountAuthService> binder;
    private int retries;

    /**
     * One stub serves every request of this controller. Its callbacks come in on a binder thread
     * and are reposted to the main thread, so the hooks always run there.
     */
    private final IAccountAuthResponse response = new IAccountAuthResponse.Stub() {
        @Override
        public void onResult(final Bundle result) {
            TaskExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    release();
                    // A null result becomes an empty Bundle, so handleResult never receives null.
                    handleResult(result != null ? result : new Bundle());
                }
            });
        }

        @Override
        public void onError(final int code, final String message) {
            TaskExecutor.runOnMainThread(new Runnable() {
                @Override
                public void run() {
                    release();
                    handleError(code, message);
                }
            });
        }
    };

    protected AuthController(Activity activity, RequestConfig config) {
        // Sets activity and appInfo through the other constructor, then keeps the same object as
        // config and reads its request type from it.
        this(activity, (AppInfo) config);
        this.config = config;
        this.requestType = config.getRequestType();
    }

    protected AuthController(Activity activity, AppInfo appInfo) {
        this.activity = activity;
        this.appInfo = appInfo;
    }

    /** Binds the account service and sends this request once it is connected. */
    public void request() {
        // Binding starts inside the ServiceBinder constructor: action
        // com.meizu.account.auth.service in package com.meizu.gamecenter.service, with the game's
        // own package as the caller.
        binder = new ServiceBinder<IAccountAuthService>(activity, new AuthServiceListener<IAccountAuthService>() {
            @Override
            public void onConnected(IAccountAuthService service) {
                try {
                    // A null service from the conversion is handled like a failed call, so the
                    // request still ends through fail().
                    if (service == null) {
                        throw new RemoteException("no account service");
                    }
                    requestService(service, response);
                } catch (RemoteException e) {
                    Log.w("AuthController", e);
                    fail();
                }
            }

            @Override
            public void onDisconnected() {
            }

            @Override
            public void onError() {
                fail();
            }
        }, "com.meizu.account.auth.service", "com.meizu.gamecenter.service",
                activity.getApplicationContext().getPackageName());
    }

    /**
     * Releases before handleException so that a hook which calls request() again keeps its new
     * binder instead of having it cleared afterwards; onResult and onError keep the same order.
     */
    private void fail() {
        release();
        handleException();
    }

    /**
     * Calling it twice does nothing more, because the first call leaves binder null.
     */
    private void release() {
        if (binder != null) {
            binder.unbind();
            binder = null;
        }
    }

    /**
     * The game centre asked to be started first: sends this request again (at most {@code times}
     * times) when it broadcasts that it runs.
     */
    protected void requestRetry(int times) {
        // For example, requestRetry(2) allows two more request() calls on retry notifications. A
        // third notification finds retries at 0 and does nothing.
        retries = times;
        register(activity);
    }

    @Override
    protected void onRetryRequired() {
        if (retries > 0) {
            retries--;
            request();
        }
    }

    /** Adds what every request carries: the SDK version and the game window's UI flags. */
    protected void addCommonParams(Bundle params) {
        params.putInt("key_sdk_version", 1);
        // systemUiVisibility is added only when the activity has a window; otherwise the key is
        // left out.
        if (activity.getWindow() != null) {
            params.putInt("systemUiVisibility", activity.getWindow().getDecorView().getSystemUiVisibility());
        }
    }

    protected void prepareBundle(Bundle params) {
        addCommonParams(params);
    }

    protected abstract Bundle createRequestBundle();

    /**
     * Each handle/requestService hook only calls its onService/sendRequest counterpart, so a
     * subclass overrides one set or the other.
     */
    protected void handleResult(Bundle result) {
        onServiceResult(result);
    }

    protected void handleError(int code, String message) {
        onServiceError(code, message);
    }

    protected void handleException() {
        onServiceException();
    }

    protected void requestService(IAccountAuthService service, IAccountAuthResponse response) throws RemoteException {
        sendRequest(service, response);
    }

    protected void onServiceResult(Bundle result) {
    }

    protected void onServiceError(int code, String message) {
    }

    protected void onServiceException() {
    }

    protected void sendRequest(IAccountAuthService service, IAccountAuthResponse response) throws RemoteException {
    }
}
