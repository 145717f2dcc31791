package com.valrovan.sdk.manager;

import android.app.Activity;
import android.content.Intent;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.sdk.common.SdkState;
import com.valrovan.sdk.dto.RediretUrlResponse;
import com.valrovan.sdk.oknet.NetMsgHandler;
import com.valrovan.sdk.oknet.OkHttpAsyncTask;
import com.valrovan.standin.StandInServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The open-web job: an SDK address goes through the server's redirect to a web page; unredirected it isn't loaded. */
@RunWith(RobolectricTestRunner.class)
public class OpenWebTest {

    StandInServer server;
    Activity game;

    @Before
    public void setUp() throws Exception {
        server = FusionJobs.start();
        // A plain Activity stands in for the game; the screens it starts are recorded by its
        // shadow, not launched.
        game = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        FusionJobs.stop(server);
    }

    /**
     * Takes the intent the game last started and builds that FloatWebViewActivity through setup,
     * so its creation work runs.
     */
    private FloatWebViewActivity openStarted() {
        Intent started = shadowOf(game).getNextStartedActivity();
        return Robolectric.buildActivity(FloatWebViewActivity.class, started).setup().get();
    }

    private static WebView webView(Activity screen) {
        // Expects the web view to be the first child of the content frame; returns null when the
        // screen added nothing there, which the before-init test relies on.
        return (WebView) ((ViewGroup) screen.findViewById(android.R.id.content)).getChildAt(0);
    }

    @Test
    public void redirectedAddressIsLoaded() {
        FusionJobs.init(game);
        // as SdkAgent.openUrl after init, with FloatWebViewCallback opening the answer
        FusionJobs.Heard<RediretUrlResponse> heard = new FusionJobs.Heard<RediretUrlResponse>();
        new OkHttpAsyncTask<RediretUrlResponse>(heard, RediretUrlResponse.class, game)
                .execute(NetMsgHandler.createRedirectUrlRequest("lnSdkUrl://uc/user/bind"));
        // A null result after an error would throw here, before any screen is started.
        FloatWebViewActivity.start(game, heard.await().data.getUrl());

        String loaded = shadowOf(webView(openStarted())).getLastLoadedUrl();
        // The expected address is the server base plus the path from the SDK address, with the
        // init answer's access token appended, so init must have run first.
        assertEquals(server.baseUrl() + "/uc/user/bind?access_token=" + SdkState.initResult.getAccessToken(), loaded);
    }

    @Test
    public void sdkAddressBeforeInitIsNotLoaded() {
        FloatWebViewActivity.start(game, "lnSdkUrl://uc/user/bind");
        FloatWebViewActivity screen = openStarted();
        assertTrue(screen.isFinishing());
        assertEquals("该页面需在初始化完成后打开，请稍后重试", ShadowToast.getTextOfLatestToast());
        // No web view means the address never reached a load call.
        assertNull(webView(screen));
    }
}
