/*
 * Static setup point for the framework: it sets up xUtils through x.Ext, holds the debug flag
 * there, keeps a log tag and forwards login-expiry events to an optional extension interface.
 */
package com.selvenor;

import android.app.Application;

import org.xutils.x;

///是个框架的配置文件
public class Config {
    static ExtendInterface mExtendInterface;

    /**
     * Must run before app() or isDebug() are used, since both read from the xUtils state set here.
     */
    public static void setApp(Application app) {
        x.Ext.init(app);
    }

    //设置扩展接口
    public static void setExtendInterface(ExtendInterface extendInterface) {
        mExtendInterface = extendInterface;
    }

    //调用该方法说明失效
    public static void onLoginLoseEfficacy(int code) {
        if (mExtendInterface != null) {
            mExtendInterface.onLoginLoseEfficacy(code);
        }
    }

    //设置框架是debug模式
    public static void setDebug(boolean isDebug) {
        x.Ext.setDebug(isDebug);
    }

    //设置日志的前缀标签
    private static String logTag = "default_log";

    public static void setLogTAG(String Tag) {
        logTag = Tag;
    }

    public static String getLogTag() {
        return logTag;
    }

    public static Application app() {
        return x.app();
    }

    public static boolean isDebug() {
        return x.isDebug();
    }


}
