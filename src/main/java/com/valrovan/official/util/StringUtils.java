/*
 * Two stateless string helpers: a null-safe emptiness test, and a joiner that writes int codes as
 * comma-separated decimal text.
 */
package com.valrovan.official.util;

public class StringUtils {

    /** True for null or "". */
    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Joins the codes as decimal numbers separated by commas, e.g. {1, 2} gives "1,2". The names the
     * callers keep as codes stay hidden: this turns no code into a character.
     */
    public static String charImplode(int[] codes) {
        StringBuilder sb = new StringBuilder();
        // codes must not be null; an empty array gives "" and a single element gives that number
        // with no comma.
        for (int i = 0; i < codes.length; i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append(codes[i]);
        }
        return sb.toString();
    }
}
