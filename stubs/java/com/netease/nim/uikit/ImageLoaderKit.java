// Stand-in for the NetEase IM UIKit: the image cache used for notification avatars; the stand-in keeps no cache, so nothing is found.
package com.netease.nim.uikit;

import android.graphics.Bitmap;

public class ImageLoaderKit {
    public Bitmap getNotificationBitmapFromCache(String url) {
        return null;
    }
}
