package com.valrovan.official.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import com.valrovan.official.common.Constant;
import com.valrovan.official.common.ValroVanContext;
import com.valrovan.official.logic.UserManager;
import com.valrovan.official.open.Api;
import com.valrovan.official.rx.IResponse;
import com.valrovan.official.exception.ValroVanException;
import com.valrovan.official.view.LoginSuccessView;
import com.valrovan.official.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login, register, SMS, guest, auto-login, password and bind screens, driven as a player does. */
@RunWith(RobolectricTestRunner.class)
public class LoginScreensTest extends ScreensTestBase {

    /** The hub's account entry leads to the login screen; account and password log in. */
    @Test
    public void accountLogin() {
        account("player01", "secret1", "13800000001", 2);
        init();
        IndexActivity.startIndex(game, false);
        IndexActivity index = open(game, IndexActivity.class);
        // The account button starts LoginActivity from the hub, so open looks on the index rather
        // than the game.
        click(index, "ln4_index_account_btn");
        LoginActivity login = open(index, LoginActivity.class);
        type(login, "ln5_login_accout_edt", "player01");
        type(login, "ln5_login_psw_edt", "secret1");
        click(login, "ln5_login_submit_btn");
        assertEquals("login:player01", finishLogin());
        assertTrue(login.isFinishing());
        assertTrue(index.isFinishing());
    }

    /** Closing the hub opened by the login entry cancels the login; opened over a screen, it only closes. */
    @Test
    public void closingTheHub() {
        init();
        // valroVanLogin opens the hub. Closing that hub reports a -102 login failure to the game.
        Api.getInstance().valroVanLogin(game, false);
        click(open(game, IndexActivity.class), "ln4_index_close_btn");
        assertEquals("[loginFail:-102]", events.toString());
        // Opened with true, the hub's back key only closes it, so the single earlier failure stays
        // the only event.
        IndexActivity.startIndex(game, true);
        IndexActivity index = open(game, IndexActivity.class);
        index.onBackPressed();
        assertTrue(index.isFinishing());
        assertEquals(1, events.size());
    }

    /** After a logout the next login shows the last account; one tap logs it in again. */
    @Test
    public void quickLoginAfterLogout() {
        account("player12", "secret12", "13800000012", 2);
        init();
        storedLogin("player12", "secret12");
        // After logout, the stored account makes the next login open QuickLoginActivity instead of
        // the hub.
        Api.getInstance().valroVanLogout(game);
        Api.getInstance().valroVanLogin(game, false);
        QuickLoginActivity quick = open(game, QuickLoginActivity.class);
        assertEquals("player12", text(quick, "ln5_tv_login_quick_account"));
        click(quick, "ln5_btn_login_quick_login");
        assertEquals("login:player12", finishLogin());
    }

    /** The back key on the quick login screen cancels the login, as its close button does. */
    @Test
    public void quickLoginBack() {
        account("player13", "secret13", "13800000013", 2);
        init();
        storedLogin("player13", "secret13");
        Api.getInstance().valroVanLogout(game);
        // Events are cleared here so that only the back key's -102 is compared.
        events.clear();
        Api.getInstance().valroVanLogin(game, false);
        QuickLoginActivity quick = open(game, QuickLoginActivity.class);
        quick.onBackPressed();
        assertTrue(quick.isFinishing());
        assertEquals("[loginFail:-102]", events.toString());
    }

