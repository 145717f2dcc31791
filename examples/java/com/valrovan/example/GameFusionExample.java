package com.valrovan.example;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import com.game.sdk.ui.HuoPayActivity;
import com.google.gson.JsonObject;
import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.official.activity.CertActivity;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example game with fusion on (its assets hold channel.properties and ln_version.properties): the fusion
 * server's init answer opens login and pay to the channel SDK. Run with {@code mvn -B test -Pexample}.
 */
@RunWith(RobolectricTestRunner.class)
public class GameFusionExample {

    @Test
    public void playWithFusionOn() throws Exception {
        ExampleRun run = new ExampleRun();
        GameActivity game = run.game;
        try {
            run.server.fusion.config.put("is_open_login", "1");
            run.server.fusion.config.put("is_open_pay", "1");
            run.server.fusion.config.put("check_pay", "1");
            // Without anti-addiction no real-name check comes before an order.
            run.server.fusion.config.put("is_anti_addiction", "0");
            // channelLogin types this name and password, so they must be registered before it
            // runs.
            run.server.channel.register("alice", "secret");

            game.init("", "");
            run.hear("init");

            // Login on the channel's screen, then its first sub-account; the fusion login follows.
            run.channelLogin("alice", "secret");

            game.enterGame("3");
            game.channelLabel();
            game.invoke("getAdId", "");

            // Charge through the channel's pay screen: its pay plugin answers unpaid.
            shadowOf(game.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
            game.charge("order-1", 600);
            // The pay screen is only opened, not driven: the pay line that follows is the channel
            // plugin's unpaid answer.
            run.open(game, HuoPayActivity.class);
            run.hear("pay");
            // Fusion orders carry the game's order id as cp_order_id; channel orders are JSON
            // objects with a product_id.
            for (Map<String, String> order : run.server.fusion.orders.values()) {
                System.out.println("[example] fusion order " + order.get("cp_order_id") + " (" + order.get("goods_name")
                        + "): " + order.get("status"));
            }
            for (JsonObject order : run.server.channel.orders.values()) {
                System.out.println("[example] channel order for " + order.get("product_id").getAsString());
            }

            game.openWeb("https://example.com/news");
            FloatWebViewActivity web = run.open(game, FloatWebViewActivity.class);
            System.out.println("[example] web page " + ExampleRun.page(web));
            game.bindPhone();
            // With fusion on, bindPhone opens another FloatWebViewActivity, so a second one is
            // taken.
            web = run.open(game, FloatWebViewActivity.class);
            System.out.println("[example] bind page " + ExampleRun.page(web));

            // Real-name check: the certification screen; the player leaves it without certifying.
            run.scan(run.server.fusion.newQrCode());

            game.verify();
            // Backing out of the certification screen gives the real-name line without any
            // certificate.
            run.open(game, CertActivity.class).onBackPressed();
            run.hear("real-name");
            game.logout();
            run.hear("logout");
            game.exit();
            run.hear("game exit");
        } finally {
            run.server.stop();
        }
    }
}
