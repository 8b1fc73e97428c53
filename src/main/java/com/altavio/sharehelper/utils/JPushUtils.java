package com.altavio.sharehelper.utils;

import android.content.Context;

import cn.jpush.android.api.JPushInterface;
import cn.jpush.android.api.TagAliasCallback;

import java.util.HashSet;
import java.util.Set;

/**
 * 极光推送工具类
 */
public class JPushUtils {

    /**
     * @param context
     * @param uid
     * @param tid     群组Id
     */
    public static void registerTo(final Context context, final String uid, String tid) {
        // Only the team id is sent as a tag.
        Set<String> tags = new HashSet<>();
        tags.add(tid);
        JPushInterface.setAliasAndTags(context, uid, tags, new TagAliasCallback() {

            private boolean retried;

            @Override
            public void gotResult(int responseCode, String alias, Set<String> tagSet) {
                if (responseCode != 0 && !retried) {
                    retried = true;
                    // A nonzero code retries once with the same callback, using
                    // the tag set passed back rather than the original.
                    JPushInterface.setAliasAndTags(context, uid, tagSet, this);
                }
            }
        });
    }


    public static void registerTo(final Context context, final String uid) {
        JPushInterface.setAlias(context, uid, new TagAliasCallback() {
            private boolean retried;

            @Override
            public void gotResult(int responseCode, String alias, Set<String> tagSet) {
                if (responseCode != 0 && !retried) {
                    retried = true;
                    // Retries the alias once on a nonzero code.
                    JPushInterface.setAlias(context, uid, this);
                }
            }
        });
    }


    /**
     * 关闭极光推送
     *
     * @param context
     */
    public static void stopPush(Context context) {
        // An empty day set over hours 0 to 23 allows no push days, which stops delivery.
        JPushInterface.setPushTime(context, new HashSet<Integer>(), 0, 23);
    }

    /**
     * 恢复极光推送
     *
     * @param context
     */
    public static void startPush(Context context) {
        // Null days with hours 0 to 23 allow every day again.
        JPushInterface.setPushTime(context, null, 0, 23);
    }
}
