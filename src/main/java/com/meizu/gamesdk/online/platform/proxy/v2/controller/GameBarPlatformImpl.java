/*
 * Drives the game centre's floating game bar for one Activity. The constructor starts binding the
 * game bar service and a worker HandlerThread. init, onResume, onPause, showGameBar and
 * hideGameBar each post a task that fetches the service and skips its call when either the service
 * or the context is missing. The service answers through the response stub: it can block until the
 * main thread's queue has drained before a snapshot, start an Intent on the Activity, or finish
 * the Activity and kill the process. destroy unbinds, stops the worker and clears the context, so
 * tasks that run later become no-ops.
 */
package com.meizu.gamesdk.online.platform.proxy.v2.controller;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.WindowManager;

import com.meizu.gamebar.IMzGameBarResponse;
import com.meizu.gamebar.IMzGameBarService;
import com.meizu.gamesdk.controller.RetryController;
import com.meizu.gamesdk.base.controller.binder.ServiceBinder;
import com.meizu.gamesdk.model.model.AppInfo;
import com.meizu.gamesdk.model.model.MzAccountInfo;
import com.meizu.gamesdk.platform.PlatformState;
import com.meizu.gamesdk.utils.ScreenUtils;
import com.meizu.gamesdk.utils.TaskExecutor;

public final class GameBarPlatformImpl extends RetryController {
    /**
     * Cleared by destroy, which is why every task checks it for null before use.
     */
    Activity context;
    /**
     * Kept apart from context so package lookups still work after destroy clears it.
     */
    private final Application application;
    ServiceBinder<IMzGameBarService> serviceBinder;
    private HandlerThread workerThread;
    private Handler workerHandler;
    Handler mainHandler;
    /**
     * Monitor for waitForSnapshot: the binder thread waits on it, and a runnable on the main
     * thread notifies it.
     */
    Object lock = new Object();

    /**
     * Sent to the service as "gamebar_gravity" by init.
     */
    private int gravity = Gravity.NO_GRAVITY;
    /**
     * post enqueues tasks only while this is true.
     */
    private boolean enabled = true;

    /**
     * Updated just before each onResume call to the service, and sent with the next onPause as
     * key_resume_time.
     */
    long resumeTime = System.currentTimeMillis();

    /**
     * 构造函数，init为异步执行，不能立即保证成功。
     */
    public GameBarPlatformImpl(final Activity context, int gravity) {
        this.context = context;
        this.application = context.getApplication();
        this.gravity = gravity;

        mainHandler = new Handler(Looper.getMainLooper());
        ServiceBinder.ServiceBinderListener<IMzGameBarService> listener
                = new ServiceBinder.ServiceBinderListener<IMzGameBarService>() {

            @Override
            public IMzGameBarService convert(IBinder service) {
                return IMzGameBarService.Stub.asInterface(service);
            }

            @Override
            public void onServiceConnected(IMzGameBarService service) {

            }

            @Override
            public void onServiceDisconnected(IMzGameBarService service) {

            }

            @Override
            public void onServiceFailed() {
                // Bound again, and init sent again, once the game centre says it runs.
                register(context);
            }
        };
        // Binding starts here; the posted tasks' getService waits a bounded time for it, and a task
        // that still finds no service does nothing.
        serviceBinder = new ServiceBinder<IMzGameBarService>(
                context, listener, "com.meizu.gamecenter.gamebar.service",
                "com.meizu.gamecenter.service",
                context.getApplication().getPackageName());

        // A single worker thread runs posted tasks one at a time in posting order; if onResume is
        // posted before onPause, the service sees the resume first.
        workerThread = new HandlerThread("GameBarPlatformThread");
        workerThread.start();

        workerHandler = new Handler(workerThread.getLooper());
    }

    /**
     * Passed to the service with every onResume call; its methods run on a binder thread of this
     * process when the service calls back.
     */
    IMzGameBarResponse response = new IMzGameBarResponse.Stub() {
        @Override
        public void onTakeSnapshot() throws RemoteException {
            waitForSnapshot();
        }

        @Override
        public void onStartIntent(final Bundle bundle) throws RemoteException {
            // Only 1 means exit; any other value, including a missing key (read as 0), opens the
            // supplied Intent instead.
            int exitGame = bundle.getInt("key_exit_game");
            if (1 == exitGame) {
                TaskExecutor.runOnMainThread(new Runnable() {
                    @Override
                    public void run() {
                        // 退出游戏：关闭页面并结束进程
                        context.finish();
                        // finish only closes the Activity, so the process is killed as well to end
                        // the game.
                        android.os.Process.killProcess(android.os.Process.myPid());
                    }
                });
                return;
            }

            startGameBarIntent(bundle);
        }
    };

    public void init() {
        // Captured in a local so the task sends the gravity held when init was called.
        final int _gravity = this.gravity;
        post(new Runnable() {
            @Override
            public void run() {
                IMzGameBarService gamebarService = serviceBinder.getService();
                if (gamebarService != null) {
                    try {
                        if (context != null) {
                            Bundle params = createPackageBundle();
                            params.putInt("gamebar_gravity", _gravity);
                            gamebarService.init(params);
                        }
                    } catch (Exception e) {
                        // Catches every Exception, not only RemoteException, so no failure escapes
                        // to the worker looper.
                        Log.w("GameBarPlatformImpl", e);
                    }
                }
            }
        });
    }

