package com.valrovan.official.util;

import java.io.File;

public class FileUtils {

    /** Creates the parent folders of a file path; true when they exist afterwards. */
    public static boolean makeDirs(String filePath) {
        File parent = new File(filePath).getParentFile();
        return parent == null || parent.isDirectory() || parent.mkdirs();
    }
}
