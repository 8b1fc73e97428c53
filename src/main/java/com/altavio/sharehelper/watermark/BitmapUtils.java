/*
 * Bitmap helpers for watermarking: one makes sure a bitmap can be drawn on, the other writes a
 * bitmap to disk as a JPEG.
 */
package com.altavio.sharehelper.watermark;

import android.graphics.Bitmap;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 水印用的位图工具
 */
public class BitmapUtils {

    /**
     * 转成可绘制的 ARGB_8888 副本；null 原样返回
     */
    public static Bitmap convertBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        // A bitmap that is already mutable ARGB_8888 is returned as it is, so drawing changes the
        // caller's original; anything else gets a new copy.
        if (bitmap.isMutable() && bitmap.getConfig() == Bitmap.Config.ARGB_8888) {
            return bitmap;
        }
        return bitmap.copy(Bitmap.Config.ARGB_8888, true);
    }

    /**
     * 以 JPEG 保存到 path，目录不存在时创建
     */
    public static void saveFile(Bitmap bitmap, String path) {
        File file = new File(path);
        // Missing parent folders are created first; the result of mkdirs is not checked, so a
        // failure shows up as the IOException below.
        if (file.getParentFile() != null && !file.getParentFile().exists()) {
            file.getParentFile().mkdirs();
        }
        try (FileOutputStream out = new FileOutputStream(file)) {
            // Quality 100 keeps JPEG loss to a minimum, though any transparency is lost because
            // JPEG has no alpha.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
