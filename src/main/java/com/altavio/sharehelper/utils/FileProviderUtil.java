/*
 * Maps an image File to a Uri other apps can open. On API 24 (N) and above it goes through the
 * media store, and below that it returns a plain file Uri. getUriByFile inserts the image as a new
 * media entry and falls back to FileProvider. getUriWithFile instead searches the existing media
 * rows for one whose stored path equals the file's absolute path.
 */
package com.altavio.sharehelper.utils;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.io.FileNotFoundException;

import org.xutils.x;

public class FileProviderUtil {

    /**
     * On API 24+ the image is inserted into the media store and that content URI is returned.
     * FileProvider is used only when insertImage fails.
     */
    public static Uri getUriByFile(File file) {
        Uri uri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // 先插入媒体库获取content类型的Uri，失败时通过FileProvider创建
            try {
                // insertImage copies the image into the media store as a new entry, so repeated
                // calls for one file add repeated entries; the last argument is the entry's
                // description.
                String url = MediaStore.Images.Media.insertImage(x.app().getContentResolver(),
                        file.getAbsolutePath(), file.getName(), "9gg_download_images");
                // A null result is turned into the same exception as a missing file, so both cases
                // take the FileProvider route.
                if (url == null) throw new FileNotFoundException(file.getAbsolutePath());
                uri = Uri.parse(url);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
                // The authority string must match a provider declared for the app, otherwise
                // getUriForFile throws.
                uri = FileProvider.getUriForFile(x.app(), "com.altavio.sharehelper.fileprovider", file);
            }
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

    /**
     * Walks every row of the external images table, ordered by bucket name, comparing the DATA
     * column with the file's absolute path; on API 24+ it returns null when no row matches.
     */
    public static Uri getUriWithFile(Context context, File file) {
        Uri uri = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            String filePath = file.getAbsolutePath();
            Uri mUri = Uri.parse("content://media/external/images/media");

                Cursor cursor = context.getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        null,
                        null,
                        null,
                        MediaStore.Images.Media.BUCKET_DISPLAY_NAME
                );
                cursor.moveToFirst();
                while (!cursor.isAfterLast()) {
                    String data = cursor.getString(cursor
                            .getColumnIndex(MediaStore.MediaColumns.DATA));
                    if (filePath.equals(data)) {
                        int imageId = cursor.getInt(cursor
                                .getColumnIndex(MediaStore.MediaColumns._ID));
                        cursor.close();
                        return Uri.withAppendedPath(mUri, "" + imageId);
                    }
                    cursor.moveToNext();
                }
                cursor.close();
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }

}
