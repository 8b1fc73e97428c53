// Stand-in for the Umeng share SDK: WeChat is another program, so share() hands the text/link/title (and a file image) to Android as an ACTION_SEND chooser and reports onStart, then onResult, or onError when no activity takes it.
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ProviderInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

public class ShareAction {
    private final Activity mActivity;
    private SHARE_MEDIA mPlatform;
    private UMWeb mWeb;
    private UMImage mImage;
    private String mText;
    private UMShareListener mListener;

    public ShareAction(Activity activity) {
        mActivity = activity;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        mPlatform = platform;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        mWeb = web;
        return this;
    }

    public ShareAction withMedia(UMImage image) {
        mImage = image;
        return this;
    }

    public ShareAction withText(String text) {
        mText = text;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        mListener = listener;
        return this;
    }

    /**
     * Unlike the Umeng SDK, which passes the content to the chosen platform's app, this stub
     * ignores mPlatform and opens Android's share chooser. onResult fires as soon as the chooser
     * starts, not when a share completes, and onCancel is never called.
     */
    public void share() {
        if (mListener != null) {
            mListener.onStart(mPlatform);
        }
        Intent send = new Intent(Intent.ACTION_SEND);
        send.setType("text/plain");
        String title = null;
        StringBuilder text = new StringBuilder();
        if (mWeb != null) {
            title = mWeb.getTitle();
            appendLine(text, title);
            appendLine(text, mWeb.getDescription());
            appendLine(text, mWeb.toUrl());
        }
        appendLine(text, mText);
        // Only a file image is attached as a stream. A resource image adds just its description,
        // and no thumbnail is sent.
        if (mImage != null) {
            appendLine(text, mImage.getDescription());
            if (mImage.getFile() != null) {
                Uri uri = contentUri(mImage.getFile());
                if (uri == null) {
                    fail(new IllegalArgumentException("No FileProvider of this app covers " + mImage.getFile()));
                    return;
                }
                send.setType("image/*");
                send.putExtra(Intent.EXTRA_STREAM, uri);
                send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        if (title != null) {
            send.putExtra(Intent.EXTRA_SUBJECT, title);
        }
        if (text.length() > 0) {
            send.putExtra(Intent.EXTRA_TEXT, text.toString());
        }
        if (send.resolveActivity(mActivity.getPackageManager()) == null) {
            fail(new ActivityNotFoundException("No activity takes " + send));
            return;
        }
        try {
            mActivity.startActivity(Intent.createChooser(send, title));
        } catch (ActivityNotFoundException e) {
            fail(e);
            return;
        }
        if (mListener != null) {
            mListener.onResult(mPlatform);
        }
    }

    private void fail(Throwable t) {
        if (mListener != null) {
            mListener.onError(mPlatform, t);
        }
    }

    private static void appendLine(StringBuilder text, String line) {
        if (line == null || line.isEmpty()) {
            return;
        }
        if (text.length() > 0) {
            text.append('\n');
        }
        text.append(line);
    }

    /** A content:// Uri for the file from whichever of the app's FileProviders covers it, or null. */
    private Uri contentUri(File file) {
        PackageInfo info;
        try {
            info = mActivity.getPackageManager().getPackageInfo(mActivity.getPackageName(), PackageManager.GET_PROVIDERS);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
        if (info.providers == null) {
            return null;
        }
        for (ProviderInfo provider : info.providers) {
            try {
                return FileProvider.getUriForFile(mActivity, provider.authority, file);
            } catch (IllegalArgumentException e) {
                // Not a FileProvider, or its paths don't cover the file: try the next one.
            }
        }
        return null;
    }
}
