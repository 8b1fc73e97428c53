/*
 * Gives a Uri for a file that can be handed to other apps; FileProvider throws unless that
 * authority is declared and the file lies under its configured paths.
 */
package com.selvenor.utils;

import android.net.Uri;
import android.os.Build;
import android.support.v4.content.FileProvider;

import com.selvenor.Config;

import java.io.File;

public class UriUtil {

    /**
     * 文件 Uri：7.0 起经应用的 FileProvider（authority = 包名 + ".fileprovider"）
     */
    public static Uri fromFile(File file) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            return FileProvider.getUriForFile(Config.app(), Config.app().getPackageName() + ".fileprovider", file);
        }
        return Uri.fromFile(file);
    }
}
