// Stand-in for the private base library com.zjw.des: size of a file or folder.
package com.zjw.des.utils;

import java.io.File;

public class FileSizeUtil {
    private static final int SIZETYPE_B = 1;
    private static final int SIZETYPE_KB = 2;
    private static final int SIZETYPE_MB = 3;
    private static final int SIZETYPE_GB = 4;

    /** Size of the file, or of everything under the folder, at path in the unit sizeType (1 B, 2 KB, 3 MB, 4 GB). */
    public static double getFileOrFilesSize(String path, int sizeType) {
        double size = sizeOf(new File(path));
        switch (sizeType) {
            case SIZETYPE_KB: return size / 1024;
            case SIZETYPE_MB: return size / (1024 * 1024);
            case SIZETYPE_GB: return size / (1024 * 1024 * 1024);
            default: return size;
        }
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) return file.length();
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) total += sizeOf(child);
        }
        return total;
    }
}
