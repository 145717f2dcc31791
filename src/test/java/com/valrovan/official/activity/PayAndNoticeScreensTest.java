/*
 * Drives the pay, pay-channel, float, rebate, notice, protocol and bind screens from a Robolectric
 * game Activity, and checks what the player sees, what the server records and which callbacks
 * reach the game. Each test starts a screen through an SDK entry point, then uses open to build
 * the screen named by the next Intent started from the game or a screen, so screens must be opened
 * in the order they were started. Server round trips answer on other threads, so await, awaitView
 * and settle run the main looper until those answers land. Every test reads the shared events
 * list, which login and init clear before the test's own steps.
 */
package com.valrovan.official.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.TextView;

import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.logic.FloatManager;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.Api;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.view.MyFloatView;
import com.valrovan.official.view.RebateFloatView;
import com.valrovan.official.vo.FloatMenu;
import com.valrovan.official.vo.PayChannel;
import com.valrovan.official.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The pay, pay-channel, float-menu, rebate, notice and protocol screens, driven as a player does. */
@RunWith(RobolectricTestRunner.class)
public class PayAndNoticeScreensTest extends ScreensTestBase {

    /** A charge opens the pay page for the server's order; the page's paid result reaches the game once. */
    @Test
    public void webPay() {
        // chargePage charges 600, so the success event read below is paid:600.
        PyWebViewActivity pay = chargePage("cp-1");
        // Only the path is checked, since the host is the test server's.
        assertTrue(shadowOf((WebView) view(pay, "ln4_webview_webview")).getLastLoadedUrl().contains("/v5/order/page"));
        // The server records the order as paid before the page reports its result.
        official.markPaid("cp-1");
        // payCallback is the page's own result hook; passing 0 here leads to the success event.
        pay.payCallback(0);
        // The charge listener writes paid: plus the amount, so a 600 charge gives paid:600.
        assertEquals("paid:600", await("paid"));
        // Back after a success must not add a cancel, so the count stays at one.
        pay.onBackPressed();
        assertEquals(1, events.size());
    }

    /** Back on the pay page is a cancel, reported once even when the page closes too. */
    @Test
    public void webPayCancel() {
        PyWebViewActivity pay = chargePage("cp-2");
        // Back is the player's cancel.
        pay.onBackPressed();
        // Closing right after must not report the cancel a second time.
        pay.close();
        // Lets any late report arrive before the event list is read.
        settle();
        // Exactly one failure, with code -102, so back and close share a single report.
        assertEquals("[payFail:-102]", events.toString());
        // iterator().next() takes the only order the server holds, which relies on each test
        // placing one order.
        assertEquals("unpaid", official.orders.values().iterator().next().get("status"));
    }

    /** The channel screen lists the server's channels; the web channel orders 0.29 as 29 fen and opens the pay page. */
    @Test
    public void payChannels() {
        login();
        // The channel screen is started without a charge call, so the charge listener is
        // registered directly.
        com.valrovan.official.open.CallbackHelper.setOnChargeListener(chargeListener());
        // The amount is in fen: 29 here is 0.29.
        PyActivity.startGetPayChannel(game, "cp-3", "gems", 29, "s1", "r1", "role", "10", "ext", true);
        PyActivity py = open(game, PyActivity.class);
        // The goods name shows at once, before the channel list arrives.
        assertEquals("gems", text(py, "ln4_py_info_goodname_txt"));
        // Waits for the channel request to answer and fill the list.
        settle();
        ViewGroup channels = view(py, "ln4_py_scroll_layout");
        // The server offers three channels, one row each.
        assertEquals(3, channels.getChildCount());
        assertEquals("web pay", ((TextView) channels.getChildAt(0).findViewById(id("ln4_py_selector_txt"))).getText().toString());
        // Clicking the web row places the order, then starts the pay page.
        channels.getChildAt(0).performClick();
        settle();
        // The pay page is started from the channel screen, not the game, so its Intent is read
        // from py.
        Intent page = shadowOf(py).getNextStartedActivity();
        assertEquals(PyWebViewActivity.class.getName(), page.getComponent().getClassName());
        // The amount travels unchanged as a long extra: 29 in, 29 out.
        assertEquals(29, page.getLongExtra("pay_money", 0));
        // The channel screen finishes once the pay page has started.
        assertTrue(py.isFinishing());
        assertEquals("cp-3", official.orders.values().iterator().next().get("order_id"));
        // The server stores the amount as the string 29.
        assertEquals("29", official.orders.values().iterator().next().get("amount"));
    }

