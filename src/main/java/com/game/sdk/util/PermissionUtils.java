/*
 * Builder for one permission request. permission, callback and message set it up, and request
 * checks the game activity's grants; when some are missing on API 23 or later, it parks itself in
 * the static current and opens PermissionActivity. That activity asks the system and passes the
 * answer to onResult, which sorts each permission into granted, denied or denied for good and
 * calls the callback once.
 */
package com.game.sdk.util;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Process;
import android.widget.Toast;

import com.game.sdk.HuosdkInnerManager;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Asks for runtime permissions from the game activity: granted ones are answered at once, the rest through the
 * channel's own transparent PermissionActivity, so the game need not forward any result.
 */
public class PermissionUtils {
    /**
     * The pending request shared with PermissionActivity and handleDenied; each request that opens
     * PermissionActivity replaces it.
     */
    private static PermissionUtils current;
    private final String[] permissions;
    private Callback callback;
    private String message;

    private PermissionUtils(String[] permissions) {
        this.permissions = permissions;
    }

    public static PermissionUtils permission(String... permissions) {
        return new PermissionUtils(permissions);
    }

    public PermissionUtils callback(Callback callback) {
        this.callback = callback;
        return this;
    }

    /**
     * Why the permissions are needed; handleDenied shows it.
     */
    public PermissionUtils message(String message) {
        this.message = message;
        return this;
    }

    public void request() {
        Activity activity = HuosdkInnerManager.getInstance().getActivity();
        boolean granted = true;
        for (String p : permissions) {
            // Every permission must already be granted, so a single missing one sends the whole
            // request to PermissionActivity.
            granted &= activity.checkPermission(p, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED;
        }
        // Below API 23 permissions are granted at install, so all the asked permissions are
        // reported as granted.
        if (granted || Build.VERSION.SDK_INT < 23) {
            callback.onGranted(Arrays.asList(permissions));
            return;
        }
        current = this;
        activity.startActivity(new Intent(activity, PermissionActivity.class));
    }

    /**
     * Tells the user why the last request's permissions are needed.
     */
    public static void handleDenied() {
        Activity activity = HuosdkInnerManager.getInstance().getActivity();
        if (current != null && current.message != null && activity != null) {
            Toast.makeText(activity, current.message, Toast.LENGTH_LONG).show();
        }
    }

    void onResult(Activity activity, String[] asked, int[] results) {
        List<String> granted = new ArrayList<String>();
        List<String> denied = new ArrayList<String>();
        List<String> deniedForever = new ArrayList<String>();
        for (int i = 0; i < asked.length; i++) {
            // When results is shorter than asked, including empty, the entries with no result
            // count as refused.
            if (i < results.length && results[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(asked[i]);
            } else if (activity.shouldShowRequestPermissionRationale(asked[i])) {
                denied.add(asked[i]);
            } else {
                // No rationale after a refusal: the user asked not to be asked again.
                deniedForever.add(asked[i]);
            }
        }
        // onGranted is called only when nothing was refused; otherwise onDenied is called alone,
        // without the granted list.
        if (denied.isEmpty() && deniedForever.isEmpty()) {
            callback.onGranted(granted);
        } else {
            callback.onDenied(denied, deniedForever);
        }
    }

    public interface Callback {
        void onGranted(List<String> permissionsGranted);

        void onDenied(List<String> permissionsDenied, List<String> permissionsDeniedForever);
    }

    /**
     * Asks for the current request's permissions and hands the answer back to it.
     */
    public static class PermissionActivity extends Activity {
        @Override
        protected void onCreate(Bundle bundle) {
            super.onCreate(bundle);
            if (current == null) {
                finish();
                return;
            }
            // Request code 1 is the only code used, so onRequestPermissionsResult does not check
            // it.
            requestPermissions(current.permissions, 1);
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, String[] asked, int[] results) {
            // The screen is finished first, so the callback runs while it is already closing.
            finish();
            if (current != null) {
                current.onResult(this, asked, results);
            }
        }
    }
}
