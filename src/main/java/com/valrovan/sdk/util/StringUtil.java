/*
 * Null-or-empty test; whitespace such as " " counts as text and is not empty.
 */
package com.valrovan.sdk.util;

public class StringUtil {

    /** True for null or a zero-length text. */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }
}
