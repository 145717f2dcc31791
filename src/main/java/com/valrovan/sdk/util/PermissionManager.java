/*
 * Collects the manifest-requested permissions whose protection level is dangerous and that are not
 * yet granted, asks for them in one system request, and reports the outcome to the pending
 * callback. checkPermissionsAsync stores the activity and callback, then either reports at once or
 * calls requestPermissions. The activity must pass its onRequestPermissionsResult here for the
 * answer to arrive. finish clears the stored callback before using it, so each check reports at
 * most once.
 */
package com.valrovan.sdk.util;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PermissionInfo;
import android.os.Build;

import java.util.ArrayList;

/**
 * Asks for the dangerous permissions the app declares and not yet granted, and reports the outcome
 * to one callback. Nothing here blocks: the caller goes on without waiting.
 */
public class PermissionManager {

    /**
     * onRequestPermissionsResult ignores answers that carry any other request code.
     */
    public static final int REQUEST_CODE = 0x7A11;

    private static PermissionManager instance;

    private Activity activity;
    private PermissionCallback callback;

    public static synchronized PermissionManager getInstance() {
        if (instance == null) {
            instance = new PermissionManager();
        }
        return instance;
    }

    /**
     * @param requestAtInit ask at once (callers pass false: asking waits for checkPermissionsAsync)
     * @param ignoreDenied  denials never block (the one mode callers use)
     */
    public void init(Activity activity, boolean requestAtInit, boolean ignoreDenied) {
        this.activity = activity;
        // No callback is passed, so this check reports to nobody.
        if (requestAtInit) {
            checkPermissionsAsync(activity, null);
        }
    }

    public void checkPermissionsAsync(Activity activity, PermissionCallback callback) {
        this.activity = activity;
        this.callback = callback;
        ArrayList<String> missing = getMissingPermissions(activity);
        // Below API 23 every dangerous permission counts as missing and is reported as granted and
        // then success, with no request made; with none missing, only success fires.
        if (missing.isEmpty() || Build.VERSION.SDK_INT < 23) {
            finish(missing, new ArrayList<String>());
            return;
        }
        // A new check made before this answer arrives replaces the stored callback, so the earlier
        // caller is never told.
        activity.requestPermissions(missing.toArray(new String[missing.size()]), REQUEST_CODE);
    }

    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode != REQUEST_CODE || permissions == null || grantResults == null) {
            return;
        }
        ArrayList<String> granted = new ArrayList<String>();
        ArrayList<String> denied = new ArrayList<String>();
        // Bounded by both arrays; an empty answer, as for a cancelled request, gives two empty
        // lists and only success.
        for (int i = 0; i < permissions.length && i < grantResults.length; i++) {
            if (grantResults[i] == PackageManager.PERMISSION_GRANTED) {
                granted.add(permissions[i]);
            } else {
                denied.add(permissions[i]);
            }
        }
        finish(granted, denied);
    }

    public void release() {
        activity = null;
        callback = null;
    }

    private void finish(ArrayList<String> granted, ArrayList<String> denied) {
        // Cleared before the call, so a callback that starts a new check keeps its new callback,
        // and this one runs once.
        PermissionCallback cb = callback;
        callback = null;
        if (cb == null) {
            return;
        }
        // granted fires first when non-empty, then exactly one of success or denied.
        if (!granted.isEmpty()) {
            cb.granted(granted);
        }
        if (denied.isEmpty()) {
            cb.success();
        } else {
            cb.denied(denied);
        }
    }

    /** Declared dangerous permissions not granted yet. */
    private static ArrayList<String> getMissingPermissions(Activity activity) {
        ArrayList<String> missing = new ArrayList<String>();
        PackageManager pm = activity.getPackageManager();
        try {
            PackageInfo info = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_PERMISSIONS);
            if (info.requestedPermissions == null) {
                return missing;
            }
            for (String name : info.requestedPermissions) {
                // The SDK check comes first, so checkSelfPermission, added in API 23, is never
                // called on older systems.
                if (isDangerous(pm, name) && (Build.VERSION.SDK_INT < 23
                        || activity.checkSelfPermission(name) != PackageManager.PERMISSION_GRANTED)) {
                    missing.add(name);
                }
            }
        } catch (PackageManager.NameNotFoundException e) {
            // Missing package info leaves the list empty, which ends in success.
            e.printStackTrace();
        }
        return missing;
    }

    private static boolean isDangerous(PackageManager pm, String name) {
        try {
            PermissionInfo pi = pm.getPermissionInfo(name, 0);
            // The base mask drops flag bits, so a dangerous permission with extra flags still
            // counts; unknown names count as not dangerous.
            return (pi.protectionLevel & PermissionInfo.PROTECTION_MASK_BASE) == PermissionInfo.PROTECTION_DANGEROUS;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public interface PermissionCallback {
        void granted(ArrayList<String> permissions);

        void success();

        void denied(ArrayList<String> permissions);
    }
}
