package com.valrovan.sdk.manager;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.support.v4.content.FileProvider;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkConfig;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.sdk.vo.InitResult;
import com.valrovan.standin.StandInServer;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.util.Map;
import java.util.concurrent.Callable;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** A fusion game's settings against the stand-in server for the manager tests: init, and bounded waits. */
final class FusionJobs {

    static StandInServer start() throws Exception {
        StandInServer server = StandInServer.startAndPoint();
        // the device is on wifi (Robolectric's default network has no type name)
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        // Set on the application's ConnectivityManager, so any context the SDK asks sees the same
        // active wifi network.
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
        SdkConfig.LocalizedStrings.loadAll();
        SdkState.host = "cn";
        SdkState.appSecret = "fusion-key";
        SdkState.fusionAppId = "fusion-app";
        SdkState.fusionVer = "3";
        SdkState.adVer = "1";
        SdkState.cloudGame = "0";
        // Cleared so an answer left by an earlier test can't make a job act as if init had already
        // run; here only init() sets it again.
        SdkState.initResult = null;
        SdkState.compatUpdateResult = null;
        // each test has its own storage folders: let the file provider read its roots again
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        return server;
    }

    static void stop(StandInServer server) {
        server.stop();
        // Clears the sdk.server system property so no later test sees a stopped server's setting.
        System.clearProperty("sdk.server");
        SdkState.initResult = null;
        SdkState.compatUpdateResult = null;
    }

    /** The init request as InitManager sends it; its answer becomes SdkState.initResult. */
    static void init(Context context) {
        Heard<InitResponse> heard = new Heard<InitResponse>();
        new OkHttpAsyncTask<InitResponse>(heard, InitResponse.class, context, false)
                .execute(NetMsgHandler.createInitRequest(context, "", ""));
        // await returns null after an error, so this fails the test when init gets an error
        // instead of an answer.
        assertNotNull(heard.await());
        SdkState.initResult = InitResult.parse(heard.result);
    }

    /** Runs the main looper until done holds, for at most 15 s. */
    static void waitFor(String what, Callable<Boolean> done) {
        // The deadline is an absolute wall-clock time, 15000 ms after entry, and is checked before
        // each round.
        long end = System.currentTimeMillis() + 15000;
        try {
            while (System.currentTimeMillis() < end) {
                // Runs the tasks already due on the main looper before checking done, so work
                // posted there can make the condition true.
                shadowOf(Looper.getMainLooper()).idle();
                if (done.call()) {
                    return;
                }
                // The short pause gives background threads time to work; at 20 ms a round, the
                // loop makes at most about 750 rounds.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // An exception from done, or an interrupted sleep, becomes an AssertionError, so the
            // test fails instead of the helper declaring a checked exception.
            throw new AssertionError(e);
        }
        // Reached only after the deadline has passed without done ever returning true.
        fail("timed out waiting for " + what);
    }

    /** What a request callback hears. */
    static class Heard<T> implements RequestCallback<T> {
        /**
         * Volatile because the callback can run on a thread other than the one polling in await.
         */
        volatile T result;
        volatile ValroVanFusionException error;

        @Override
        public void onStart() {
        }

        @Override
        public void onComplete(T t) {
            result = t;
        }

        @Override
        public void onError(ValroVanFusionException e) {
            error = e;
        }

        /** Waits for the answer; returns the result (null after an error). */
        T await() {
            waitFor("an answer", new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    // Either outcome ends the wait; after an error, result stays null, so await
                    // returns null.
                    return result != null || error != null;
                }
            });
            return result;
        }
    }
}
