/*
 * Checks FileUtil.checkMd5 against the MD5 of a three-byte file. A digest in lower or upper case
 * matches. A changed last hex digit, or a file that does not exist, gives false rather than an
 * exception. The TemporaryFolder rule deletes the files after each test.
 */
package com.valrovan.sdk.util;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class FileUtilTest {

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void checkMd5MatchesIgnoringCaseAndRejectsMismatchOrMissingFile() throws Exception {
        File file = tmp.newFile("update.apk");
        FileOutputStream out = new FileOutputStream(file);
        out.write("abc".getBytes("UTF-8"));
        out.close();
        // MD5("abc")
        assertTrue(FileUtil.checkMd5(file, "900150983cd24fb0d6963f7d28e17f72"));
        assertTrue(FileUtil.checkMd5(file, "900150983CD24FB0D6963F7D28E17F72"));
        assertFalse(FileUtil.checkMd5(file, "900150983cd24fb0d6963f7d28e17f73"));
        assertFalse(FileUtil.checkMd5(new File(tmp.getRoot(), "absent.apk"), "900150983cd24fb0d6963f7d28e17f72"));
    }
}
