/*
 * Gives out one Handler bound to the main looper, created on first request and then shared by
 * every caller.
 */
package com.altavio.photostudiohelper.im.common.infra;

import android.content.Context;
import android.os.Handler;

public final class Handlers {
    private static Handler sharedHandler;

    /**
     * 主线程上共用的 Handler
     */
    public static synchronized Handler sharedHandler(Context context) {
        // Synchronized, so concurrent first calls still create one instance; only the first
        // caller's context is used, and only for its main looper.
        if (sharedHandler == null) {
            sharedHandler = new Handler(context.getMainLooper());
        }
        return sharedHandler;
    }
}
