/*
 * Computes MD5 of a file, text or bytes as 32 lower-case hex characters, with every path going
 * through newMd5 and toHex. checkMd5 compares a file's digest with an expected value, and files
 * are read in 8 KB chunks, so their size doesn't matter.
 */
package com.valrovan.sdk.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/** MD5 digests as lower-case hex. */
public class FileUtil {

    /** True when the file exists and its MD5 equals md5, ignoring case. */
    public static boolean checkMd5(File file, String md5) {
        // Directories and missing files fail here, before any read.
        if (file == null || md5 == null || !file.isFile()) {
            return false;
        }
        String actual = digest(file);
        // Trimming lets an expected value with a trailing newline still match, and ignoring case
        // lets upper-case hex match too.
        return actual != null && actual.equalsIgnoreCase(md5.trim());
    }

    /** MD5 of a file's bytes, or null when it can't be read. */
    public static String digest(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            MessageDigest md = newMd5();
            byte[] buf = new byte[8192];
            int n;
            while ((n = in.read(buf)) != -1) {
                md.update(buf, 0, n);
            }
            return toHex(md.digest());
        } catch (IOException e) {
            // Read errors, including a file removed after the isFile check, give null, which
            // checkMd5 reads as a mismatch.
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /** MD5 of the text's UTF-8 bytes. */
    public static String digest(String text) {
        return digest(text.getBytes(Charset.forName("UTF-8")));
    }

    public static String digest(byte[] data) {
        return toHex(newMd5().digest(data));
    }

    private static MessageDigest newMd5() {
        try {
            return MessageDigest.getInstance("MD5");
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String toHex(byte[] bytes) {
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // High nibble first, then low; the & 0xf drops the sign bits that >> copies for
            // negative bytes, so (byte) 0xA5 gives "a5" and never a minus sign.
            sb.append(Character.forDigit((b >> 4) & 0xf, 16)).append(Character.forDigit(b & 0xf, 16));
        }
        return sb.toString();
    }
}