    /** A pay SDK channel places its order; with no pay library to call, the game hears the failure. */
    @Test
    public void payChannelSdk() {
        login();
        com.valrovan.official.open.CallbackHelper.setOnChargeListener(chargeListener());
        PyActivity.startGetPayChannel(game, "cp-4", "gems", 600, "s1", "r1", "role", "10", "ext", true);
        PyActivity py = open(game, PyActivity.class);
        settle();
        ViewGroup channels = view(py, "ln4_py_scroll_layout");
        // The third row is the UPACP channel; its tag holds the ChannelInfo the row was built
        // from.
        View up = channels.getChildAt(2);
        assertEquals(PayChannel.PAY_TYPE_UPACP, ((PayChannel.ChannelInfo) up.getTag()).getIdentify());
        // The click places the order first, so the failure comes after the server holds an order.
        up.performClick();
        // The prefix pay matches only payFail events, because the success event begins with paid.
        assertEquals("payFail:-106", await("pay"));
        assertEquals("cp-4", official.orders.values().iterator().next().get("order_id"));
        // No payment happened, so the order stays unpaid.
        assertEquals("unpaid", official.orders.values().iterator().next().get("status"));
    }

    /** The float's menu opens its page; the page's title is the menu's name. */
    @Test
    public void floatMenu() {
        // The user page address has to be in the init data before login, because login runs init
        // and the float's first item opens this address.
        official.initData.put("user_url", "http://127.0.0.1:9/user");
        login();
        // The float is added to the game's window, so awaitView finds it once the looper has run.
        FloatManager.getInstance(game).showFloat();
        MyFloatView floatView = awaitView(MyFloatView.class);
        // The menu is the float's last child; its first child is the button that toggles the menu.
        ViewGroup menu = (ViewGroup) floatView.getChildAt(floatView.getChildCount() - 1);
        floatView.getChildAt(0).performClick();
        // One click shows the menu.
        assertEquals(View.VISIBLE, menu.getVisibility());
        ((ViewGroup) menu.getChildAt(0)).getChildAt(0).performClick();
        // Choosing an item hides the menu again and starts the item's page from the game.
        assertEquals(View.GONE, menu.getVisibility());
        FloatMenuWebViewActivity page = open(game, FloatMenuWebViewActivity.class);
        // The page loads the menu's address unchanged.
        assertEquals("http://127.0.0.1:9/user", shadowOf((WebView) view(page, "ln4_webview_webview")).getLastLoadedUrl());

        // A hand-built menu item gives the page a name to use as its title.
        FloatMenu named = new FloatMenu();
        named.sign = "bbs";
        named.url = "http://127.0.0.1:9/bbs";
        named.name = "论坛";
        FloatMenuWebViewActivity.start(game, named);
        page = open(game, FloatMenuWebViewActivity.class);
        // Lets the page finish setting its title bar before it is read.
        settle();
        // The title is exactly the item's name.
        assertEquals("论坛", text(page, "ln4_webview_title_txt"));
    }

