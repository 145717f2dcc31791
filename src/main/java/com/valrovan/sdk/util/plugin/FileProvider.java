/*
 * Adds only getAuthority to the support-library provider; the manifest must declare this provider
 * with the package name plus ".fileprovider" as its authority for URIs built with that string to
 * resolve.
 */
package com.valrovan.sdk.util.plugin;

import android.content.Context;

/**
 * Shares files (the downloaded update APK) with other apps through content:// URIs. The folders it
 * may serve are named in the xml given by its meta-data "android.support.FILE_PROVIDER_PATHS".
 */
public class FileProvider extends android.support.v4.content.FileProvider {

    /** The authority this provider is declared with. */
    public static String getAuthority(Context context) {
        return context.getPackageName() + ".fileprovider";
    }
}
