/*
 * Reads the old package and the patch fully into memory, then writes the patched result into the
 * new file. Any exception along the way is caught, printed and turned into -1.
 */
package com.valrovan.sdk.so;

import io.sigpipe.jbsdiff.Patch;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 增量更新：把 bsdiff 补丁（BSDIFF40）应用到已安装的安装包上，生成新安装包。
 * The native patch library is not shipped, so the pure-Java bspatch of io.sigpipe:jbsdiff does the work.
 */
public class PatchUtil {

    /**
     * @param oldApk 已安装的安装包
     * @param newApk 生成的新安装包
     * @param patch  补丁文件
     * @return 0 成功，-1 失败
     */
    public static int createPatch(String oldApk, String newApk, String patch) {
        OutputStream out = null;
        try {
            // Both files are held in memory at once, so memory use is at least the old size plus
            // the patch size.
            byte[] oldBytes = readFile(oldApk);
            byte[] patchBytes = readFile(patch);
            // Creates newApk or truncates it; if patching fails after this point, a partly written
            // file can remain.
            out = new FileOutputStream(newApk);
            Patch.patch(oldBytes, patchBytes, out);
            return 0;
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    private static byte[] readFile(String path) throws IOException {
        InputStream in = new FileInputStream(path);
        try {
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            byte[] b = new byte[8192];
            int n;
            // Reads in chunks of 8192 bytes until read returns -1 at the end of the file.
            while ((n = in.read(b)) > 0) {
                buf.write(b, 0, n);
            }
            return buf.toByteArray();
        } finally {
            in.close();
        }
    }
}