    public void destroy() {
        serviceBinder.unbind();
        // quitSafely still runs tasks already due, and they may run after context is cleared,
        // hence their null checks.
        workerThread.quitSafely();
        context = null;
    }

    public void onResume() {
        post(new Runnable() {
            @Override
            public void run() {
                IMzGameBarService gamebarService = serviceBinder.getService();
                if (gamebarService != null) {
                    try {
                        if (context != null) {
                            resumeTime = System.currentTimeMillis();
                            gamebarService.onResume(createPackageBundle(), response);
                        }
                    } catch (RemoteException e) {
                        // just ignored
                    }
                }
            }
        });
    }

    public void onPause() {
        post(new Runnable() {
            @Override
            public void run() {
                IMzGameBarService gamebarService = serviceBinder.getService();
                if (gamebarService != null) {
                    try {
                        if (context != null) {
                            Bundle bundle = createPackageBundle();
                            // onPause is the only call that adds account data.
                            gamebarService.onPause(addAccountInfo(bundle));
                        }
                    } catch (RemoteException e) {
                        // just ignored
                    }
                }
            }
        });
    }

    public void showGameBar() {
        post(new Runnable() {
            @Override
            public void run() {
                IMzGameBarService gamebarService = serviceBinder.getService();
                if (gamebarService != null) {
                    try {
                        if (context != null) {
                            gamebarService.showGameBar(createPackageBundle());
                        }
                    } catch (RemoteException e) {
                        // just ignored
                    }
                }
            }
        });

    }

    public void hideGameBar() {
        post(new Runnable() {
            @Override
            public void run() {
                IMzGameBarService gamebarService = serviceBinder.getService();
                if (gamebarService != null) {
                    try {
                        if (context != null) {
                            gamebarService.hideGameBar(createPackageBundle());
                        }
                    } catch (RemoteException e) {
                        // just ignored
                    }
                }
            }
        });
    }

    @Override
    protected void onRetryRequired() {
        Log.i("GameBarPlatformImpl", "retry bind service");
        init();
    }

    /**
     * While disabled, tasks are dropped, not queued for later.
     */
    private void post(Runnable task) {
        if (enabled) {
            workerHandler.post(task);
        }
    }

    private void waitForSnapshot() {
        // 无需截图时直接返回
        if (ScreenUtils.getSnapshotMode(context) == 0) {
            return;
        }

        // 阻塞当前线程，直到主线程执行完投递的任务
        synchronized (lock) {
            // Posting while the lock is held means the runnable cannot notify before wait starts:
            // it blocks on the lock until wait releases it.
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    synchronized (lock) {
                        lock.notifyAll();
                    }
                }
            });

            try {
                // Returns once the main thread has handled everything queued ahead of the
                // runnable, or on interrupt.
                lock.wait();
            } catch (InterruptedException e) {
                Log.w("GameBarPlatformImpl", e);
            }
        }
    }

    private Bundle createPackageBundle() {
        Bundle bundle = new Bundle();
        // Reads no context: destroy() may clear it after a task has checked it.
        bundle.putString("packageName", application.getPackageName());
        return bundle;
    }

    private Bundle addAccountInfo(Bundle bundle) {

        // Read from global state when the pause is sent, not when it was posted.
        MzAccountInfo accountInfo = PlatformState.getInstance().getAccountInfo();
        AppInfo appInfo = PlatformState.getInstance().getAppInfo();

        // All four values must be present; before login, accountInfo is null and the Bundle keeps
        // only packageName, with no uid, appid or resume time.
        if (accountInfo != null
                && !TextUtils.isEmpty(accountInfo.getUid())
                && appInfo != null
                && !TextUtils.isEmpty(appInfo.getAppId())) {

            bundle.putString("accountUid", accountInfo.getUid());
            bundle.putString("appid", appInfo.getAppId());
            bundle.putLong("key_resume_time", resumeTime);

        }

        return bundle;

    }

    private void startGameBarIntent(Bundle bundle) {
        try {
            // A missing Intent or a destroyed context throws here and ends in the catch below, so
            // nothing is started.
            Intent intent = bundle.getParcelable("intentBackgroud");
            Bundle extra = intent.getExtras();
            if (extra == null) {
                extra = new Bundle();
            }
            // 将当前页面的systemUiVisibility传入此次打开的界面
            extra.putInt("systemUiVisibility", context.getWindow()
                    .getDecorView().getSystemUiVisibility());

            intent.putExtras(extra);
            // Tells the opened screen whether the game window currently has FLAG_FULLSCREEN set.
            if ((context.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) > 0) {
                intent.putExtra("bFullScreen", true);
            } else {
                intent.putExtra("bFullScreen", false);
            }

            context.startActivity(intent);
        } catch (Exception e) {
            Log.w("GameBarPlatformImpl", e);
        }
    }
}
