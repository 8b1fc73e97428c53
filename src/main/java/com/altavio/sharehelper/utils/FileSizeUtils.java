/*
 * Totals the bytes of a single file or, recursively, of everything inside a folder, then formats
 * the total with the largest binary unit it reaches.
 */
package com.altavio.sharehelper.utils;

import java.io.File;
import java.text.DecimalFormat;

/**
 * 文件或文件夹大小
 */
public class FileSizeUtils {

    /**
     * 返回带单位的大小，例如 "0B"、"3.2MB"
     */
    public static String getAutoFileOrFilesSize(String filePath) {
        return formatFileSize(getSize(new File(filePath)));
    }

    private static long getSize(File file) {
        // A missing path counts as 0 bytes, so the result is "0B" rather than an error.
        if (!file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        // listFiles can return null, e.g. for an unreadable folder; such a folder adds nothing to
        // the total.
        if (children != null) {
            for (File child : children) {
                size += getSize(child);
            }
        }
        return size;
    }

    private static String formatFileSize(long size) {
        // One decimal place is always printed; e.g. 1536 bytes gives "1.5KB" and 3355443 bytes
        // gives "3.2MB".
        DecimalFormat df = new DecimalFormat("#.0");
        if (size == 0) {
            return "0B";
        } else if (size < 1024) {
            // Below 1024 the byte count is printed whole, with no decimal.
            return size + "B";
        } else if (size < 1048576) {
            return df.format((double) size / 1024) + "KB";
        } else if (size < 1073741824) {
            return df.format((double) size / 1048576) + "MB";
        }
        return df.format((double) size / 1073741824) + "GB";
    }
}
