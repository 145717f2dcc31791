package com.valrovan.example;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.valrovan.activity.FloatWebViewActivity;
import com.valrovan.official.activity.AccountRegistActivity;
import com.valrovan.official.activity.CertActivity;
import com.valrovan.official.activity.CertNoticeDialogActivity;
import com.valrovan.official.activity.IndexActivity;
import com.valrovan.official.activity.PyWebViewActivity;
import com.valrovan.official.view.LoginSuccessView;

import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The example game with fusion off (the game's assets hold no channel.properties): every ValroVanSdk call
 * goes to the official SDK. Run with {@code mvn -B test -Pexample}.
 */
@RunWith(RobolectricTestRunner.class)
public class GameExample {

    @Test
    public void playWithFusionOff() throws Exception {
        ExampleRun run = new ExampleRun();
        GameActivity game = run.game;
        try {
            game.init("1001", "app-secret");
            // hear takes a success or a failure alike, so a failure line does not stop the run
            // here.
            run.hear("init");

            // Login: the hub, then a new account through the register screen.
            game.login();
            IndexActivity index = run.open(game, IndexActivity.class);
            ExampleRun.press(index, "ln4_index_account_regist_txt");
            AccountRegistActivity reg = run.open(index, AccountRegistActivity.class);
            ExampleRun.type(reg, "ln5_account_regist_accout_edt", "hero2026");
            ExampleRun.type(reg, "ln5_account_regist_psw_edt", "secret9");
            ExampleRun.type(reg, "ln5_account_regist_sure_psw_edt", "secret9");
            ExampleRun.find(reg, "ln5_account_regist_protocal_chk").performClick();
            ExampleRun.press(reg, "ln5_account_regist_submit_btn");
            // The welcome banner closes after 3 s; an uncertified account is then asked to certify.
            run.awaitWindow(LoginSuccessView.class);
            run.wait(3100);
            // peek leaves the Intent queued, so open can still take the certification notice; when
            // no such screen comes, the login line follows directly.
            Intent next = shadowOf(game).peekNextStartedActivity();
            if (next != null && next.getComponent().getClassName().equals(CertNoticeDialogActivity.class.getName())) {
                ExampleRun.press(run.open(game, CertNoticeDialogActivity.class), "ln_cert_notice_agree");
            }
            run.hear("login");

            game.enterGame("3");
            game.channelLabel();
            game.invoke("getChannelLabel", "");
            game.invoke("isEmulator", "");
            game.invoke("getAndroid_ID", "");

            // Real-name check: the official certification screen, an adult's id number.
            game.verify();
            CertActivity cert = run.open(game, CertActivity.class);
            ExampleRun.type(cert, "lnfusion_cert_name_edt", "张三");
            ExampleRun.type(cert, "lnfusion_cert_num_edt", "110101199001011234");
            ExampleRun.press(cert, "lnfusion_cert_submit_btn");
            run.hear("real-name");

            // Charge: the official pay page; the order stays unpaid until the server's test call marks it.
            game.charge("order-1", 600);
            PyWebViewActivity pay = run.open(game, PyWebViewActivity.class);
            // Backing out of the unpaid page gives the first pay line.
            pay.onBackPressed();
            run.hear("pay");
            game.charge("order-2", 600);
            pay = run.open(game, PyWebViewActivity.class);
            // The order is marked paid before payCallback(0), so it is already paid when the page
            // reports back, and the second pay line follows.
            run.server.official.markPaid("order-2");
            pay.payCallback(0);
            run.hear("pay");
            // Both orders are listed with the amount the server stored, 600 each.
            for (Map<String, String> order : run.server.official.orders.values()) {
                System.out.println("[example] official order " + order.get("order_id") + " (" + order.get("goods_name")
                        + ", " + order.get("amount") + " fen): " + order.get("status"));
            }

            // Before printing, page cuts the query off the URL.
            game.openWeb("https://example.com/news");
            FloatWebViewActivity web = run.open(game, FloatWebViewActivity.class);
            System.out.println("[example] web page " + ExampleRun.page(web));

            game.bindPhone();
            run.scan(run.server.fusion.newQrCode());

            game.logout();
            run.hear("logout");
            game.exit();
            run.hear("game exit");
        } finally {
            run.server.stop();
        }
    }
}