    @Test
    public void wrongPasswordAndEmptyFieldsAreShown() {
        account("player02", "secret2", null, 2);
        init();
        LoginActivity.startLogin(game);
        LoginActivity login = open(game, LoginActivity.class);
        // Each empty field is caught with a toast, and the last request's server message is also
        // shown as a toast. None of the three attempts finishes the screen or tells the game
        // anything.
        click(login, "ln5_login_submit_btn");
        assertEquals("手机号/账号不能为空", ShadowToast.getTextOfLatestToast());
        type(login, "ln5_login_accout_edt", "player02");
        click(login, "ln5_login_submit_btn");
        assertEquals("密码不能为空", ShadowToast.getTextOfLatestToast());
        type(login, "ln5_login_psw_edt", "nope");
        click(login, "ln5_login_submit_btn");
        settle();
        assertEquals("wrong account or password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertTrue(events.toString(), events.isEmpty());
    }

    /** The hub's register entry: account, password twice, then the new account is logged in. */
    @Test
    public void registerThenLogin() {
        init();
        IndexActivity.startIndex(game, false);
        IndexActivity index = open(game, IndexActivity.class);
        click(index, "ln4_index_account_regist_txt");
        AccountRegistActivity reg = open(index, AccountRegistActivity.class);
        type(reg, "ln5_account_regist_accout_edt", "newbie01");
        type(reg, "ln5_account_regist_psw_edt", "secret9");
        type(reg, "ln5_account_regist_sure_psw_edt", "secret8");
        click(reg, "ln5_account_regist_submit_btn");
        // The agreement box is checked before the passwords are compared, so the agreement toast
        // comes first and the mismatch toast second.
        assertEquals("请勾选同意用户协议及隐私协议", ShadowToast.getTextOfLatestToast());
        view(reg, "ln5_account_regist_protocal_chk").performClick();
        click(reg, "ln5_account_regist_submit_btn");
        assertEquals("两次输入的密码不一致，请检查", ShadowToast.getTextOfLatestToast());
        type(reg, "ln5_account_regist_sure_psw_edt", "secret9");
        click(reg, "ln5_account_regist_submit_btn");
        assertEquals("login:newbie01", finishLogin());
        // The server stored the password that was typed twice on the screen.
        assertEquals("secret9", official.account("newbie01").password);
        // The new account has no phone: the bind prompt leads to the bind screen.
        awaitView(LoginSuccessView.class).findViewById(id("ln4_login_success_btn")).performClick();
        open(game, BindActivity.class);
    }

    /** A phone number on the hub opens the code screen, which sends the code; six digits log in. */
    @Test
    public void smsLogin() {
        init();
        IndexActivity.startIndex(game, false);
        IndexActivity index = open(game, IndexActivity.class);
        click(index, "ln4_index_phone_btn");
        assertEquals("请输入手机号", ShadowToast.getTextOfLatestToast());
        // An empty phone number starts no screen; it only shows the toast.
        assertNull(shadowOf(index).getNextStartedActivity());
        type(index, "ln4_index_phone_edt", "13800000002");
        click(index, "ln4_index_phone_btn");
        CodeCountActivity code = open(index, CodeCountActivity.class);
        assertEquals("13800000002", text(code, "ln5_phone_code_user_phone"));
        // The code screen sends the code as it opens. After settling, the countdown layout is
        // visible and the resend entry stays hidden.
        settle();
        assertEquals("验证码已发送", ShadowToast.getTextOfLatestToast());
        assertEquals(View.VISIBLE, view(code, "ln5_phone_code_txt_layout").getVisibility());
        assertEquals(View.GONE, view(code, "ln5_phone_resend_code").getVisibility());
        // Typing the server's type 1 code logs in without a submit click. The account shown in the
        // event is the phone number itself.
        type(code, "ln5_phone_code_edittext", official.smsCode("13800000002", "1"));
        assertEquals("login:13800000002", finishLogin());
    }

    /** A number the server refuses: the error shows and the code screen stays. */
    @Test
    public void smsLoginBadPhone() {
        init();
        CodeCountActivity.startCodeCount(game, "12ab");
        CodeCountActivity code = open(game, CodeCountActivity.class);
        settle();
        assertEquals("bad mobile number", ShadowToast.getTextOfLatestToast());
        assertFalse(code.isFinishing());
    }

    /**
     * Phone, code sent by the button, password: registered, reported to the game and logged in.
     * The SMS login screen was open first; the register screen still hears its own code.
     */
    @Test
    public void mobileRegister() {
        init();
        CodeCountActivity.startCodeCount(game, "13800000013");
        // Finishing the code screen and settling lets its own send complete before the register
        // screen starts.
        open(game, CodeCountActivity.class).finish();
        settle();
        MobileRegistActivity.startMobileRegist(game);
        MobileRegistActivity reg = open(game, MobileRegistActivity.class);
        type(reg, "ln4_mobile_regist_accout_edt", "13800000003");
        click(reg, "ln4_mobile_regist_code_btn");
        settle();
        // The code button stays disabled while the countdown runs. The register code is the
        // server's type 2 code.
        assertFalse(view(reg, "ln4_mobile_regist_code_btn").isEnabled());
        type(reg, "ln4_mobile_regist_code_edt", official.smsCode("13800000003", "2"));
        type(reg, "ln4_mobile_regist_psw_edt", "secret3");
        click(reg, "ln4_mobile_regist_submit_btn");
        assertEquals("请先阅读并同意用户协议", ShadowToast.getTextOfLatestToast());
        view(reg, "ln4_mobile_regist_protocal_chk").performClick();
        click(reg, "ln4_mobile_regist_submit_btn");
        assertEquals("login:13800000003", finishLogin());
        // Alongside the login, the game hears a register event whose extra data marks it as a
        // mobile registration.
        assertTrue(events.contains("register:13800000003{\"type\":\"mobile\",\"is_update\":\"true\"}"));
    }

    /** Guest login with the bind prompt off goes straight to the game. */
    @Test
    public void guestLogin() {
        official.initData.put("is_bind", "0");
        init();
        IndexActivity.startIndex(game, false);
        click(open(game, IndexActivity.class), "ln4_index_guest_txt");
        String login = finishLogin();
        // The text after login: is the new guest account, which the server flags as guest.
        assertTrue(official.account(login.substring("login:".length())).guest);
    }

    /** An unbound guest sees the save-account screen once; saving ends the login. */
    @Test
    public void saveAccount() {
        shadowOf(game.getApplication()).grantPermissions("android.permission.WRITE_EXTERNAL_STORAGE");
        init();
        IndexActivity.startIndex(game, false);
        IndexActivity index = open(game, IndexActivity.class);
        click(index, "ln4_index_guest_txt");
        settle();
        // With the bind prompt on and no phone, the guest login goes to SaveAccountActivity,
        // started from the hub. It shows the account and the password the server holds for it.
        SaveAccountActivity save = open(index, SaveAccountActivity.class);
        String account = text(save, "ln5_bind_notice_account_txt");
        assertEquals(official.account(account).password, text(save, "ln5_bind_notice_password_txt"));
        click(save, "ln5_bind_notice_save_btn");
        assertEquals("login:" + account, finishLogin());
        assertTrue(save.isFinishing());
    }

    /** The stored account shows, then logs in by itself after login_sec seconds. */
    @Test
    public void autoLogin() {
        // login_sec 2 in the init answer sets the delay. No event comes after settling, and the
        // login only happens after 2000 ms of looper time.
        official.initData.put("login_sec", "2");
        account("player04", "secret4", "13800000004", 2);
        init();
        storedLogin("player04", "secret4");
        AutoLoginActivity.startAutoLogin(game);
        AutoLoginActivity auto = open(game, AutoLoginActivity.class);
        assertEquals("player04", text(auto, "ln4_auto_login_account_txt"));
        settle();
        assertTrue(events.isEmpty());
        idleFor(2000);
        assertEquals("login:player04", finishLogin());
    }

    /** "Switch account" stops the auto login and opens the hub. */
    @Test
    public void autoLoginSwitchAccount() {
        official.initData.put("login_sec", "1");
        account("player05", "secret5", "13800000005", 2);
        init();
        storedLogin("player05", "secret5");
        AutoLoginActivity.startAutoLogin(game);
        AutoLoginActivity auto = open(game, AutoLoginActivity.class);
        click(auto, "ln4_auto_login_switch_btn");
        open(auto, IndexActivity.class);
        // 1500 ms is past the 1 second delay. With no login event by then, the switch has stopped
        // the timer.
        idleFor(1500);
        settle();
        assertTrue(events.isEmpty());
    }

    /** Forgot password from the login screen: code to the bound phone, new password, login with it. */
    @Test
    public void forgotPassword() {
        account("player06", "old666", "13800000006", 2);
        init();
        LoginActivity.startLogin(game);
        LoginActivity login = open(game, LoginActivity.class);
        click(login, "ln5_login_forget_psw_btn");
        ForgetPasswordActivity forget = open(login, ForgetPasswordActivity.class);
        type(forget, "ln4_forget_phone_edt", "13800000006");
        click(forget, "ln4_forget_code_btn");
        settle();
        type(forget, "ln4_forget_psw_edt", "new666");
        click(forget, "ln4_forget_submit_btn");
        // Submitting without a code shows USER_AUTHCODE_INVALID and leaves the screen open.
        assertEquals(Constant.Message.USER_AUTHCODE_INVALID, ShadowToast.getTextOfLatestToast());
        // The reset uses the server's type 3 code. Success finishes only this screen, so the login
        // screen underneath takes the new password next.
        type(forget, "ln4_forget_code_edt", official.smsCode("13800000006", "3"));
        click(forget, "ln4_forget_submit_btn");
        settle();
        assertEquals("密码已重置，请用新密码登录", ShadowToast.getTextOfLatestToast());
        assertTrue(forget.isFinishing());
        type(login, "ln5_login_accout_edt", "player06");
        type(login, "ln5_login_psw_edt", "new666");
        click(login, "ln5_login_submit_btn");
        assertEquals("login:player06", finishLogin());
    }

    /** After a login, a phone is bound with the code sent to it; a wrong code is refused. */
    @Test
    public void bindPhone() {
        account("player07", "secret7", null, 2);
        init();
        storedLogin("player07", "secret7");
        BindActivity.startBind(game);
        BindActivity bind = open(game, BindActivity.class);
        type(bind, "ln4_bind_phone_edt", "13800000007");
        click(bind, "ln4_bind_code_btn");
        settle();
        // A wrong code is refused with the server's message. The real type 4 code then binds the
        // phone to the account.
        type(bind, "ln4_bind_code_edt", "000000");
        click(bind, "ln4_bind_submit_btn");
        settle();
        assertEquals("wrong sms code", ShadowToast.getTextOfLatestToast());
        type(bind, "ln4_bind_code_edt", official.smsCode("13800000007", "4"));
        click(bind, "ln4_bind_submit_btn");
        settle();
        assertEquals("手机绑定成功", ShadowToast.getTextOfLatestToast());
        assertEquals("13800000007", official.account("player07").mobile);
        assertTrue(bind.isFinishing());
    }

    /** The login screen opened with a stored user's token logs that user in. */
    @Test
    public void tokenLogin() {
        account("player08", "secret8", "13800000008", 2);
        init();
        UserBean user = storedLogin("player08", "secret8");
        events.clear();
        // The user returned by storedLogin carries the login token that this screen uses in place
        // of typed fields.
        LoginActivity.startLogin(game, user);
        open(game, LoginActivity.class);
        assertEquals("login:player08", finishLogin());
    }

    /** With anti-addiction on, an uncertified login passes the notice and the real-name screen. */
    @Test
    public void certification() {
        CertActivity cert = certScreen("player09");
        type(cert, "lnfusion_cert_name_edt", "张三");
        // The first ID number is refused with the server's message. The second one passes, the
        // server records certStatus 2, and the login event follows.
        type(cert, "lnfusion_cert_num_edt", "11010119900101123");
        click(cert, "lnfusion_cert_submit_btn");
        settle();
        assertEquals("bad real name or id number", ShadowToast.getTextOfLatestToast());
        type(cert, "lnfusion_cert_num_edt", "110101199001011234");
        click(cert, "lnfusion_cert_submit_btn");
        assertEquals("login:player09", await("login:"));
        assertEquals(2, official.account("player09").certStatus);
        assertTrue(cert.isFinishing());
    }

    /** Back on the real-name screen closes it as its close button does, and the login goes on. */
    @Test
    public void certificationBack() {
        CertActivity cert = certScreen("player10");
        cert.onBackPressed();
        assertTrue(cert.isFinishing());
        assertEquals("login:player10", await("login:"));
    }

    CertActivity certScreen(String account) {
        account(account, "secret", "13800000010", 0);
        init();
        // Anti-addiction is switched on after init, so this login leads to the notice and then to
        // the real-name screen.
        ValroVanContext.initResultBean.isAntiAddiction = true;
        LoginActivity.startLogin(game);
        LoginActivity login = open(game, LoginActivity.class);
        type(login, "ln5_login_accout_edt", account);
        type(login, "ln5_login_psw_edt", "secret");
        click(login, "ln5_login_submit_btn");
        awaitView(LoginSuccessView.class);
        // 3.1 seconds of looper time pass after the success view, before the notice screen is
        // looked for.
        idleFor(3100);
        click(open(game, CertNoticeDialogActivity.class), "ln_cert_notice_agree");
        CertActivity cert = open(game, CertActivity.class);
        assertEquals("not certified", text(cert, "lnfusion_show_msg"));
        return cert;
    }

    /** Logs in through the account store, as a stored login the screens find later. */
    UserBean storedLogin(String account, String password) {
        UserBean user = new UserBean();
        user.setAccount(account);
        user.setPassword(password);
        // A one-element array lets the anonymous listener hand back the user, since it can only
        // capture effectively final locals.
        final UserBean[] done = new UserBean[1];
        UserManager.getInstance(game).doLogin(game, user, new IResponse<UserBean>() {
            public void onStart() {
            }

            public void onComplete(UserBean userBean) {
                done[0] = userBean;
                events.add("stored");
            }

            public void onError(ValroVanException e) {
                events.add("stored:" + e.getMessage());
            }
        });
        // An error event also starts with stored, so await returns it and this assertEquals fails
        // with the server's message. Clearing afterwards lets callers start with no events.
        assertEquals("stored", await("stored"));
        events.clear();
        return done[0];
    }
}
