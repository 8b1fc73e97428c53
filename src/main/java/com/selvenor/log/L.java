/*
 * Each method checks Config.isDebug() at call time, so switching debug mode takes effect at once;
 * null messages log as "null" through String.valueOf.
 */
package com.selvenor.log;

import android.util.Log;

import com.selvenor.Config;

/**
 * 日志工具，标签取 Config.getLogTag()，仅 debug 模式输出
 */
public class L {

    public static void d(Object msg) {
        if (Config.isDebug()) {
            Log.d(Config.getLogTag(), String.valueOf(msg));
        }
    }

    public static void i(Object msg) {
        if (Config.isDebug()) {
            Log.i(Config.getLogTag(), String.valueOf(msg));
        }
    }

    public static void e(Object msg) {
        if (Config.isDebug()) {
            Log.e(Config.getLogTag(), String.valueOf(msg));
        }
    }
}
