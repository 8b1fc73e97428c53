/*
 * Sends plain text, a web link card or a local image file to a chosen SHARE_MEDIA channel from an
 * Activity, using ShareAction. Each method builds its payload, attaches the one static listener
 * and calls share() at once. Results then arrive asynchronously through that listener, which logs
 * errors and ignores start, success and cancel.
 */
package com.altavio.sharehelper.utils;

import android.app.Activity;

import com.selvenor.log.L;
import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.io.File;

/**
 * 提供微信分享功能工具类，任何方式的分享，特别注意上下文是否符合要求
 */

public class WechatShareUtil {

    /**
     * A single listener is reused by every share call. Its callbacks receive only the platform, so
     * they cannot tell which share produced them.
     */
    private static UMShareListener shareListener = new UMShareListener() {
        @Override
        public void onStart(SHARE_MEDIA platform) {
        }

        @Override
        public void onResult(SHARE_MEDIA platform) {

        }

        @Override
        public void onError(SHARE_MEDIA platform, Throwable t) {
            // Only the throwable's message is logged, so the stack trace is dropped. A null
            // message logs as "umeng:null".
            L.e("umeng:" + t.getMessage());
        }

        @Override
        public void onCancel(SHARE_MEDIA platform) {

        }
    };

    public void doUMShareTxt(Activity activity, final SHARE_MEDIA channel, String text) {
        new ShareAction(activity)
                .setPlatform(channel)
                .withText(text)
                .setCallback(shareListener)
                .share();
    }

    public static void doUMShareUrl(Activity activity, final SHARE_MEDIA channel, String title, String desc, String url, UMImage umImageThumb) {
        UMWeb web = new UMWeb(url);
        web.setTitle(title);//标题
        // The thumbnail is passed through exactly as the caller gives it.
        web.setThumb(umImageThumb);  //缩略图
        web.setDescription(desc);//描述
        new ShareAction(activity)
                .setPlatform(channel)
                .withMedia(web)
                .setCallback(shareListener)
                .share();
    }

    public static void doUMShareImg(Activity activity, final SHARE_MEDIA channel, File imgFile) {
        UMImage image = new UMImage(activity, imgFile);//本地文件
        image.setDescription("九宫格");
        // The image is set as its own thumbnail, so no separate preview image has to be supplied.
        image.setThumb(image);
        new ShareAction(activity)
                .setPlatform(channel)
                .withMedia(image)
                .setCallback(shareListener)
                .share();
    }
}
