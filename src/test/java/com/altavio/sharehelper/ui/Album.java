/*
 * Answers queries for the media store authority so the app's photo picker lists only photos the
 * test wrote. photos() registers the provider once, writes count solid-colour 60×60 PNGs into a
 * folder of the app's external files dir and records their paths. query() then returns every
 * recorded path in the DATA column, whatever it is asked. The paths and the registered flag are
 * static, so reset() must run between tests, or a test sees the photos written before it.
 */
package com.altavio.sharehelper.ui;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;

import com.selvenor.Config;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/** The phone's photo album for the picker: photos written to folders and listed by the media store. */
public class Album extends ContentProvider {
    /**
     * Absolute paths in the order they were written, filled by photos() and read by query().
     */
    private static final List<String> PATHS = new ArrayList<>();

    /** Writes count photos into the album folder and lists them (newest first). */
    static void photos(String folder, int count) throws IOException {
        if (!registered) {
            Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
            registered = true;
        }
        File dir = new File(Config.app().getExternalFilesDir(null), folder);
        dir.mkdirs();
        for (int i = 0; i < count; i++) {
            File file = new File(dir, folder + "_" + i + ".png");
            Bitmap bitmap = Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888);
            // The colour comes from the folder name's hash plus 999 per index, so photos differ
            // from one another; OR-ing in the top byte makes each one fully opaque.
            bitmap.eraseColor(0xFF000000 | (folder.hashCode() + i * 999));
            try (FileOutputStream out = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            PATHS.add(file.getAbsolutePath());
        }
    }

    private static boolean registered;

    /** Forgets the album of the test before. */
    static void reset() {
        PATHS.clear();
        // Clearing the flag makes the next photos() call register the provider again.
        registered = false;
    }

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        // Only the DATA column is offered; projection, selection, arguments and sort order are
        // ignored, so every query gets all paths.
        MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
        for (String path : PATHS) {
            cursor.addRow(new Object[]{path});
        }
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return "image/png";
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
