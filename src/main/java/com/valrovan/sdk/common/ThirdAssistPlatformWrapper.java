/*
 * Decorator that forwards every ThirdAssistPlatform call, with the same arguments, to one wrapped
 * instance. Subclasses override single methods to act before or after the forward, and every other
 * call still reaches the wrapped platform unchanged.
 */
package com.valrovan.sdk.common;

import android.app.Activity;
import android.content.Intent;

import java.util.Properties;

import org.json.JSONObject;

public class ThirdAssistPlatformWrapper extends ThirdAssistPlatform {

    private ThirdAssistPlatform mBase;

    public ThirdAssistPlatformWrapper(ThirdAssistPlatform base) {
        // Rejected here so that no forwarding method ever has to check for null.
        if (base == null) {
            throw new NullPointerException("Base assist platform cannot be null");
        }
        mBase = base;
    }

    /**
     * Final, as is getTag, so a subclass cannot swap the wrapped instance or change the tag, which
     * always comes from the base.
     */
    public final ThirdAssistPlatform getBase() {
        return mBase;
    }

    @Override
    public final String getTag() {
        return mBase.getTag();
    }

    @Override
    public void init(Activity context, Properties infos) {
        mBase.init(context, infos);
    }

    @Override
    public void onLogin(Activity context, String... value) {
        // The varargs array is passed on as the same array, not repacked.
        mBase.onLogin(context,value);
    }

    @Override
    public void onLogout(Activity context, String... value) {
        mBase.onLogout(context,value);
    }

    @Override
    public void onCollectData(Activity context, JSONObject json) {
        mBase.onCollectData(context,json);
    }

    @Override
    public void onExit(Activity context) {
        mBase.onExit(context);
    }

    @Override
    public void onPay(Activity context, JSONObject json) {
        mBase.onPay(context,json);
    }

    @Override
    public void onCreate(Activity context) {
        mBase.onCreate(context);
    }

    @Override
    public void onStop(Activity context) {
        mBase.onStop(context);
    }

    @Override
    public void onDestroy(Activity context) {
        mBase.onDestroy(context);
    }

    @Override
    public void onResume(Activity context) {
        mBase.onResume(context);
    }

    @Override
    public void onPause(Activity context) {
        mBase.onPause(context);
    }

    @Override
    public void onStart(Activity context) {
        mBase.onStart(context);
    }

    @Override
    public void onRestart(Activity context) {
        mBase.onRestart(context);
    }

    @Override
    public void onNewIntent(Intent intent) {
        mBase.onNewIntent(intent);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        mBase.onActivityResult(requestCode,resultCode,data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        // The optional hooks are forwarded too, so a base that overrides them is still called
        // through the wrapper.
        mBase.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    public void invokeMethod(Activity activity, String methodName, String jsonData) {
        mBase.invokeMethod(activity, methodName, jsonData);
    }
}
