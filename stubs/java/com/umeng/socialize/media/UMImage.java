// Stand-in for the Umeng share SDK: an image to share or a thumbnail, from a drawable resource or a local file (only a file can be streamed to the send intent).
package com.umeng.socialize.media;

import android.content.Context;

import java.io.File;

public class UMImage {
    private final int mResId;
    private final File mFile;
    private String mDescription;
    private UMImage mThumb;

    public UMImage(Context context, int resId) {
        mResId = resId;
        mFile = null;
    }

    public UMImage(Context context, File file) {
        mResId = 0;
        mFile = file;
    }

    public void setDescription(String description) {
        mDescription = description;
    }

    public void setThumb(UMImage thumb) {
        mThumb = thumb;
    }

    /** Read by ShareAction; null for a resource image. */
    public File getFile() {
        return mFile;
    }

    /** Read by ShareAction. */
    public String getDescription() {
        return mDescription;
    }
}
