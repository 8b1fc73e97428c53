/*
 * Returns app-specific external directories, falling back to internal storage when external
 * storage is unavailable and the call returns null.
 */
package com.telnetra.utils;

import android.content.Context;

import java.io.File;

public class FileUtils {

    public static File getExternalFilesDir(Context context, String dirName) {
        File dir = context.getExternalFilesDir(dirName);
        if (dir == null) {
            // The fallback is the files root, so dirName is not applied.
            dir = context.getFilesDir();
        }
        return dir;
    }

    public FileUtils() {
    }

    public static File getExternalCacheDir(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getFilesDir();
        }

        return dir;
    }
}
