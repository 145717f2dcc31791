/*
 * Sends requests through OkHttpAsyncTask to a StandInServer and checks what comes back: answers
 * are parsed into their response classes, and failures arrive as ValroVanFusionException with the
 * server's code. setUp fills the static SdkState fields the requests read and makes Robolectric
 * report a connected Wi-Fi network. tearDown stops the server, clears the sdk.server property and
 * the "test" endpoint list, and resets the static state. The run helper pumps the main looper
 * until a callback lands. init stores the parsed init answer in SdkState, so later requests in the
 * same test go out after initialisation. Other tests cover endpoint failover, the HTTPS fallback
 * lists, keeping a failed login for the error log, and resuming a download from an offset.
 */
package com.valrovan.sdk.oknet;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import com.valrovan.sdk.common.RequestCallback;
import com.valrovan.sdk.common.SdkConfig;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.common.ServerEndpoints;
import com.valrovan.sdk.dto.BaseRequest;
import com.valrovan.sdk.dto.InitResponse;
import com.valrovan.sdk.dto.LoginRequest;
import com.valrovan.sdk.dto.LoginResponse;
import com.valrovan.sdk.dto.OrderResponse;
import com.valrovan.sdk.dto.RediretUrlResponse;
import com.valrovan.sdk.exception.ValroVanFusionException;
import com.valrovan.sdk.vo.InitResult;
import com.valrovan.standin.StandInServer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class OkHttpAsyncTaskTest {

    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandInServer.startAndPoint();
        SdkConfig.LocalizedStrings.loadAll();
        // host is the key into ServerEndpoints.endpointsByLocale; the failover tests switch it to
        // "test" after putting their own list under that key.
        SdkState.host = "cn";
        SdkState.appSecret = "fusion-key";
        SdkState.fusionAppId = "fusion-app";
        SdkState.fusionVer = "3";
        SdkState.adVer = "1";
        // Each test starts uninitialised; init sets this again.
        SdkState.initResult = null;
        // Robolectric's default network has no type name; a connected Wi-Fi as on a device
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        // newInstance takes no type name, so the private field is written through reflection.
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf((ConnectivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(wifi);
    }

    @After
    public void tearDown() {
        server.stop();
        // The endpoint tests clear this themselves so the request goes through the endpoint lists;
        // it is cleared here in every case.
        System.clearProperty("sdk.server");
        // Two tests put a list with a refusing port under "test"; removing it keeps that list out
        // of the static map for later tests.
        ServerEndpoints.endpointsByLocale.remove("test");
        SdkState.initResult = null;
        // Only the error-log test sets currentActivity, but clearing it always keeps a finished
        // activity out of the next test.
        SdkState.currentActivity = null;
    }

    /** Sends the request and waits for the task's callback; returns the result or the error. */
    private <T> Object run(Class<T> type, BaseRequest request) throws Exception {
        // A one-slot array lets the anonymous callback hand back whichever comes first, a result
        // or an error.
        final Object[] out = new Object[1];
        RequestCallback<T> callback = new RequestCallback<T>() {
            public void onStart() {
            }

            public void onComplete(T result) {
                out[0] = result;
            }

            public void onError(ValroVanFusionException error) {
                out[0] = error;
            }
        };
        new OkHttpAsyncTask<T>(callback, type, RuntimeEnvironment.getApplication(), false).execute(request);
        // Each round idles the main looper so callbacks posted to it run, then sleeps 20 ms so the
        // background call can move on. That allows at most 500 × 20 ms, about 10 seconds of
        // sleeping, before assertNotNull fails.
        for (int i = 0; i < 500 && out[0] == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no callback", out[0]);
        return out[0];
    }

    private InitResult init() throws Exception {
        Object answer = run(InitResponse.class, NetMsgHandler.createInitRequest(RuntimeEnvironment.getApplication(), "", ""));
        // The result is kept in SdkState as well as returned. Tests call init before requests that
        // take no token argument, such as the order and redirect requests.
        return SdkState.initResult = InitResult.parse((InitResponse) answer);
    }

    /** A channel user's login, as BaseSdkPlatform sends it. */
    private static LoginRequest login(String accessToken) {
        LoginRequest login = new LoginRequest();
        login.setApiUrl(SdkConfig.ApiPaths.loginPath);
        login.setAccess_token(accessToken);
        // The uid "u1" here is what comes back as the account in the login answer.
        login.setInfo("{\"uid\":\"u1\",\"token\":\"t1\"}");
        return login;
    }

    @Test
    public void answersAreParsedIntoTheirResponseClasses() throws Exception {
        // These config values come back through init: is_open_login "1" reads as true and alive
        // "30" as 30.
        server.fusion.config.put("is_open_login", "1");
        server.fusion.config.put("alive", "30");
        InitResult result = init();
        assertTrue(result.getAccessToken().startsWith("at-"));
        assertTrue(result.isOpenLogin());
        assertEquals(30, result.getAlive());

        LoginResponse user = (LoginResponse) run(LoginResponse.class, login(result.getAccessToken()));
        assertEquals("u1", user.data.getAccount());
        assertEquals(1, user.data.getIs_new_user());

        // The first argument "600" comes back as gold 600 and the second, "ext-1", is echoed as
        // ext.
        OrderResponse order = (OrderResponse) run(OrderResponse.class, NetMsgHandler.createOrderRequest(
                "600", "ext-1", "9", "cp-1", "gem", "r1", "hero", "s1", "", "", ""));
        assertEquals("ext-1", order.getData().get("ext").getAsString());
        assertEquals(600, order.getData().get("gold").getAsLong());
        // The order id must be one the server actually stored, not just a value in the answer.
        assertTrue(server.fusion.orders.containsKey(order.getData().get("order_id").getAsString()));
    }

    @Test
    public void failsOverFromADeadEndpointToTheNext() throws Exception {
        System.clearProperty("sdk.server");
        // Binding port 0 lets the system pick a free port. Closing the socket at once leaves a
        // port nothing listens on, so the first endpoint refuses the connection.
        ServerSocket closed = new ServerSocket(0);
        int deadPort = closed.getLocalPort();
        closed.close();
        // Only the second endpoint carries a Host value, "gateway.test", which the redirect check
        // below reads back in the page address.
        ServerEndpoints.endpointsByLocale.put("test", Arrays.asList(
                new ServerEndpoints.ServerEndpoint("http://127.0.0.1:" + deadPort, 5, ""),
                new ServerEndpoints.ServerEndpoint(server.baseUrl(), 5, "gateway.test")));
        SdkState.host = "test";
        assertTrue(init().getAccessToken().startsWith("at-"));
        // the live endpoint got its Host header: the server builds the page address from it
        RediretUrlResponse page = (RediretUrlResponse) run(RediretUrlResponse.class,
                NetMsgHandler.createRedirectUrlRequest("lnSdkUrl://uc/user/bind"));
        assertTrue(page.data.getUrl().startsWith("http://gateway.test/uc/user/bind?access_token=at-"));
    }

    @Test
    public void fallbackEndpointsGoOverHttps() {
        System.clearProperty("sdk.server");
        // Each key must have a list: a missing one makes the inner loop throw NullPointerException
        // rather than pass.
        for (String host : new String[] {"protocol", "cn", "zh-tw-ln", "tw_sp"}) {
            for (ServerEndpoints.ServerEndpoint endpoint : ServerEndpoints.endpointsByLocale.get(host)) {
                // The URL is the failure message, so a failing assertion names the endpoint that
                // is not HTTPS.
                assertTrue(endpoint.getBaseUrl(), endpoint.getBaseUrl().startsWith("https://"));
            }
        }
    }

    @Test
    public void aLoginThatReachesNoEndpointIsKeptForTheBugReport() throws Exception {
        // is_log reaches the SDK in the init answer; with "2", the failed login below is written
        // to the error log.
        server.fusion.config.put("is_log", "2");
        String token = init().getAccessToken();
        // The error log is read back from this activity's shared preferences, so one must be
        // current before the login fails.
        SdkState.currentActivity = Robolectric.buildActivity(Activity.class).setup().get();
        ServerSocket closed = new ServerSocket(0);
        closed.close();
        ServerEndpoints.endpointsByLocale.put("test", Arrays.asList(
                new ServerEndpoints.ServerEndpoint("http://127.0.0.1:" + closed.getLocalPort(), 5, "")));
        SdkState.host = "test";
        System.clearProperty("sdk.server");
        // The only endpoint refuses, so no HTTP status exists and the task reports -103 instead.
        assertEquals(-103, ((ValroVanFusionException) run(LoginResponse.class, login(token))).getErrorCode());
        // Exactly one entry in fusion_error_log for the one failed login.
        assertEquals(1, SdkState.currentActivity.getSharedPreferences("fusion_error_log", 0).getAll().size());
    }

    @Test
    public void serverAndEnvelopeErrorsReachOnErrorWithTheirCodes() throws Exception {
        // No init ran, so "never-issued" matches no token: the server's 401 and its message naming
        // access_token reach onError unchanged.
        ValroVanFusionException refused = (ValroVanFusionException) run(LoginResponse.class, login("never-issued"));
        assertEquals(401, refused.getErrorCode());
        assertTrue(refused.getMessage().contains("access_token"));

        init();
        // The server cannot read "six" as an amount and answers 500, which becomes the exception's
        // code.
        ValroVanFusionException broken = (ValroVanFusionException) run(OrderResponse.class, NetMsgHandler.createOrderRequest(
                "six", "", "", "", "", "", "", "", "", "", ""));
        assertEquals(500, broken.getErrorCode());
    }

    @Test
    public void downloadResumesFromTheOffsetGiven() throws Exception {
        byte[] content = "0123456789abcdefghij".getBytes("UTF-8");
        // offerUpdate returns the content's MD5, which is also the download path.
        String md5 = server.fusion.offerUpdate("3", "1", 2, content);
        File target = File.createTempFile("update", ".source");
        FileOutputStream head = new FileOutputStream(target);
        // Only the first 8 of the 20 bytes are written, as a download that stopped partway would
        // leave the file.
        head.write(content, 0, 8);
        head.close();
        final CountDownLatch done = new CountDownLatch(1);
        final List<Long> reads = new ArrayList<Long>();
        // download(8) asks for the content from byte 8 on and appends it to the 8 bytes already in
        // the file.
        new OkHttpDownloader.ProgressDownloader(server.baseUrl() + "/sdk/download/" + md5, target,
                new OkHttpDownloader.ProgressListener() {
                    public void update(long bytesRead, boolean finished) {
                        reads.add(bytesRead);
                        if (finished) {
                            done.countDown();
                        }
                    }

                    public void onError(String errorMsg) {
                    }

                    public void onPreExecute(long contentLength) {
                        reads.add(contentLength);
                    }
                }).download(8);
        assertTrue(done.await(10, TimeUnit.SECONDS));
        // 12 = 20 − 8: onPreExecute reports the length still to fetch, and the last update counts
        // bytes read from the offset, not from the start of the file.
        assertEquals(12L, (long) reads.get(0));
        assertEquals(12L, (long) reads.get(reads.size() - 1));
        // The whole 20-byte content in order proves the tail went after the kept head and did not
        // overwrite it.
        assertArrayEquals(content, Files.readAllBytes(target.toPath()));
    }
}