    /** A page opened by url: no title, links load once, an uploaded photo reaches its JS function. */
    @Test
    public void floatPageUpload() {
        init();
        // Started by a bare address, the page has no menu item and so no name for a title.
        FloatMenuWebViewActivity.start(game, "http://127.0.0.1:9/gift");
        FloatMenuWebViewActivity page = open(game, FloatMenuWebViewActivity.class);
        settle();
        // With no name, the title bar is hidden rather than left empty.
        assertEquals(View.GONE, view(page, "ln4_webview_title_txt").getVisibility());
        WebView web = view(page, "ln4_webview_webview");
        // The page's WebViewClient claims the link by returning true and loads it itself, so the
        // link becomes the last loaded url.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://127.0.0.1:9/gift/2"));
        assertEquals("http://127.0.0.1:9/gift/2", shadowOf(web).getLastLoadedUrl());
        // upload starts a camera request for the page; the second argument names the JS function
        // that gets the image.
        page.upload("1", "app.onImage");
        settle();
        // The camera request is answered with a 400 by 300 bitmap in the data extra.
        Intent camera = shadowOf(page).getNextStartedActivityForResult().intent;
        Bitmap photo = Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888);
        shadowOf(page).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        // The image returns as a javascript: url that calls app.onImage with one quoted Base64
        // argument; the url also serves as the failure message.
        assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().matches("javascript:app\\.onImage\\('[A-Za-z0-9+/=]+'\\)"));
    }

    /** The rebate float offers its reward; claiming it shows the next target, then its page opens. */
    @Test
    public void rebate() {
        init();
        // Building the float shows its reward dialog at once, with the title argument as the
        // dialog's text.
        RebateFloatView rebate = new RebateFloatView(game, "fusion-token", new WindowManager.LayoutParams(),
                "http://127.0.0.1:9/rebate", "新人红包", "1", "r1", "role", "server 1", "s1", "10", "tk");
        Dialog get = ShadowDialog.getLatestDialog();
        assertEquals("新人红包", ((TextView) get.findViewById(id("dialog_content"))).getText().toString());
        rebate.performClick();
        // Clicking the float while the dialog shows opens no second dialog.
        assertTrue(get == ShadowDialog.getLatestDialog());
        // Claiming goes to the server, so the text changes only after settle.
        get.findViewById(id("get_redBate_btn")).performClick();
        settle();
        // The server's reply replaces the reward text with the next target.
        assertEquals("next rebate at level 20", ((TextView) get.findViewById(id("dialog_content"))).getText().toString());
        // The acknowledge button appears once a claim has been made.
        assertEquals(View.VISIBLE, get.findViewById(id("get_redBate_know_btn")).getVisibility());
        get.findViewById(id("get_redBate_know_btn")).performClick();
        // Acknowledging dismisses the dialog.
        assertFalse(get.isShowing());
        // Once the reward is claimed, clicking the float opens its page in a new dialog.
        rebate.performClick();
        Dialog page = ShadowDialog.getLatestDialog();
        assertTrue(page.isShowing());
        // The page dialog's WebView loads the address the float was built with.
        assertEquals("http://127.0.0.1:9/rebate",
                shadowOf((WebView) page.findViewById(id("ln4_webview_dialog_web"))).getLastLoadedUrl());
    }

    /** A text notice shows its title and body; a url notice shows the page; both report their close. */
    @Test
    public void notices() {
        init();
        // The body is HTML; the listener named text records this notice's close.
        NoticeDialogActivity.showNoticeDialog(game, "公告", "<b>今晚维护</b>", closeListener("text"));
        NoticeDialogActivity notice = open(game, NoticeDialogActivity.class);
        assertEquals("公告", text(notice, "ln_notice_title_txt"));
        // The tags are rendered, so the TextView holds only the inner text.
        assertEquals("今晚维护", text(notice, "ln_notice_content_txt"));
        // A text notice hides the WebView.
        assertEquals(View.GONE, view(notice, "ln_notice_content_web").getVisibility());
        // The close button finishes the screen and reports the close.
        click(notice, "ln_notice_ibtn_close");
        assertTrue(notice.isFinishing());
        // The web notice takes only an address; its title is a fixed label.
        NoticeDialogActivity.showWebDialog(game, "http://127.0.0.1:9/terms", closeListener("web"));
        notice = open(game, NoticeDialogActivity.class);
        // No title was passed, so the notice shows its own label.
        assertEquals("用户协议", text(notice, "ln_notice_title_txt"));
        assertEquals("http://127.0.0.1:9/terms", shadowOf((WebView) view(notice, "ln_notice_content_web")).getLastLoadedUrl());
        // Back counts as a close for the web notice.
        notice.onBackPressed();
        // Each close arrives once, in the order the notices were shown.
        assertEquals("[closed:text, closed:web]", events.toString());
    }

    /** The protocol shows until agreed for that account and version; cancel asks again next time. */
    @Test
    public void protocol() {
        init();
        // Set after init, so it overrides the value init loaded.
        ValroVanContext.initResultBean.is_barrage = true;
        ProtocalDialogActivity.OnCloseListener listener = new ProtocalDialogActivity.OnCloseListener() {
            public void onAgree() {
                events.add("agree");
            }

            public void onClose() {
                events.add("close");
            }
        };
        // The first showing for player11 at version 2 starts the protocol screen.
        ProtocalDialogActivity.showProtocalDialog(game, "player11", "http://127.0.0.1:9/p", "2", listener);
        // Cancel reports close and stores no agreement, so the same call shows the screen again.
        click(open(game, ProtocalDialogActivity.class), "ln4_protocal_cancel");
        ProtocalDialogActivity.showProtocalDialog(game, "player11", "http://127.0.0.1:9/p", "2", listener);
        // Agree reports agree and stores the agreement for this account and version.
        click(open(game, ProtocalDialogActivity.class), "ln4_protocal_agree");
        // A third call with the same account and version starts no screen, yet the listener still
        // hears agree.
        ProtocalDialogActivity.showProtocalDialog(game, "player11", "http://127.0.0.1:9/p", "2", listener);
        assertNull(shadowOf(game).getNextStartedActivity());
        // close from the cancel, agree from the click, then agree from the showing that was
        // skipped.
        assertEquals("[close, agree, agree]", events.toString());
    }

    /** The old bind notice shows the credentials and leads to the bind screen. */
    @Test
    public void bindNotice() {
        init();
        // Shows a Dialog rather than an Activity, so it is found through ShadowDialog.
        BindNoticeDialog.showBindNoticeDialog("u1", "tok", "guest01", "pw01");
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("guest01", ((TextView) dialog.findViewById(id("ln4_bind_notice_account_txt"))).getText().toString());
        assertEquals("pw01", ((TextView) dialog.findViewById(id("ln4_bind_notice_password_txt"))).getText().toString());
        // Submit closes the dialog and starts the bind screen from the game.
        dialog.findViewById(id("ln4_bind_notice_submit_btn")).performClick();
        assertFalse(dialog.isShowing());
        // open fails unless the next started screen is BindActivity.
        open(game, BindActivity.class);
    }

    /**
     * Records closed: plus the name, so two notices in one test can be told apart.
     */
    NoticeDialogActivity.OnCloseListener closeListener(final String name) {
        return new NoticeDialogActivity.OnCloseListener() {
            public void onClose() {
                events.add("closed:" + name);
            }
        };
    }

    /**
     * Registers a bound, certified account, runs init and logs in through UserManager, then waits
     * for the result so later steps see a logged-in user.
     */
    void login() {
        account("payer", "secret", "13900000000", 2);
        init();
        UserBean user = new UserBean();
        user.setAccount("payer");
        user.setPassword("secret");
        // On failure the callback records stored: plus the message, so the assertion below fails
        // with that message shown.
        UserManager.getInstance(game).doLogin(game, user, new IResponse<UserBean>() {
            public void onStart() {
            }

            public void onComplete(UserBean userBean) {
                events.add("stored");
            }

            public void onError(ValroVanException e) {
                events.add("stored:" + e.getMessage());
            }
        });
        // The prefix matches both outcomes, so a failed login shows up as a mismatch rather than a
        // timeout.
        assertEquals("stored", await("stored"));
        // Cleared so each test counts only its own events.
        events.clear();
    }

    /** The game's charge, as far as the pay page it opens. */
    PyWebViewActivity chargePage(String cpOrderId) {
        login();
        // The charge reaches the server before the pay page starts, so the page appears only after
        // a round trip.
        Api.getInstance().valroVanCharge(game, cpOrderId, "gems", 600, "s1", "role", "10", false, "ext", chargeListener());
        // Polls for up to 10 s; peek leaves the Intent queued so open can take it.
        for (long end = System.currentTimeMillis() + 10000; shadowOf(game).peekNextStartedActivity() == null
                && System.currentTimeMillis() < end; ) {
            // Idling runs the main-looper work posted when the request answers.
            shadowOf(Looper.getMainLooper()).idle();
            sleep(5);
        }
        // open fails if the started screen is not the pay page, and also when the wait ended with
        // nothing started.
        return open(game, PyWebViewActivity.class);
    }
}
