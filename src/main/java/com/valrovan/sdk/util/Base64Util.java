/*
 * Turns text into single-line Base64 of its UTF-8 bytes and back, so decode(encode(s)) returns s.
 */
package com.valrovan.sdk.util;

import android.util.Base64;

import java.nio.charset.Charset;

/** Base64 of UTF-8 text, on one line. */
public class Base64Util {

    private static final Charset UTF_8 = Charset.forName("UTF-8");

    public static String encode(String text) {
        return Base64.encodeToString(text.getBytes(UTF_8), Base64.NO_WRAP);
    }

    public static String decode(String base64) {
        // Malformed input makes Base64.decode throw IllegalArgumentException, which reaches the
        // caller.
        return new String(Base64.decode(base64, Base64.DEFAULT), UTF_8);
    }
}
