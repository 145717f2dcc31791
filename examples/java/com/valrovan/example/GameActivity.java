/*
 * Plays the game side of the examples: a bare Activity that calls ValroVanSdk the way a game does
 * and records each outcome. onCreate gets the SDK instance, calls its onCreate and registers the
 * user and compat listeners; every lifecycle, result, permission, configuration and state callback
 * is then passed to the SDK after super. Each listener prints its outcome through print, which
 * appends to heard, the list ExampleRun.hear polls and consumes. The public methods are the calls
 * the examples make, and their outcomes arrive only as heard lines.
 */
package com.valrovan.example;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import com.valrovan.sdk.open.CallbackHandler;
import com.valrovan.sdk.open.ValroVanSdk;
import com.valrovan.sdk.vo.AppInfo;
import com.valrovan.sdk.vo.GameRoleBean;
import com.valrovan.sdk.vo.PayResult;

import java.util.ArrayList;
import java.util.List;

/**
 * A plain game Activity: it calls ValroVanSdk the way a game does and prints every callback it hears.
 */
public class GameActivity extends Activity {

    /** Every callback heard, in order, as printed. */
    public final List<String> heard = new ArrayList<String>();

    /**
     * Set in onCreate, so every method below needs onCreate to have run first.
     */
    private ValroVanSdk sdk;

    /**
     * Lines start with fixed words (init, login, logout, pay, real-name and so on), which are the
     * prefixes hear matches.
     */
    void print(String line) {
        heard.add(line);
        System.out.println("[game] " + line);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The SDK is created and told of onCreate before the listeners are set and before onStart
        // forwards anything.
        sdk = ValroVanSdk.getInstance(this);
        sdk.onCreate(this);
        // The listeners are set through CallbackHandler's static setters; login outcomes arrive
        // here, not through anything passed to login.
        CallbackHandler.setOnUserListener(new CallbackHandler.OnUserListener() {
            @Override
            public void onLoginSuccess(String account, String uuid, String loginToken) {
                print("login success: account=" + account + " uid=" + uuid);
            }

            @Override
            public void onLoginFailure(int code, String msg) {
                print("login failure: " + code + " " + msg);
            }

            @Override
            public void onLogout() {
                print("logout");
            }
        });
        CallbackHandler.setCompatListener(new CallbackHandler.ValroVanCompatListener() {
            @Override
            public Object callback(String action) {
                print("compat: " + action);
                // Returns null, so no compat action gets a value back from the game.
                return null;
            }
        });
    }

    /**
     * Both outcomes start with "init", so hear("init") returns whichever one arrives.
     */
    public void init(String appId, String appKey) {
        AppInfo appInfo = new AppInfo();
        appInfo.setAppId(appId);
        appInfo.setAppSeceret(appKey);
        sdk.valroVanInit(this, appInfo, new CallbackHandler.OnInitListener() {
            @Override
            public void onSuccess() {
                print("init success");
            }

            @Override
            public void onFailure(int code, String msg) {
                print("init failure: " + code + " " + msg);
            }
        });
    }

    public void login() {
        sdk.valroVanLogin(this);
    }

    public void logout() {
        sdk.valroVanLogout(this);
    }

    public void enterGame(String type) {
        // The role data is fixed; only the type varies, and the examples pass "3".
        GameRoleBean role = new GameRoleBean();
        role.setType(type);
        role.setRoleid("r100");
        role.setRolename("Hero");
        role.setLevel("12");
        role.setServer_id("s1");
        role.setServer_name("Server One");
        role.setRoleCreateTime("1700000000");
        role.setPartyname("Guild");
        role.setVip("1");
        role.setBalance("50");
        role.setChannel("example");
        role.setMount("0");
        role.setSex("1");
        role.setSword("0");
        role.setExt("");
        sdk.setRoleData(this, role);
    }

    /**
     * Both outcomes print lines starting with "pay"; the goods name, server id, role name and
     * level are fixed.
     */
    public void charge(String orderId, long amount) {
        sdk.valroVanCharge(this, orderId, "100 gems", amount, "s1", "Hero", "12", false, "ext",
                new CallbackHandler.OnChargeListener() {
                    @Override
                    public void onSuccess(PayResult data) {
                        print("pay success");
                    }

                    @Override
                    public void onFailure(int code, String msg) {
                        print("pay failure: " + code + " " + msg);
                    }
                });
    }

    /**
     * The result is joined into the line by string concatenation, so a null result shows as
     * "null".
     */
    public Object invoke(String action, String param) {
        Object result = sdk.valroVanInvokeMethod(this, action, param);
        print("invoke " + action + " -> " + result);
        return result;
    }

    public void bindPhone() {
        sdk.valroVanBindPhone(this);
    }

    public void verify() {
        // Both outcomes start with "real-name", which is what the examples wait for.
        sdk.valroVanVerifiMobile(this, new CallbackHandler.OnVerifiMobileListener() {
            @Override
            public void onSuccess() {
                print("real-name check passed");
            }

            @Override
            public void onFailure(int code, String msg) {
                print("real-name check failed: " + code + " " + msg);
            }
        });
    }

    public void openWeb(String url) {
        sdk.valrovanOpenWeb(this, url);
    }

    /**
     * Printed as well as returned, so the label shows up in the run's output.
     */
    public String channelLabel() {
        String label = sdk.getChannelLabel(this);
        print("channel label: " + label);
        return label;
    }

    public void scan(String notice) {
        sdk.scan(this, notice);
    }

    public void exit() {
        // The examples wait for "game exit"; a channel exit prints "channel exit" instead, which
        // that wait does not match.
        sdk.valroVanExit(this, new CallbackHandler.OnExitListener() {
            @Override
            public void onChannelExit() {
                print("channel exit");
            }

            @Override
            public void onGameExit() {
                print("game exit");
            }
        });
    }

    @Override
    protected void onStart() {
        // Each forward comes after super, so the SDK sees the Activity already in its new state.
        super.onStart();
        sdk.onStart(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause(this);
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop(this);
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        sdk.onDestroy(this);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded so that screens the SDK started for result, such as the scanner, return their
        // answers to it.
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        sdk.onConfigurationChanged(newConfig);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        sdk.onSaveInstanceState(outState);
    }
}
