package com.valrovan.official.util;

import com.valrovan.sdk.util.Base64Util;

import android.util.Base64;

public class Base64Coder {

    /** UTF-8 text of a Base64 string. */
    public static String decodeString(String base64) {
        return Base64Util.decode(base64);
    }

    /** Base64 of the bytes on one line (it goes into a JavaScript string literal). */
    public static String encodeLines(byte[] data) {
        return Base64.encodeToString(data, Base64.NO_WRAP);
    }
}
