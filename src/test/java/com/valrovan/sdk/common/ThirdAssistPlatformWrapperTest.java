/*
 * Checks that ThirdAssistPlatformWrapper passes permission results and invokeMethod calls through
 * to the platform it wraps. Noting implements every ThirdAssistPlatform callback but records only
 * those two, so its list shows exactly which forwarded calls arrived, in what order and with what
 * arguments.
 */
package com.valrovan.sdk.common;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

import org.json.JSONObject;
import org.junit.Test;

public class ThirdAssistPlatformWrapperTest {

    /** An assist platform that notes the calls that reach it. */
    static class Noting extends ThirdAssistPlatform {
        /**
         * Calls in arrival order, as strings compared as one list.
         */
        final List<String> calls = new ArrayList<String>();

        public String getTag() { return "noting"; }
        public void init(Activity context, Properties infos) { }
        public void onLogin(Activity context, String... value) { }
        public void onLogout(Activity context, String... value) { }
        public void onCollectData(Activity context, JSONObject json) { }
        public void onExit(Activity context) { }
        public void onPay(Activity context, JSONObject json) { }
        public void onCreate(Activity context) { }
        public void onStop(Activity context) { }
        public void onDestroy(Activity context) { }
        public void onResume(Activity context) { }
        public void onPause(Activity context) { }
        public void onStart(Activity context) { }
        public void onRestart(Activity context) { }
        public void onNewIntent(Intent intent) { }
        public void onActivityResult(int requestCode, int resultCode, Intent data) { }

        public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
            // Only the first permission and result are read, so the test passes one of each: 7,
            // CAMERA and 0 become permissions 7 android.permission.CAMERA 0.
            calls.add("permissions " + requestCode + " " + permissions[0] + " " + grantResults[0]);
        }

        public void invokeMethod(Activity activity, String methodName, String jsonData) {
            calls.add("invoke " + methodName + " " + jsonData);
        }
    }

    @Test
    public void permissionResultsAndInvokedMethodsReachTheWrappedPlatform() {
        Noting base = new Noting();
        ThirdAssistPlatformWrapper wrapper = new ThirdAssistPlatformWrapper(base);
        wrapper.onRequestPermissionsResult(7, new String[] {"android.permission.CAMERA"}, new int[] {0});
        // A null Activity is enough, because Noting never uses it.
        wrapper.invokeMethod(null, "getAdId", "{}");
        // Both calls arrive in order with their arguments unchanged.
        assertEquals("[permissions 7 android.permission.CAMERA 0, invoke getAdId {}]", base.calls.toString());
    }
}
